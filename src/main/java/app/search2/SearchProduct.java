/*
 * Maps one product in the search suggestions: its id, name, SKU, localised price and thumbnail.
 * Suggestions.getProducts is the way to reach these.
 */
package app.search2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.media.image.ResizingService;

public class SearchProduct {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("localisedPrice")
    @Expose
    private PriceInfo localisedPrice;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The JSON key is uppercase "SKU", while id uses lowercase "id".
     */
    @SerializedName("SKU")
    @Expose
    private String sku;
    @SerializedName("thumbnail")
    @Expose
    private ProductThumbnail thumbnail;

    public PriceInfo getLocalisedPrice() {
        return localisedPrice;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public ProductThumbnail getThumbnail() {
        return thumbnail;
    }

    /**
     * An inner class, so each instance belongs to an enclosing SearchProduct; its one field has no
     * getter.
     */
    public class ProductThumbnail {

        @SerializedName("resizingService")
        @Expose
        private ResizingService resizingService;

    }
}
