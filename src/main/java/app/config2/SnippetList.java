/*
 * Wraps the JSON snippets array; getSnippets returns the parsed list, or null when the key is
 * missing.
 */
package app.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SnippetList {

	@SerializedName("snippets")
	@Expose
	private List<Snippet> snippets = null;

	public List<Snippet> getSnippets() {
		return snippets;
	}
}
