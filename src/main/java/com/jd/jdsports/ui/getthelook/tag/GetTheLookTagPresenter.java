/*
 * Drives the tag screen: it loads a tag's inspirations from the cached repository, adds products
 * to the cart, and relays each outcome to the view. It is the PaymentListener passed to
 * CartManager.addProduct, so cart results come back through onVoidComplete, onUpdateComplete,
 * onStatusComplete, onCancelled and onFinished. Which of these CartManager calls for an add is
 * decided there. Each request that goes out first turns the view's loading indicator on. The
 * handled callbacks turn it off, onFinished only when the view has a Context.
 */
package com.jd.jdsports.ui.getthelook.tag;

import app.model.inspiration.Inspiration;
import app.callback.ResultCallback;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.inspiration.CachedInspirationRepository;
import app.inspiration.InspirationRepository;
import app.cart2.CartManager;
import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;
import payment.callbacks.PaymentListener;
import app.response.CallResult;

import com.jd.ifa.R;
import com.privirio.meshcommercesdk.oauth.AccessToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTheLookTagPresenter implements GetTheLookTagContract$Presenter, PaymentListener {

    private GetTheLookTagContract$view view;
    private CachedInspirationRepository repository;

    public GetTheLookTagPresenter(GetTheLookTagContract$view view, CachedInspirationRepository repository) {
        this.view = view;
        this.repository = repository;

        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void addToBag(Switchable switchable, String itemId, int quantity, JSONArray options, boolean forceAdd) {

        // When the switchable is disabled, no cart call is made and the view receives error value
        // 1. The loading indicator is never shown in that case.
        if (switchable.isEnabled()) {
            view.setLoading(true);
            // Passes this presenter as the listener, so the outcome arrives through the
            // PaymentListener methods below rather than as a return value.
            CartManager.getInstance().addProduct(itemId, quantity, options, null, this, forceAdd);

        } else {
            view.showError(1);
        }
    }

    @Override
    public void loadLookItems(Switchable switchable, String fascia, String tagId, final boolean reset, String lookId) {
        view.setLoading(true);

        // The tag id and reset flag go to the repository. The callback runs later and clears
        // loading on both success and error.
        repository.getInspiration(switchable, tagId, reset, new InspirationRepository.InspirationCallback() {
            @Override
            public void onInspirationsLoaded(List<Inspiration> items, int TotalcCount) {
                view.setLoading(false);
                view.showLookItems(items,TotalcCount);
            }

            @Override
            public void onError(int errorRes) {
                view.setLoading(false);
                view.showError(errorRes);
            }
        });
    }

    @Override
    public void onVoidComplete(boolean success, CallResult result, JSONObject response) {
        view.setLoading(false);

        if (success) {
            view.waitFor(500);
            view.onBagAddResult(success, result, response);
        }else{
            // The result is read only on failure, so a successful call never touches it.
            if(result.getCode()==409) {
                view.showError(R.string.dialog_out_of_stock_message);
            } else {
                view.showMessage(result.getMessage());
            }
        }
    }

    /**
     * Same shape as onVoidComplete, but success goes to onBagUpdateResult. A failure with any code
     * other than 409 only clears loading and shows nothing.
     */
    @Override
    public void onUpdateComplete(boolean success, CallResult result, JSONObject response) {
        view.setLoading(false);

        if (success) {
            view.waitFor(500);
            view.onBagUpdateResult(success, result, response);
        }else{
            if(result.getCode()==409) {
                view.showError(R.string.dialog_out_of_stock_message);
            }
        }
    }

    /**
     * Success goes to onBagRemoveResult. Failures follow the same 409 rule as onUpdateComplete.
     */
    @Override
    public void onStatusComplete(boolean success, CallResult result, JSONObject response) {
        view.setLoading(false);

        if (success) {
            view.waitFor(500);
            view.onBagRemoveResult(success, result, response);
        }else{
            if(result.getCode()==409) {
                view.showError(R.string.dialog_out_of_stock_message);
            }
        }
    }

    @Override
    public void onCancelled() {
        // A cancelled cart operation clears loading and falls back to the empty state.
        view.setLoading(false);
        view.showEmptyState();
    }
    @Override
    public void showMessage(String message) {
        view.showMessage(message);
    }

    /**
     * None of the remaining listener callbacks act on the view; calls to them have no effect here.
     */
    @Override public void onSubmitComplete2(boolean success, CallResult result, JSONObject response) {

    }

    @Override public void onAuthorizeComplete(boolean success, CallResult result, JSONObject response) {

    }

    @Override
    public void onPauseComplete(boolean success, CallResult result) {

    }

    @Override
    public void onResumeComplete(boolean success, CallResult result) {

    }

    @Override public void onSubmitComplete(boolean success, CallResult result, JSONObject response) {

    }
    @Override public void onCaptureComplete(boolean success, CallResult result, JSONObject response) {

    }

    @Override public void onRefundComplete(boolean success, CallResult result, JSONObject response) {

    }

    @Override public void onCancelComplete(boolean success, CallResult result) {

    }

    @Override public void onFetchComplete(boolean success, CallResult result, JSONObject response) {

    }

    @Override public void onCheckComplete(boolean success, CallResult result) {

    }

    @Override public void onListComplete(boolean success, CallResult result, JSONArray response) {

    }

    @Override public void onSaveComplete(boolean success, CallResult result, JSONObject response) {

    }

    @Override public void onPrepareComplete(boolean success, CallResult result) {}

    @Override public void onDeleteComplete(boolean success, CallResult result) {}




    /**
     * Asks CustomerManager for a valid access token before resetting the screen. Whether the token
     * request succeeds or fails, loading is cleared and the empty state is shown. If the view has
     * no Context, nothing is requested and the loading indicator is left as it was.
     */
    @Override
    public void onFinished() {

        if(view.getContext()!=null) {
            CustomerManager.getInstance(CustomerAccount.getInstance(),
                    TokenStore.getInstance()).ensureValidToken(new ClientHeaders(view.getContext()),
                    view.getContext(), new ResultCallback<AccessToken>() {
                        @Override
                        public void onSuccess(AccessToken accessToken) {
                            view.setLoading(false);
                            view.showEmptyState();
                        }

                        @Override
                        public void onError(int errorRes) {
                            view.setLoading(false);
                            view.showEmptyState();

                        }
                    });
        }
    }

}
