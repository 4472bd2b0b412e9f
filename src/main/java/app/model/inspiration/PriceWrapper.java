/*
 * Wraps a price object under the JSON key price, which ProductItem unwraps.
 */
package app.model.inspiration;

import c.i.a.i.f.money.Money;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceWrapper {

    @SerializedName("price")
    @Expose
    private Money price;

    public Money getPrice() {
        return price;
    }
}
