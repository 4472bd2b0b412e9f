/*
 * Ties a placed order together: billing and delivery addresses, the customer, the delivery method,
 * a list of OrderLine entries and Money amounts for the products subtotal, bulk discount, delivery
 * total and grand total. All values come from parsing and are exposed read-only through getters,
 * and OrderList wraps many of these.
 */
package c.i.a.i.f.orders;

import c.i.a.i.f.money.Money;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Order {

	@SerializedName("billingAddress")
	@Expose
	private Address billingAddress;

	@SerializedName("bulkDiscount")
	@Expose
	private Money bulkDiscount;

	@SerializedName("clientID")
	@Expose
	private String clientID;

	@SerializedName("customer")
	@Expose
	private Customer customer;

	/**
	 * Kept as the raw JSON string; any date parsing or formatting is up to the caller.
	 */
	@SerializedName("dateAdded")
	@Expose
	private String dateAdded;

	@SerializedName("deliveryAddress")
	@Expose
	private Address deliveryAddress;

	@SerializedName("deliveryMethod")
	@Expose
	private ClientInfo deliveryMethod;

	@SerializedName("deliveryTotal")
	@Expose
	private Money deliveryTotal;

	@SerializedName("grandTotal")
	@Expose
	private Money grandTotal;

	/**
	 * Null, not empty, when the JSON has no lines key.
	 */
	@SerializedName("lines")
	@Expose
	private List<OrderLine> lines = null;

	@SerializedName("productsSubtotal")
	@Expose
	private Money productsSubtotal;

	public Address getBillingAddress() {
		return billingAddress;
	}

	public Money getBulkDiscount() {
		return bulkDiscount;
	}

	public String getClientID() {
		return clientID;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getDateAdded() {
		return dateAdded;
	}

	public Address getDeliveryAddress() {
		return deliveryAddress;
	}

	public ClientInfo getDeliveryMethod() {
		return deliveryMethod;
	}

	public Money getDeliveryTotal() {
		return deliveryTotal;
	}

	public Money getGrandTotal() {
		return grandTotal;
	}

	public List<OrderLine> getLines() {
		return lines;
	}

	public Money getProductsSubtotal() {
		return productsSubtotal;
	}
}
