/*
 * Groups a product's square image links in medium, large and extra-large sizes, each a
 * ProductLink, plus a media type string. Any size missing from the JSON leaves its getter
 * returning null, so callers must check before calling getLink.
 */
package app.api.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductMedia {

    @SerializedName("mediumSquare")
    @Expose
    private ProductLink mediumSquare;

    @SerializedName("largeSquare")
    @Expose
    private ProductLink largeSquare;

    @SerializedName("extraLargeSquare")
    @Expose
    private ProductLink extraLargeSquare;

    @SerializedName("type")
    @Expose
    private String type;


    public ProductLink getExtraLargeSquare() {
        return extraLargeSquare;
    }

    public ProductLink getLargeSquare(){return largeSquare;}

    public ProductLink getMediumSquare(){return mediumSquare;}

    public String getType() { return type;}
}
