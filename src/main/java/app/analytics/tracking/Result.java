/*
 * Immutable Gson-mapped outcome record with an event group id, a success flag and a module run id,
 * read from the keys "eventGroupId", "success" and "moduleRunId". Only success has a getter. The
 * other two fields appear only through toString, equals and hashCode.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Result {

    @SerializedName("eventGroupId")
    private final String eventGroupId;

    /**
     * Boxed Boolean, so a missing or null "success" in the JSON stays null rather than becoming
     * false.
     */
    @SerializedName("success")
    private final Boolean success;

    @SerializedName("moduleRunId")
    private final String moduleRunId;


    public Result(String eventGroupId, Boolean success, String moduleRunId) {
        this.eventGroupId = eventGroupId;
        this.success = success;
        this.moduleRunId = moduleRunId;
    }

    /**
     * Returns null when the flag was absent, and a caller that unboxes that result into a boolean
     * gets a NullPointerException.
     */
    public final Boolean getSuccess() {
        return this.success;
    }

    // Each set bit of mask replaces the matching argument with null.
    public Result(String eventGroupId, Boolean success, String moduleRunId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : eventGroupId, (mask & 2) != 0 ? null : success, (mask & 4) != 0 ? null : moduleRunId);
    }

    public Result() {
        // Mask 7 nulls all three arguments.
        this((String)null, (Boolean)null, (String)null, 7, (DefaultConstructorMarker)null);
    }

    @Override
    public String toString() {
        return "Result(eventGroupId=" + this.eventGroupId + ", success=" + this.success + ", moduleRunId=" + this.moduleRunId + ")";
    }

    @Override
    public int hashCode() {
        String eventGroupId = this.eventGroupId;
        // Yields 31*(31*g + s) + m, with 0 for nulls. Boolean.hashCode is 1231 for true and 1237
        // for false, so an instance holding only success=true hashes to (0+1231)*31 = 38161.
        int result = (eventGroupId != null ? eventGroupId.hashCode() : 0) * 31;
        Boolean success = this.success;
        int combined = (result + (success != null ? success.hashCode() : 0)) * 31;
        String moduleRunId = this.moduleRunId;
        int moduleRunIdHash = moduleRunId != null ? moduleRunId.hashCode() : 0;
        return combined + moduleRunIdHash;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Result) {
                Result that = (Result)other;
                if (Intrinsics.areEqual(this.eventGroupId, that.eventGroupId) && Intrinsics.areEqual(this.success, that.success) && Intrinsics.areEqual(this.moduleRunId, that.moduleRunId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


}
