/*
 * Holds an amount and a currency as strings, mapped by Gson, plus a helper that renders them for
 * display. getFormattedAmount calls the private formatter, which stores its result in
 * formattedAmountString before any sign is added.
 */
package app.model.giftcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Money {

    private String formattedAmountString;

    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("currency")
    @Expose
    private String currency;

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    // An unknown currency is shown as its code followed by the amount
    private String formatAmount(String amount, String currency) {
        // Switching on a null currency throws NullPointerException. For example, amount 10.00 with
        // SEK gives "10.00 kr", and with GBP gives "£10.00".
        switch (currency) {
            case "MYR":
                formattedAmountString = "MYR " + amount;
                break;
            case "GBP":
                formattedAmountString = "£" + amount;
                break;
            case "EUR":
                formattedAmountString = "€" + amount;
                break;
            case "DKK":
            case "SEK":
                formattedAmountString = amount + " " + "kr";
                break;
            case "AUD":
                formattedAmountString = "$" + amount;
                break;
            default:
                formattedAmountString = currency + " " + amount;
                break;
        }
        return formattedAmountString;
    }

    /**
     * When isNeg is true the minus sign goes in front of the whole formatted text, so GBP 5.00
     * becomes "-£5.00" and SEK 5.00 becomes "-5.00 kr".
     */
    public String getFormattedAmount(boolean isNeg) {
        String formattedAmount = formatAmount(getAmount(), getCurrency());
        if (isNeg) {
            // Reads the field that formatAmount set one line earlier, so at this point it equals
            // formattedAmount.
            formattedAmount = "-" + formattedAmountString;
        }
        return formattedAmount;
    }

}
