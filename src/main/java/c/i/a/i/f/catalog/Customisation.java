/*
 * Describes one customisation input inside a CustomisationSet and the rules for filling it in:
 * allowed characters or values, length limits and whether it may be skipped, plus display text and
 * an icon. All state comes from parsing JSON and is read through getters only.
 */
package c.i.a.i.f.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Customisation {

	@SerializedName("allowedCharacters")
	@Expose
	private String allowedCharacters;

	@SerializedName("allowedValues")
	@Expose
	private List<String> allowedValues;

	@SerializedName("customisationType")
	@Expose
	private String customisationType;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("displayName")
	@Expose
	private String displayName;

	@SerializedName("ID")
	@Expose
	private String id;

	@SerializedName("icon")
	@Expose
	private Icon icon;

	/**
	 * Primitive, so a missing isOptional key reads as false.
	 */
	@SerializedName("isOptional")
	@Expose
	private boolean isOptional;

	/**
	 * Boxed Integer, so an absent maxLength stays null and can be told apart from a real limit;
	 * minLength below is a primitive and reads 0 when absent.
	 */
	@SerializedName("maxLength")
	@Expose
	private Integer maxLength;

	@SerializedName("minLength")
	@Expose
	private int minLength;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("value")
	@Expose
	private String value;

	public String getAllowedCharacters() {
		return allowedCharacters;
	}

	public List<String> getAllowedValues() {
		return allowedValues;
	}

	public String getDescription() {
		return description;
	}

	public Icon getIcon() {
		return icon;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isOptional() {
		return isOptional;
	}
}
