/*
 * Holds the display fields of one product as they are passed to the constructor; only the badge
 * can be changed afterwards.
 */
package app.product;

import app.media.image.ProductImage;

import org.json.JSONObject;

public class ProductInfo {
    private String sku;
    private String price;
    private String link;
    private  String description;
    private  String slug;
    private String title;
    private String brand;
    private JSONObject extras;
    private  ProductImage badge;

    public String getDescription() {

        return description;
    }


    public String getSlug () {
        return slug;
    }



    /**
     * The displayPrice argument is stored as price and thumbnailUrl is stored as link, so getPrice
     * and getLink return those arguments.
     */
    public ProductInfo(String sku, String title, String brand, String displayPrice, String thumbnailUrl, ProductImage badge, String slug, String description) {
        this.sku = sku;
        this.title = title;
        this.brand = brand;
        this.price = displayPrice;
        this.link = thumbnailUrl;
        this.badge = badge;
        this.slug = slug;
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public ProductImage getBadge() {
        return badge;
    }

    public String getBrand() {
        return brand;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Replaces the badge set at construction; none of the other fields has a setter.
     */
    public void setBadge(ProductImage badge) {
        this.badge = badge;
    }


}
