/*
 * Describes one product image, with its id, alt text, original URL and resizing details, bound
 * from JSON by Gson. clone makes the nested ResizingService and its properties separate objects,
 * so a copy can be changed without touching the original.
 */
package app.media.image;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductImage implements Cloneable {
	@SerializedName("ID")
	@Expose
	private String id;
	@SerializedName("altText")
	@Expose
	private String altText;
	@SerializedName("originalURL")
	@Expose
	private String originalURL;
	@SerializedName("resizingService")
	@Expose
	private ResizingService resizingService;

	public String getId() {
		return id;
	}

	public String getOriginalURL() {
		return originalURL;
	}

	public ResizingService getResizingService() {
		return resizingService;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ProductImage productImage = (ProductImage) super.clone();

		// A null resizingService stays null in the copy. Otherwise the copy from super.clone would
		// share the same instance.
		if(resizingService!=null) {
			productImage.setResizingService((ResizingService) resizingService.clone());
		}
		return productImage;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOriginalURL(String originalURL) {
		this.originalURL = originalURL;
	}

	public void setResizingService(ResizingService resizingService) {
		this.resizingService = resizingService;
	}
}
