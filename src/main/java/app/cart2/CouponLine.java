/*
 * Holds one parsed delivery option. The constructor sets all eleven fields and no method changes
 * them afterwards. Only the id, name, amount, currency, description and click-and-collect flag can
 * be read here.
 */
package app.cart2;

import java.util.List;
import java.util.Map;

/**
 * One delivery option of the cart, as CartManager parses it from the delivery methods response.
 * Nominated-day options carry their slots grouped by date.
 */
public class CouponLine {
    private String id;
    private String name;
    private String amount;
    private boolean selected;
    private String currency;
    private String description;
    private boolean clickAndCollect;
    private boolean polc;
    private boolean nominated;
    /**
     * Keyed by date, each value holding that date's DeliveryDetails. The map is stored as given,
     * not copied, so later changes made by the caller show through.
     */
    private Map<String, List<DeliveryDetails>> slots;
    private String metapackServiceCode;

    public CouponLine(String id, String name, String amount, boolean selected, String currency, String description,
                      boolean clickAndCollect, boolean polc, boolean nominated, Map<String, List<DeliveryDetails>> slots,
                      String metapackServiceCode) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.selected = selected;
        this.currency = currency;
        this.description = description;
        this.clickAndCollect = clickAndCollect;
        this.polc = polc;
        this.nominated = nominated;
        this.slots = slots;
        this.metapackServiceCode = metapackServiceCode;
    }

    public String getId() {
        return id;
    }

    /**
     * The code of an option is its id.
     */
    public String getCode() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * getPrice and getAmount return the same string, so either can be used. The value is text as
     * parsed, not a number.
     */
    public String getPrice() {
        return amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public boolean isClickAndCollect() {
        return clickAndCollect;
    }
}
