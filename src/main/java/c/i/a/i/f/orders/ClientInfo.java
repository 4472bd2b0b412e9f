/*
 * Holds a client ID and name pair; Order uses it for its delivery method, and only the name has a
 * getter.
 */
package c.i.a.i.f.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientInfo {

	@SerializedName("clientID")
	@Expose
	private String clientID;

	@SerializedName("name")
	@Expose
	private String name;

	public String getName() {
		return name;
	}
}
