/*
 * Named look that groups a list of inspirations, filled by Gson; its ID is mapped but has no
 * getter.
 */
package app.model.inspiration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Look {

    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Null, not empty, when the JSON has no inspirations key.
     */
    @SerializedName("inspirations")
    @Expose
    private List<Inspiration> inspirations = null;

    public List<Inspiration> getInspirations() {
        return inspirations;
    }

    public String getName() {
        return name;
    }
}
