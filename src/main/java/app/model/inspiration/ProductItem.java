/*
 * Product shown on an image tag: a name, a discount flag and a price nested one level down in the
 * JSON.
 */
package app.model.inspiration;

import c.i.a.i.f.money.Money;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductItem {

    @SerializedName("isDiscounted")
    @Expose
    private Boolean isDiscounted;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private PriceWrapper price;

    public Boolean getIsDiscounted() {
        return isDiscounted;
    }

    public String getName() {
        return name;
    }

    /**
     * Unwraps the nested price; when the JSON has no price key the wrapper is null and this call
     * throws NullPointerException.
     */
    public Money getPrice() {
        return price.getPrice();
    }
}
