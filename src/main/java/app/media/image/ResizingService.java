/*
 * Carries the resizing data for an image: a link, the source URL, a ratio and width/height
 * properties. Its protected clone is called by ProductImage.clone, which can reach it because both
 * classes are in the same package.
 */
package app.media.image;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResizingService implements Cloneable{
	@SerializedName("href")
	@Expose
	private String href;
	@SerializedName("originalURL")
	@Expose
	private String originalURL;
	@SerializedName("properties")
	@Expose
	private ImageProperties properties;
	@SerializedName("ratio")
	@Expose
	private float ratio;

	public String getHref() {
		return href;
	}

	public String getOriginalURL() {
		return originalURL;
	}

	public ImageProperties getProperties() {
		return properties;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		ResizingService resizingService = (ResizingService) super.clone();

		// super.clone already copies href, originalURL and ratio. Only properties is replaced, so
		// the copy does not share that object.
		if(properties!=null) {
			resizingService.setProperties((ImageProperties) properties.clone());
		}
		return resizingService;
	}

	public float getRatio() {
		return ratio;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setOriginalURL(String originalURL) {
		this.originalURL = originalURL;
	}

	public void setProperties(ImageProperties properties) {
		this.properties = properties;
	}
}
