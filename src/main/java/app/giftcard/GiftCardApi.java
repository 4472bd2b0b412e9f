/*
 * Sends gift-card GET and PUT requests through Retrofit and turns each outcome into a callback.
 * getInstance must run before either request method because it sets the shared static service.
 * Each call rebuilds that service, either authorized with the current session token or anonymous,
 * so the most recent call decides how later requests on the single instance are sent. Transport
 * failures become integer codes, while non-2xx responses are parsed into error-body objects, which
 * is why the callbacks take Object errors.
 */
package app.giftcard;

import android.content.Context;

import app.api.ServiceFactory;
import app.api.model.ConflictInfo;
import app.api.model.ErrorResponse;
import app.config.AppEnvironment;
import app.config.UserSession;
import app.customer.account.TokenStore;
import app.model.giftcard.GiftCardCollection;
import app.model.giftcard.GiftCardDetails;
import app.model.giftcard.GiftCardSummary;
import app.tracking.core.ResponseParser;
import app.tracking.core.Switchable;

import com.privirio.meshcommercesdk.retrofit.service.giftcards.GiftCardService;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftCardApi {

    private static GiftCardService service;
    private static GiftCardApi instance;

    private GiftCardApi(){
    }

    /**
     * Example: getInstance(ctx, true) followed by getInstance(ctx, false) sends every later
     * request through the unauthenticated service.
     */
    public static GiftCardApi getInstance(Context context, boolean isLoggedIn) {
        if (instance == null){
            instance = new GiftCardApi();
        }

        if (isLoggedIn){
            // The token is read at this point, so a token that changes later is only picked up on
            // the next getInstance call.
            service = ServiceFactory.createAuthorizedService(context, GiftCardService.class, UserSession.getInstance().getToken(), TokenStore.getInstance());
        } else {
            service = ServiceFactory.createService(GiftCardService.class);
        }

        return instance;
    }

    public void getGiftCard(Switchable switchable, String merchantId, String giftCardToken, String originScope,
                             final GiftCardGetCallback callback){

        Call<GiftCardDetails> call = service.getGiftCard(
                        merchantId, giftCardToken,
                        AppEnvironment.getInstance().getAppId(),
                        originScope);

        call.enqueue(new Callback<GiftCardDetails>() {
            @Override
            public void onFailure(Call<GiftCardDetails> call, Throwable t) {
                // An IOException means the request did not complete at the transport level and
                // maps to 1; any other throwable maps to 2.
                int errCode = 2;
                if (t instanceof IOException){
                    errCode = 1;
                }
                callback.onError(errCode);
            }

            @Override
            public void onResponse(Call<GiftCardDetails> call, Response<GiftCardDetails> response) {

                if(response.isSuccessful()) {
                    // A 2xx response may still carry a null body, which is passed on as it is.
                    GiftCardDetails card = response.body();
                    callback.onSuccess(card);
                } else {

                    // Error bodies are parsed into ErrorResponse here but into ConflictInfo for
                    // PUT, so onError handlers must check the type of what they receive.
                    ErrorResponse s = ResponseParser.parseSharedList(response, ErrorResponse.class);

                    callback.onError(s);

                }
            }
        });
    }

    public void putGiftCard(Switchable switchable, String merchantId, String giftCardToken, GiftCardCollection giftCard,
                            final GiftCardPutCallback c){

        Call<GiftCardSummary> call;
        call = service.putGiftCard(
                merchantId, giftCardToken,
                AppEnvironment.getInstance().getAppId(),
                giftCard);

        call.enqueue(new Callback<GiftCardSummary>() {
            @Override
            public void onFailure(Call<GiftCardSummary> call, Throwable t) {
                int errCode = 2;
                if (t instanceof IOException){
                    errCode = 1;
                }
                c.onError(errCode);
            }

            @Override
            public void onResponse(Call<GiftCardSummary> call, Response<GiftCardSummary> response) {

                if(response.isSuccessful()) {
                    GiftCardSummary card = response.body();
                    c.onSuccess(card);
                } else {

                    ConflictInfo s = ResponseParser.parseShareGroup(response, ConflictInfo.class);
                    c.onError(s);
                }
            }
        });
    }
}
