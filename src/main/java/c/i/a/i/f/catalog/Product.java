/*
 * Gathers a catalogue product's pricing, descriptions, images, videos, rating, colour variants,
 * sorted options and customisation sets into one object, each nested value parsed into its own
 * model type. Most fields are filled only by Gson from their JSON keys; the constructor sets just
 * SKU, name, size, price and main image for code that builds a product directly. Categories arrive
 * as raw JSON, while a typed ImagePath list is supplied separately through setCategories, and
 * setSize, setVideoURL and setSKU let callers overwrite parsed values.
 */
package c.i.a.i.f.catalog;

import app.media.image.ProductImage;
import c.i.a.i.f.money.Money;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {

	@SerializedName("brandName")
	@Expose
	private String brandName;

	/**
	 * Marked transient, so Gson neither reads nor writes it; it stays null until setCategories
	 * supplies it, while the JSON categories key feeds categoriesAsJson instead.
	 */
	private transient List<ImagePath> categories;

	/**
	 * Kept as untyped JsonElement values so each category entry is read as-is, whatever its shape;
	 * turning entries into ImagePath objects is left to the caller.
	 */
	@SerializedName("categories")
	@Expose
	private List<JsonElement> categoriesAsJson;

	@SerializedName("colour")
	@Expose
	private String colour;

	@SerializedName("fabric")
	@Expose
	private String fabric;

	/**
	 * Boxed Booleans here and below return null when their key is absent, unlike the primitive
	 * flags, which default to false.
	 */
	@SerializedName("hasImageSpinSet")
	@Expose
	private Boolean hasImageSpinSet;

	@SerializedName("hasPriceRange")
	@Expose
	private Boolean hasPriceRange;

	@SerializedName("isDiscounted")
	@Expose
	private Boolean isDiscounted;

	@SerializedName("isJdxLaunchProduct")
	@Expose
	private boolean isJdxLaunchProduct;

	@SerializedName("isVisible")
	@Expose
	private Boolean isVisible;

	@SerializedName("longDescription")
	@Expose
	private String longDescription;

	@SerializedName("longDescriptionHTML")
	@Expose
	private String longDescriptionHTML;

	@SerializedName("premiumMemberPrice")
	@Expose
	private Money premiumMemberPrice;

	@SerializedName("previousPrice")
	@Expose
	private Money previousPrice;

	@SerializedName("priceRange")
	@Expose
	private PriceRange priceRange;

	@SerializedName("rating")
	@Expose
	private Rating rating;

	@SerializedName("shortDescription")
	@Expose
	private String shortDescription;

	@SerializedName("shortDescriptionHTML")
	@Expose
	private String shortDescriptionHTML;

	@SerializedName("sizeGroup")
	@Expose
	private String sizeGroup;

	@SerializedName("stockCheckerAvailable")
	@Expose
	private boolean stockCheckerAvailable;

	@SerializedName("URL")
	@Expose
	private String url;

	@SerializedName("variations")
	@Expose
	private Variations variations;

	@SerializedName("videoURL")
	@Expose
	private String videoURL;

	/**
	 * Gson finds no no-argument constructor on this class, so it allocates instances without
	 * running field initializers; an absent hasVideos key can therefore leave this null rather
	 * than false.
	 */
	@SerializedName("hasVideos")
	@Expose
	private Boolean hasVideos = false;

	@SerializedName("resizedImages")
	@Expose
	private List<ProductImage> resizedImages = null;

	@SerializedName("informationBlocks")
	@Expose
	private List<InfoBlock> informationBlocks = null;

	@SerializedName("productMessages")
	@Expose
	private List<ProductMessage> productMessages = null;

	@SerializedName("customisationSets")
	@Expose
	private List<CustomisationSet> customisationSets = null;

	@SerializedName("videos")
	@Expose
	private List<Video> videos = null;

	@SerializedName("sortedOptions")
	@Expose
	private List<SortedOption> sortedOptions = null;

	@SerializedName("productType")
	@Expose
	private String productType = null;

	@SerializedName("SKU")
	@Expose
	private String sku;

	@SerializedName("name")
	@Expose
	private String name;

	/**
	 * The JSON key optionValue1 is stored as the size, so getSize and setSize read and replace
	 * that parsed value.
	 */
	@SerializedName("optionValue1")
	@Expose
	private String size;

	@SerializedName("price")
	@Expose
	private Money price;

	@SerializedName("resizedMainImage")
	@Expose
	private ProductImage resizedMainImage;

	/**
	 * For building a product in code; here initializers do run, so hasVideos is false, the other
	 * primitive flags are false and every remaining object field is null.
	 */
	public Product(String sku, String name, String size, Money price, ProductImage resizedMainImage) {
		this.sku = sku;
		this.name = name;
		this.size = size;
		this.price = price;
		this.resizedMainImage = resizedMainImage;
	}

	public String getSizeGroup() {
		return sizeGroup;
	}

	public List<SortedOption> getSortedOptions() {
		return sortedOptions;
	}

	public String getURL() {
		return url;
	}

	public Variations getVariations() {
		return variations;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public List<Video> getVideos() {
		return videos;
	}

	public boolean getStockCheckerAvailable() {
		return stockCheckerAvailable;
	}

	/**
	 * Replaces only the transient typed list; the parsed categoriesAsJson is left untouched.
	 */
	public void setCategories(List<ImagePath> categories) {
		this.categories = categories;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public void setSKU(String sku) {
		this.sku = sku;
	}

	public String getBrandName() {
		return brandName;
	}

	public List<ImagePath> getCategories() {
		return categories;
	}

	public List<JsonElement> getCategoriesAsJson() {
		return categoriesAsJson;
	}

	public String getColour() {
		return colour;
	}

	public List<CustomisationSet> getCustomisationSets() {
		return customisationSets;
	}

	public String getFabric() {
		return fabric;
	}

	public Boolean getHasImageSpinSet() {
		return hasImageSpinSet;
	}

	public Boolean getHasPriceRange() {
		return hasPriceRange;
	}

	public Boolean getHasVideos() {
		return hasVideos;
	}

	public List<InfoBlock> getInformationBlocks() {
		return informationBlocks;
	}

	public Boolean getIsDiscounted() {
		return isDiscounted;
	}

	public boolean isJdxLaunchProduct() {
		return isJdxLaunchProduct;
	}

	public String getLongDescriptionHTML() {
		return longDescriptionHTML;
	}

	public String getName() {
		return name;
	}

	public Money getPremiumMemberPrice() {
		return premiumMemberPrice;
	}

	public Money getPreviousPrice() {
		return previousPrice;
	}

	public Money getPrice() {
		return price;
	}

	public PriceRange getPriceRange() {
		return priceRange;
	}

	public List<ProductMessage> getProductMessages() {
		return productMessages;
	}

	public String getProductType() {
		return productType;
	}

	public Rating getRating() {
		return rating;
	}

	public List<ProductImage> getResizedImages() {
		return resizedImages;
	}

	public ProductImage getResizedMainImage() {
		return resizedMainImage;
	}

	public String getSKU() {
		return sku;
	}

	public String getShortDescriptionHTML() {
		return shortDescriptionHTML;
	}

	public String getSize() {
		return size;
	}
}
