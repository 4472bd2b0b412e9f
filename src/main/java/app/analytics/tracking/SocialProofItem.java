/*
 * Gson-mapped pairing of one product with the list of Message2 entries tied to it, read from the
 * keys "product" and "messages". Both fields are final and may be null. The getters return the
 * stored references as they are.
 */
package app.analytics.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SocialProofItem {

    @SerializedName("product")
    private final Product product;

    @SerializedName("messages")
    private final List<Message2> messages;


    public SocialProofItem(Product product, List<Message2> messages) {
        this.product = product;
        this.messages = messages;
    }

    public final List<Message2> getMessages() {
        return messages;
    }

    public final Product getProduct() {
        return product;
    }



    // Each set bit of mask replaces the matching argument with null.
    public SocialProofItem(Product product, List messages, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : product, (mask & 2) != 0 ? null : messages);
    }

    public SocialProofItem() {
        // Mask 3 is binary 11, which nulls both product and messages.
        this((Product)null, (List)null, 3, (DefaultConstructorMarker)null);
    }

    @Override
    public String toString() {
        return "SocialProofItem(product=" + this.product + ", messages=" + this.messages + ")";
    }

    @Override
    public int hashCode() {
        Product product = this.product;
        // The result is 31*p + m, with 0 for nulls. The list hash depends on every element and its
        // position, so two items match only when they hold equal messages in the same order.
        int result = (product != null ? product.hashCode() : 0) * 31;
        List<Message2> messages = this.messages;
        int messagesHash = messages != null ? messages.hashCode() : 0;
        return result + messagesHash;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SocialProofItem) {
                SocialProofItem that = (SocialProofItem)other;
                if (Intrinsics.areEqual(this.product, that.product) && Intrinsics.areEqual(this.messages, that.messages)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


}
