package app.shop.data.session.wishlist;

/**
 * A product in a wishlist as the analytics read it when it is added: sku, name, price with its
 * currency, description and image.
 */
public class WishlistProduct {
    private String sku;
    private String name;
    private String price;
    private String currency;
    private String description;
    private Image image;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public Image getImage() {
        return image;
    }

    /** The product's image. */
    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
