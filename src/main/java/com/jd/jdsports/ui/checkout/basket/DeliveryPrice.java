package com.jd.jdsports.ui.checkout.basket;

/**
 * The price of the cart's chosen delivery method, as its currency code and amount text.
 */
public class DeliveryPrice {
    private String currency;
    private String amount;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
