/*
 * Top-level Gson model of a social-proof reply: a Result outcome under "result" and a list of
 * SocialProofItem entries under "socialProof". Callers read the outcome through getResult and the
 * per-product items through getSocialProof. Either may be null when the JSON lacks that key, or
 * when the object was built by the no-argument constructor.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TaggStarResponse {

    @SerializedName("result")
    private final Result result;

    @SerializedName("socialProof")
    private final List<SocialProofItem> socialProof;


    public TaggStarResponse(Result result, List<SocialProofItem> socialProof) {
        this.result = result;
        this.socialProof = socialProof;
    }


    public final Result getResult() {
        return this.result;
    }

    public final List<SocialProofItem> getSocialProof() {
        return this.socialProof;
    }

    // Each set bit of mask replaces the matching argument with null.
    public TaggStarResponse(Result result, List socialProof, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : result, (mask & 2) != 0 ? null : socialProof);
    }

    public TaggStarResponse() {
        // Mask 3 sets both low bits, so result and socialProof are both null.
        this((Result)null, (List)null, 3, (DefaultConstructorMarker)null);
    }



    @Override
    public String toString() {
        return "TaggStarResponse(result=" + this.result + ", socialProof=" + this.socialProof + ")";
    }

    @Override
    public int hashCode() {
        Result result = this.result;
        // The hash is 31*r + s, where r comes from Result's field-based hash and s from the list
        // hash, with nulls counted as 0.
        int resultHash = (result != null ? result.hashCode() : 0) * 31;
        List<SocialProofItem> socialProof = this.socialProof;
        int socialProofHash = socialProof != null ? socialProof.hashCode() : 0;
        return resultHash + socialProofHash;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TaggStarResponse) {
                TaggStarResponse that = (TaggStarResponse)other;
                // Equality reaches into Result and into each SocialProofItem through their own
                // equals overrides.
                if (Intrinsics.areEqual(this.result, that.result) && Intrinsics.areEqual(this.socialProof, that.socialProof)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


}
