/*
 * Carries a message from a response: code, data, category and text, all strings mapped by Gson.
 * Only the code and the message text can be read from outside; data and category take part just in
 * equality, hashing and printing. Equality compares all four fields null-safely.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Message2 {
	@SerializedName("code")
	private final String code;
	@SerializedName("data")
	private final String data;
	@SerializedName("category")
	private final String category;
	@SerializedName("message")
	private final String message;
	/**
	 * Returns the raw code string, which may be null when the JSON omits it.
	 */
	public final String getCode() {
		return this.code;
	}

	public final String getMessage() {
		return this.message;
	}


	public Message2(String code, String data, String category, String message) {
		this.code = code;
		this.data = data;
		this.category = category;
		this.message = message;
	}

	/**
	 * Mask bits 1, 2, 4 and 8 null code, data, category and message in that order.
	 */
	public Message2(String code, String data, String category, String message, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? null : code,
				(mask & 2) != 0 ? null : data,
				(mask & 4) != 0 ? null : category,
				(mask & 8) != 0 ? null : message
		);
	}

	public Message2() {
		// Mask 15 sets all four bits, so the result has no code and no message.
		this(null, null, null, null, 15, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof Message2) {
				Message2 other = (Message2) o;
				if (Intrinsics.areEqual(code, other.code) && Intrinsics.areEqual(data, other.data)
						&& Intrinsics.areEqual(category, other.category) && Intrinsics.areEqual(message, other.message)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		String code = this.code;
		// Fields fold as code, data, category, message with multiplier 31; a message with only the
		// code "A" hashes to 65*31*31*31 = 1936415.
		int result = (code != null ? code.hashCode() : 0) * 31;
		String data = this.data;
		int result1 = (result + (data != null ? data.hashCode() : 0)) * 31;
		String category = this.category;
		int result2 = (result1 + (category != null ? category.hashCode() : 0)) * 31;
		String message = this.message;
		return result2 + (message != null ? message.hashCode() : 0);
	}

	@Override
	public String toString() {
		// The printed label is MessagesItem, so log searches must use that text rather than the
		// class name.
		return "MessagesItem(code=" + code + ", data=" + data + ", category=" + category + ", message=" + message + ")";
	}
}
