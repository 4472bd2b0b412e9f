/*
 * onError receives either an Integer code or a parsed error-body object.
 */
package app.giftcard;

import app.model.giftcard.GiftCardDetails;

public interface GiftCardGetCallback {
    void onError(Object error);
    void onSuccess(GiftCardDetails giftCard);
}
