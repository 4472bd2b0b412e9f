/*
 * Immutable Gson-mapped value that holds a product, a visitor and an experience under the JSON
 * keys "product", "visitor" and "experience". Any field may be null. The no-argument constructor
 * builds the all-null instance by passing a full mask to the masked constructor, which then calls
 * the three-argument one. equals and hashCode both work over the same three fields, so the two
 * methods agree.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProductVisit {

    @SerializedName("product")
    private final Product product;

    @SerializedName("visitor")
    private final Visitor visitor;

    @SerializedName("experience")
    private final Experience experience;

    public ProductVisit(Product product, Visitor visitor, Experience experience) {
        this.product = product;
        this.visitor = visitor;
        this.experience = experience;
    }

    // Each set bit of mask replaces the matching argument with null.
    public ProductVisit(Product product, Visitor visitor, Experience experience, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : product, (mask & 2) != 0 ? null : visitor, (mask & 4) != 0 ? null : experience);
    }

    public ProductVisit() {
        // Mask 7 is binary 111, so bits 1, 2 and 4 are all set and all three fields end up null.
        this((Product)null, (Visitor)null, (Experience)null, 7, (DefaultConstructorMarker)null);
    }

    @Override
    public String toString() {
        return "ProductVisit(product=" + this.product + ", visitor=" + this.visitor + ", experience=" + this.experience + ")";
    }

    @Override
    public int hashCode() {
        // The field hashes combine as 31*(31*p + v) + e, with 0 for a null field and int overflow
        // wrapping silently. For example, p=1, v=2 and e=3 give 31*(31+2)+3 = 1026.
        Product product = this.product;
        int result = (product != null ? product.hashCode() : 0) * 31;
        Visitor visitor = this.visitor;
        int combined = (result + (visitor != null ? visitor.hashCode() : 0)) * 31;
        Experience experience = this.experience;
        int experienceHash = experience != null ? experience.hashCode() : 0;
        return combined + experienceHash;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProductVisit) {
                ProductVisit that = (ProductVisit)other;
                // Intrinsics.areEqual compares without failing on null: two nulls match, and
                // otherwise it defers to the first value's equals.
                if (Intrinsics.areEqual(this.product, that.product) && Intrinsics.areEqual(this.visitor, that.visitor) && Intrinsics.areEqual(this.experience, that.experience)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


}
