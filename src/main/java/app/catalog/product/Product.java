/*
 * Holds one catalog product as Gson reads it from JSON. Each field is bound to a JSON key through
 * @SerializedName and marked @Expose, and plain getters and setters give access to it. Equality
 * and hashing depend only on the SKU. Two instances built from different responses with the same
 * non-null SKU therefore count as one product in sets and maps.
 */
package app.catalog.product;

import c.i.a.i.f.catalog.Rating;
import c.i.a.i.f.catalog.SortedOption;
import app.media.image.ProductImage;
import c.i.a.i.f.money.Money;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {
    /**
     * Boxed Boolean, so it stays null when the JSON omits the key, and callers unboxing
     * getIsDiscounted() must allow for that.
     */
    @SerializedName("isDiscounted")
    @Expose
    private Boolean isDiscounted;
    /**
     * Primitive, so an absent key leaves it false.
     */
    @SerializedName("isJdxLaunchProduct")
    @Expose
    private boolean isJdxLaunchProduct;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("premiumMemberPrice")
    @Expose
    private Money premiumMemberPrice;
    @SerializedName("previousPrice")
    @Expose
    private Money previousPrice;
    @SerializedName("price")
    @Expose
    private Money price;
    @SerializedName("rating")
    @Expose
    private Rating rating;
    @SerializedName("resizedMainImage")
    @Expose
    private ProductImage resizedMainImage;
    /**
     * Starts null, not empty, and Gson leaves it null when the key is absent.
     */
    @SerializedName("sortedOptions")
    @Expose
    private List<SortedOption> sortedOptions = null;
    /**
     * Read from the upper-case JSON key "SKU", and the only field that equals and hashCode look
     * at.
     */
    @SerializedName("SKU")
    @Expose
    private String sku;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;

    public Boolean getIsDiscounted() {
        return isDiscounted;
    }

    public boolean getIsJdxLaunchProduct() {
        return isJdxLaunchProduct;
    }

    public String getName() {
        return name;
    }

    public Money getPremiumMemberPrice() {
        return premiumMemberPrice;
    }

    public Money getPreviousPrice() {
        return previousPrice;
    }

    /**
     * Identity is the SKU alone; name, prices, rating and images are ignored. When the argument's
     * SKU is null, the result is false unless the argument is this same object.
     */
    @Override
    public boolean equals(Object object) {
        // Starts true only for the same reference, so comparing an object with itself holds even
        // when its SKU is null.
        boolean equal = (object == this);

        if (object instanceof Product) {
            Product product = (Product) object;
            // Only the argument's SKU is checked for null. If this SKU is null and the argument's
            // is not, String.equals(null) gives false. Example: SKU "A1" against "A1" gives true
            // whatever the names or prices.
            if(product.getSKU()!=null) {
                equal = product.getSKU().equals(sku);
            }
        }

        return equal;
    }

    public Money getPrice() {
        return price;
    }

    public Rating getRating() {
        return rating;
    }

    public ProductImage getResizedMainImage() {
        return resizedMainImage;
    }

    /**
     * Matches equals: equal products are the same object or share a non-null SKU, and so have the
     * same hash. Products without a SKU all hash to 0.
     */
    @Override
    public int hashCode() {
        int hash=0;
        if(sku!=null) {
            hash = sku.hashCode();
        }
        return hash;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getSKU() {
        return sku;
    }

    public void setIsJdxLaunchProduct(boolean isJdxLaunchProduct) {
        this.isJdxLaunchProduct = isJdxLaunchProduct;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPremiumMemberPrice(Money premiumMemberPrice) {
        this.premiumMemberPrice = premiumMemberPrice;
    }

    public void setPreviousPrice(Money previousPrice) {
        this.previousPrice = previousPrice;
    }

    public void setPrice(Money price) {
        this.price = price;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public void setResizedMainImage(ProductImage resizedMainImage) {
        this.resizedMainImage = resizedMainImage;
    }

    public void setSortedOptions(List<SortedOption> sortedOptions) {
        this.sortedOptions = sortedOptions;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Changing the SKU changes hashCode, so doing it while the product sits in a HashSet or is a
     * HashMap key leaves it in the wrong bucket.
     */
    public void setSKU(String sku) {
        this.sku = sku;
    }
}
