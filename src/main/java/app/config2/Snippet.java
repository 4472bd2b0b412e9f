/*
 * Holds a named piece of content, with name and content filled from the matching JSON keys and
 * exposed read-only.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Snippet {

	@SerializedName("content")
	@Expose
	private String content;

	@SerializedName("name")
	@Expose
	private String name;

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}
}
