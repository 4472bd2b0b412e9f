/*
 * Pairs the current price with a previous price, both read as Money objects; previousPrice stays
 * null when the JSON has no such key.
 */
package app.search2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import c.i.a.i.f.money.Money;

public class PriceInfo {

    @SerializedName("previousPrice")
    @Expose
    private Money previousPrice;
    @SerializedName("price")
    @Expose
    private Money price;

    public Money getPreviousPrice() {
        return previousPrice;
    }

    public Money getPrice() {
        return price;
    }
}
