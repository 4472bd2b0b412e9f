/*
 * Hosts the gift card flow in one content container: the balance fragment first, then the e-gift
 * card form that onCardSelected swaps in. The device configuration is loaded on create with empty
 * callbacks. The balance fragment's buy button later reads getGiftCardConfig from the same
 * ConfigManager. addGiftCardToBasket turns the delivery into JSON through Gson and hands it to
 * CartManager with this activity as the PaymentListener. Only status, submit and failed update
 * results are acted on, all through onAddResult. On success onAddResult saves the cart, shows a
 * toast and pops back; the other listener callbacks do nothing.
 */
package com.jd.jdsports.ui.giftcards.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.callback.ResultCallback;
import app.cart2.CartManager;
import app.config.ConfigApi;
import app.config.ConfigManager;
import app.config2.Widget;
import app.model.giftcard.GiftCardDelivery;
import app.response.CallResult;
import app.tracking.core.ClientHeaders;

import com.google.gson.Gson;
import com.jd.ifa.R;
import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.ui.giftcards.fragments.GiftCardBalanceFragment;
import com.jd.jdsports.ui.giftcards.fragments.GiftCardCustomisationFragment;
import com.jd.jdsports.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import payment.callbacks.PaymentListener;

/**
 * The gift card screen the menu opens (balancechecker and buygiftcard start it alike): the balance
 * check first, and from there the e-gift card form, whose card goes into the basket as the virtual
 * gift card product with its delivery details.
 */
public class GiftCardActivity extends AppCompatActivity implements GiftCardListener, PaymentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card);
        Toolbar toolbar = findViewById(R.id.gift_card_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.gift_card_title);

        // The virtual gift card PLU comes with the device configuration.
        ConfigManager.getInstance(ConfigApi.getInstance()).loadConfigs(new ClientHeaders(this), new ResultCallback<List<Widget>>() {
            // The result is not used here; the buy button shows its own error if no gift card
            // config is available when tapped.
            @Override
            public void onSuccess(List<Widget> result) {
            }

            // Load errors are ignored, so opening the screen never fails on configuration.
            @Override
            public void onError(int code) {
            }
        });

        // Only on first creation; after a recreation the fragment manager restores the fragment
        // that was shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.gift_card_content, new GiftCardBalanceFragment())
                    .commit();
        }
    }

    /**
     * Opens the e-gift card form for the selected card product.
     */
    @Override
    public void onCardSelected(String productId, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.gift_card_content, GiftCardCustomisationFragment.newInstance(productId));
        // The balance fragment passes true, so back or popBackStack returns to the balance check.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Adds the card to the basket with its delivery details as the line's notification.
     */
    public void addGiftCardToBasket(String productId, GiftCardDelivery delivery) {
        try {
            // The delivery's fields are serialised by Gson and parsed back into a JSONObject. A
            // JSONException shows the api version error, and nothing is added.
            JSONObject notification = new JSONObject(new Gson().toJson(delivery));
            // Quantity 1 with a null third argument; the outcome arrives later through the
            // PaymentListener methods below.
            CartManager.getInstance().addProduct(productId, 1, null, notification, this,
                    AppUtils.getTracker().hasValidSession(this));
        } catch (JSONException e) {
            showMessage(AppUtils.getString(this, R.string.api_version_error));
        }
    }

    private void onAddResult(boolean success, CallResult result) {
        if (success) {
            // The cart is saved and the form popped only on success, so a failed add leaves the
            // form open with its entries.
            CartPersistence.getInstance().saveCart(this);
            showMessage(getString(R.string.gift_card_added_to_basket));
            getSupportFragmentManager().popBackStack();
        } else if (result != null && result.getMessage() != null && !result.getMessage().isEmpty()) {
            showMessage(result.getMessage());
        } else {
            showMessage(AppUtils.getString(this, AppUtils.getErrorStringResId(result != null ? result.getCode() : 2)));
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // A new cart answers here, a line added to an existing cart in onSubmitComplete.
    @Override
    public void onStatusComplete(boolean success, CallResult result, JSONObject response) {
        // Both outcomes go to onAddResult.
        onAddResult(success, result);
    }

    @Override
    public void onSubmitComplete(boolean success, CallResult result, JSONObject payer) {
        onAddResult(success, result);
    }

    @Override
    public void onUpdateComplete(boolean success, CallResult result, JSONObject payer) {
        // Only failures are reported; a successful update shows nothing and keeps the form open.
        if (!success) {
            onAddResult(false, result);
        }
    }

    /**
     * This and the listener callbacks below have empty bodies, so their results are dropped.
     */
    @Override
    public void onCaptureComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onVoidComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onCancelComplete(boolean success, CallResult result) {
    }

    @Override
    public void onRefundComplete(boolean success, CallResult result, JSONObject data) {
    }

    @Override
    public void onListComplete(boolean success, CallResult result, JSONArray paymentArray) {
    }

    @Override
    public void onAuthorizeComplete(boolean success, CallResult result, JSONObject credentials) {
    }

    @Override
    public void onDeleteComplete(boolean success, CallResult result) {
    }

    @Override
    public void onCheckComplete(boolean success, CallResult result) {
    }

    @Override
    public void onSaveComplete(boolean success, CallResult result, JSONObject payer) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFetchComplete(boolean success, CallResult result, JSONObject payer) {
    }

    @Override
    public void onPrepareComplete(boolean success, CallResult result) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onSubmitComplete2(boolean success, CallResult result, JSONObject response) {
    }

    @Override
    public void onResumeComplete(boolean success, CallResult result) {
    }

    @Override
    public void onPauseComplete(boolean success, CallResult result) {
    }
}
