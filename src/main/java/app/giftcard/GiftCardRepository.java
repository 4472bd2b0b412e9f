/*
 * Gates gift-card GET and PUT calls on a Switchable before handing them to GiftCardApi, and passes
 * the API's callbacks on unchanged.
 */
package app.giftcard;

import app.model.giftcard.GiftCardCollection;
import app.model.giftcard.GiftCardDetails;
import app.model.giftcard.GiftCardSummary;
import app.tracking.core.Switchable;

public class GiftCardRepository {

    private GiftCardApi api;
    /**
     * getInstance keeps the first GiftCardApi it is given; the public constructor still allows
     * separate instances.
     */
    private static GiftCardRepository instance;

    public GiftCardRepository(GiftCardApi api){
        this.api = api;
    }

    public static GiftCardRepository getInstance(GiftCardApi api){
        if (instance == null){
            instance = new GiftCardRepository(api);
        }

        return instance;
    }

    public void getGiftCard(final Switchable shared, String merchantId, String giftCardToken, String originScope, final GiftCardGetCallback callback) {

        // isEnabled is checked on each call, so the switch can change between requests.
        if (shared.isEnabled()) {
            // The wrapper forwards both outcomes unchanged, so errors stay the Integer codes or
            // parsed bodies that GiftCardApi produced.
            api.getGiftCard(shared, merchantId, giftCardToken, originScope, new GiftCardGetCallback() {
                @Override
                public void onError(Object error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(GiftCardDetails balance) {
                    callback.onSuccess(balance);
                }
            });
        } else {
            // A disabled switch yields code 1, the same value GiftCardApi uses for an IOException,
            // so callers cannot tell the two apart by code.
            callback.onError(1);
        }
    }

    public void putGiftCard(final Switchable shared, String merchantId, String giftCardToken, GiftCardCollection giftCard,
                            final GiftCardPutCallback callback) {
        if (shared.isEnabled()) {
            api.putGiftCard(shared, merchantId, giftCardToken, giftCard, new GiftCardPutCallback() {
                @Override
                public void onError(Object error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(GiftCardSummary giftCard) {
                    callback.onSuccess(giftCard);
                }
            });
        } else {
            callback.onError(1);
        }
    }
}
