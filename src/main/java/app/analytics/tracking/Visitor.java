/*
 * Gson-mapped visitor identity with a visitor id under "id" and a session id under "sessionId".
 * Both may be null and neither has a getter, so their values leave the object only through
 * serialization, toString, equals and hashCode.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Visitor {

    @SerializedName("id")
    private final String id;

    @SerializedName("sessionId")
    private final String sessionId;


    public Visitor(String id, String sessionId) {
        this.id = id;
        this.sessionId = sessionId;
    }

    // Each set bit of mask replaces the matching argument with null.
    public Visitor(String id, String sessionId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : sessionId);
    }

    public Visitor() {
        // Mask 3 nulls both ids.
        this((String)null, (String)null, 3, (DefaultConstructorMarker)null);
    }

    @Override
    public String toString() {
        return "Visitor(id=" + this.id + ", sessionId=" + this.sessionId + ")";
    }

    @Override
    public int hashCode() {
        String id = this.id;
        // Example: id "a" (hash 97) and sessionId "b" (hash 98) give 97*31 + 98 = 3105. Swapping
        // the two values gives 98*31 + 97 = 3135, so field order matters.
        int result = (id != null ? id.hashCode() : 0) * 31;
        String sessionId = this.sessionId;
        int sessionIdHash = sessionId != null ? sessionId.hashCode() : 0;
        return result + sessionIdHash;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Visitor) {
                Visitor that = (Visitor)other;
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.sessionId, that.sessionId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


}
