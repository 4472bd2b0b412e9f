/*
 * Holds a video reference with a URI and a profile string from the JSON URI and profile keys.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video {

	@SerializedName("URI")
	@Expose
	private String uri;

	@SerializedName("profile")
	@Expose
	private String profile;

	public String getProfile() {
		return profile;
	}

	public String getURI() {
		return uri;
	}
}
