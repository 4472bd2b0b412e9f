/*
 * Holds an image's width and height as strings read from JSON. clone gives a shallow copy, which
 * is enough because both fields are immutable Strings.
 */
package app.media.image;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageProperties implements Cloneable{
	@SerializedName("width")
	@Expose
	private String width;
	@SerializedName("height")
	@Expose
	private String height;

	public String getHeight() {
		return height;
	}

	public String getWidth() {
		return width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
