/*
 * Holds a single path string; Product keeps its typed categories as a list of these, set through
 * setCategories.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImagePath {

	@SerializedName("path")
	@Expose
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
