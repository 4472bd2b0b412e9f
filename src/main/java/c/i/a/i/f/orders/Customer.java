/*
 * Holds an order's customer, carrying just the email from the JSON email key.
 */
package c.i.a.i.f.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Customer {

	@SerializedName("email")
	@Expose
	private String email;

	public String getEmail() {
		return email;
	}
}
