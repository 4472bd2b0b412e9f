package com.jd.jdsports.ui.checkout.payment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart2.CartManager;
import app.cart2.PaymentResponseHandler;
import app.customer.account2.CardInfo;
import app.customer.account2.CustomerProfile;
import app.tracking.PurchaseLine;

import com.jd.ifa.R;
import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.ConfigDecryptor;
import com.jd.jdsports.deeplink.BasketMenuHelper;
import com.jd.jdsports.ui.checkout.Checkout;
import com.jd.jdsports.ui.list.StoredCardRecyclerAdapter;
import com.jd.jdsports.ui.orderconfirmation.OrderConfirmationFragment;
import com.jd.jdsports.ui.orderconfirmation.OrderConfirmationPresenter;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment step: starts the payment the user picked (a PaymentPresenter menu code), shows the
 * provider's page in a WebView and catches its return URLs (http(s)://ok, http(s)://fail,
 * http://timeout), handing the page's result to the presenter. A signed-in customer with stored
 * cards first picks one. Klarna and Afterpay pages come from the chosen method's data (its page
 * address, Klarna's client token and category); Google Pay goes through Checkout and GooglePayHelper.
 * A declined payment ends on the payment error screen, a paid one on the order confirmation.
 */
public class PaymentFragment extends Fragment implements PaymentContract$View, StoredCardRecyclerAdapter.ItemListener,
        Checkout.CheckoutListener {

    public static final int KLARNA = 8;
    /** PaymentPresenter's code that only prepares the payment placeOrder completes (Afterpay). */
    public static final int AFTERPAY = 15;
    /** No PaymentPresenter case: the payment goes through GooglePayHelper. */
    public static final int GOOGLE_PAY = 3;
    private static final String ARG_PAYMENT_METHOD = "paymentMethod";
    private static final String ARG_PAYMENT_DATA = "paymentData";
    private static final String RESULT_PARAMETER = "HostedPaymentPageResult";

    private PaymentContract$Presenter presenter;
    private WebView webView;
    private TextView message;
    private RecyclerView storedCards;
    private View loading;
    private OrderConfirmationFragment confirmation;

    /** paymentData: the chosen method's additionalData from the cart's payment methods. */
    public static PaymentFragment newInstance(int paymentMethod, JSONObject paymentData) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAYMENT_METHOD, paymentMethod);
        args.putString(ARG_PAYMENT_DATA, paymentData != null ? paymentData.toString() : "{}");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        webView = view.findViewById(R.id.payment_web_view);
        message = view.findViewById(R.id.payment_message);
        loading = view.findViewById(R.id.payment_loading);
        storedCards = view.findViewById(R.id.payment_stored_cards);
        storedCards.setLayoutManager(new LinearLayoutManager(getContext()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleReturnUrl(url);
            }
        });
        new PaymentPresenter(this, CustomerProfile.getInstance(), new ConfigDecryptor(),
                CartManager.getInstance(), CartPersistence.getInstance());
        int method = getArguments().getInt(ARG_PAYMENT_METHOD);
        presenter.handleMenuAction(method, getContext());
        if (method == GOOGLE_PAY) {
            new Checkout(getContext(), this).launchSignIn(getArguments().getString(ARG_PAYMENT_DATA));
        } else if (method == AFTERPAY) {
            showWebView();
            presenter.setPaymentUrl(getPaymentUrl() + "?token=" + CartManager.getInstance().getOrderToken());
        }
        return view;
    }

    /**
     * Catches the provider's return to one of the terminal URLs; other pages load as usual. Klarna
     * completes with the page's token, Afterpay by placeOrder; their pages' failure needs no call.
     */
    boolean handleReturnUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("ok") || host.equals("fail") || host.equals("timeout"))) {
            return false;
        }
        int method = getArguments().getInt(ARG_PAYMENT_METHOD);
        if (host.equals("timeout") || host.equals("fail") && (method == KLARNA || method == AFTERPAY)) {
            showPaymentFailed();
        } else if (method == KLARNA) {
            presenter.saveCard(uri.getQueryParameter("authToken"));
        } else if (method == AFTERPAY) {
            presenter.placeOrder();
        } else {
            presenter.applyVoucher(uri.getQueryParameter(RESULT_PARAMETER));
        }
        return true;
    }

    /** A value of the chosen method's data, "" when it has none. */
    private String paymentData(String key) {
        try {
            return new JSONObject(getArguments().getString(ARG_PAYMENT_DATA)).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public void setPresenter(PaymentContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showReceipt(PaymentResponseHandler paymentResponseHandler) {
        loadUrl(paymentResponseHandler.getCardEntryUrl());
    }

    @Override
    public void showError(String text) {
        if (message != null) {
            message.setText(text);
            message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getPaymentUrl() {
        return paymentData("paymentUrl");
    }

    /** The order is placed: its confirmation replaces the payment step. */
    @Override
    public void showTotal(String orderNumber) {
        show(confirmation);
    }

    @Override
    public void trackPurchase(Map<String, Object> map) {
    }

    /** The paid order: its confirmation reads the cart and profile it was paid from. */
    @Override
    public void showOrderSummary(String orderNumber, List<PurchaseLine> lines, CartManager cartManager, CustomerProfile customerProfile) {
        confirmation = OrderConfirmationFragment.newInstance(orderNumber);
        new OrderConfirmationPresenter(confirmation, requireContext(), cartManager, CartPersistence.getInstance(),
                customerProfile, BasketMenuHelper.getInstance());
    }

    @Override
    public String getOrderButtonTitle() {
        return getString(R.string.payment_order_button_title);
    }

    @Override
    public String getCardErrorMessage() {
        return getString(R.string.payment_card_error);
    }

    @Override
    public String getNetworkErrorMessage() {
        return getString(R.string.payment_network_error);
    }

    @Override
    public String getClientToken() {
        return paymentData("clientToken");
    }

    @Override
    public String getPaymentMethodCategory() {
        return paymentData("paymentMethodCategory");
    }

    /** The payment error screen takes the payment step's place, in the back stack too. */
    @Override
    public void showPaymentFailed() {
        setLoading(false);
        FragmentManager fragments = getParentFragmentManager();
        fragments.popBackStack();
        fragments.beginTransaction().replace(getId(), PaymentErrorFragment.newInstance()).addToBackStack(null).commit();
    }

    /** Google Pay's answer (Checkout): a declined payment comes as an error. */
    @Override
    public void onErrorMessage(String msg) {
        showPaymentFailed();
    }

    @Override
    public void onErrorCode(int code) {
        showPaymentFailed();
    }

    @Override
    public void onCheckoutComplete() {
        setLoading(false);
    }

    @Override
    public void onRequestFinished() {
        setLoading(false);
    }

    private void show(Fragment next) {
        setLoading(false);
        getParentFragmentManager().beginTransaction()
                .replace(((View) getView().getParent()).getId(), next)
                .commit();
    }

    @Override
    public String getFallbackErrorMessage() {
        return getString(R.string.payment_fallback_error);
    }

    @Override
    public void showTotals(String payerRef, String sessionKey, String transactionRef) {
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** A signed-in customer with stored cards: the cards to pay with. */
    @Override
    public void navigateToConfirmation() {
        setLoading(false);
        storedCards.setAdapter(new StoredCardRecyclerAdapter(this, CustomerProfile.getInstance().getCards(), false));
        storedCards.setVisibility(View.VISIBLE);
    }

    /** The chosen stored card pays through the hosted page. */
    @Override
    public void onItemClick(int position) {
        storedCards.setVisibility(View.GONE);
        presenter.selectPaymentMethod(position);
    }

    @Override
    public void onDeleteClick(int position, CardInfo card) {
    }

    @Override
    public void setLoading(boolean show) {
        if (loading != null) {
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refreshView() {
        setLoading(false);
    }

    @Override
    public void showStockConflict(int code) {
        showError(getString(R.string.payment_stock_conflict));
    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }
}
