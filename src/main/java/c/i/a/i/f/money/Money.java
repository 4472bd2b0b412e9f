/*
 * Pairs an amount with a currency; prices, totals and subtotals in the catalogue and order models
 * use it.
 */
package c.i.a.i.f.money;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Money {

	/**
	 * Stored as the parsed string, so callers must convert it before any arithmetic.
	 */
	@SerializedName("amount")
	@Expose
	private String amount;

	@SerializedName("currency")
	@Expose
	private String currency;

	public Money(String amount, String currency) {
		this.amount = amount;
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}
}
