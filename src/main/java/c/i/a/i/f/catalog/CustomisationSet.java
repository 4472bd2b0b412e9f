/*
 * Groups Customisation entries that share a price, SKU, icon, client ID and sort order, as
 * returned from Product.getCustomisationSets.
 */
package c.i.a.i.f.catalog;

import c.i.a.i.f.money.Money;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomisationSet {

	@SerializedName("appliesTo")
	@Expose
	private String appliesTo;

	@SerializedName("clientID")
	@Expose
	private String clientID;

	@SerializedName("ID")
	@Expose
	private String id;

	@SerializedName("icon")
	@Expose
	private Icon icon;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("price")
	@Expose
	private Money price;

	@SerializedName("SKU")
	@Expose
	private String sku;

	/**
	 * Primitive int, so a missing sortOrder parses as 0.
	 */
	@SerializedName("sortOrder")
	@Expose
	private int sortOrder;

	/**
	 * The list stays null unless the JSON supplies a customisations key.
	 */
	@SerializedName("customisations")
	@Expose
	private List<Customisation> customisations = null;

	public String getClientID() {
		return clientID;
	}

	public List<Customisation> getCustomisations() {
		return customisations;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public Money getPrice() {
		return price;
	}
}
