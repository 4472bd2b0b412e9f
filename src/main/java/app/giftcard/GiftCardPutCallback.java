/*
 * Same shape as the GET callback, with a summary on success.
 */
package app.giftcard;

import app.model.giftcard.GiftCardSummary;

public interface GiftCardPutCallback {
    void onError(Object error);
    void onSuccess(GiftCardSummary giftCard);
}
