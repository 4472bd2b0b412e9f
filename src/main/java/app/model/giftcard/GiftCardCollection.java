/*
 * Gson-mapped wrapper that writes a list of card credentials under the JSON key giftcards.
 */
package app.model.giftcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftCardCollection {

    @SerializedName("giftcards")
    @Expose
    private ArrayList<GiftCardCredentials> giftCardObjectArrayList = new ArrayList<>();

    /**
     * Appends rather than replaces, so repeated calls add up and keep duplicates; a null list
     * makes ArrayList.addAll throw NullPointerException.
     */
    public void addGiftCards(List<GiftCardCredentials> giftCardObjectArrayList) {
        this.giftCardObjectArrayList.addAll(giftCardObjectArrayList);
    }
}
