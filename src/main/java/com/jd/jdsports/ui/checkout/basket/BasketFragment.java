/*
 * Binds the basket screen to a presenter received through setPresenter. onCreateView wires the
 * product and gift-card lists, the promo code, gift card, checkout and Google Pay buttons and
 * pull-to-refresh to presenter calls, and the presenter answers through the view callbacks below.
 * Most callbacks end in renderBasket, which rebuilds every list from presenter and CartManager
 * state rather than patching rows. Gift cards change in two steps: a submitted list waits as
 * pending until the presenter reports redemptions, and only then becomes the confirmed list. The
 * presenter must be set before onResume runs or any button is pressed.
 */
package com.jd.jdsports.ui.checkout.basket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.model.plu.PluMapping;
import app.cart2.CartManager;
import app.cart2.PaymentMethod;
import app.config2.LoyaltyConfig;
import app.model.giftcard.GiftCardBalance;
import app.model.giftcard.GiftCardCredentials;
import app.model.giftcard.GiftCardRedemption;
import app.model.giftcard.Money;
import app.response.CallResult;

import com.jd.ifa.R;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.ui.list.RecyclerItemDecoration;
import com.jd.jdsports.ui.modal.views.ModalActivity;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The basket: its lines and promotion groups (BasketAdapter), promo code, gift cards, totals and
 * the checkout, PayPal and Google Pay buttons. Driven by BasketPresenter.
 */
public class BasketFragment extends Fragment implements BasketContract$View, BasketAdapter.QuantityListener,
        BasketAdapter.ModalPageListener, BasketAdapter.ProductDetailsListener, GiftCardAdapter.RemoveGiftCard {

    /**
     * Set through setPresenter; every handler except onAttach calls it without a null check.
     */
    BasketContract$Presenter presenter;
    /**
     * Shared cart instance: renderBasket reads the line count and subtotal from it, and onResume
     * passes its products to the presenter.
     */
    CartManager cartManager = CartManager.getInstance();
    /**
     * Gates the promo code: apply sends a code only while this is true, and showPromoResult shows
     * one result and lowers it.
     */
    boolean textChanged;

    private View rootView;
    /**
     * Gift cards already accepted. applyGiftCard builds on it, onGiftCardRemove edits it and
     * hideSignIn empties it.
     */
    private final List<GiftCardCredentials> giftCards = new ArrayList<>();
    /**
     * Card list sent by applyGiftCard and waiting for showDeliveryOptions; null when no apply is
     * outstanding.
     */
    private List<GiftCardCredentials> pendingGiftCards;
    /**
     * Created empty in onCreateView; rows arrive only through showDeliveryOptions.
     */
    private GiftCardAdapter giftCardAdapter;

    public static BasketFragment newInstance() {
        return new BasketFragment();
    }

    @Override
    public void setPresenter(BasketContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The presenter may not be set yet when the fragment attaches, so forwarding the context
        // is skipped then.
        if (presenter != null) {
            presenter.onAttach(context);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_basket, container, false);
        RecyclerView products = rootView.findViewById(R.id.basket_products_list);
        products.setLayoutManager(new LinearLayoutManager(getContext()));
        products.addItemDecoration(new RecyclerItemDecoration(getContext()));
        RecyclerView giftCardList = rootView.findViewById(R.id.basket_gift_cards_list);
        giftCardList.setLayoutManager(new LinearLayoutManager(getContext()));
        giftCardAdapter = new GiftCardAdapter(new ArrayList<>(), this);
        giftCardList.setAdapter(giftCardAdapter);

        CustomEditText promoInput = rootView.findViewById(R.id.basket_promo_code_input);
        promoInput.addTextChangedListener(new BasketFragment$1(this));
        rootView.findViewById(R.id.basket_promo_code_apply).setOnClickListener(v -> {
            // Trimming makes a blank entry empty, so whitespace alone is never sent.
            String code = promoInput.getText().toString().trim();
            if (textChanged && !code.isEmpty()) {
                presenter.onProductSelected(code);
            }
        });
        rootView.findViewById(R.id.basket_gift_card_apply).setOnClickListener(v -> applyGiftCard());
        rootView.findViewById(R.id.basket_checkout_button).setOnClickListener(new BasketFragment$2(this));
        // The Google Pay button calls onDeliveryChanged on the presenter.
        rootView.findViewById(R.id.basket_google_pay_button).setOnClickListener(v -> presenter.onDeliveryChanged());
        SwipeRefreshLayout refresh = rootView.findViewById(R.id.basket_swipe_refresh);
        // Pull-to-refresh asks for a reload; notifyUpdated or setRefreshing(false) stops the
        // spinner.
        refresh.setOnRefreshListener(() -> presenter.refreshBasket());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter starts before the lists are built from its state.
        presenter.start();
        renderBasket();
        // the basket visit fetches the lines' social-proof tags (then showSaveAddress draws them)
        JSONArray groupLines = new JSONArray();
        // Flattens the lines of every promotion group, in group order, into one array: groups of 2
        // and 3 lines give 5 entries.
        for (int i = 0; i < presenter.getItemCount(); i++) {
            JSONArray items = presenter.getBasketItems(i);
            for (int j = 0; j < items.length(); j++) {
                groupLines.put(items.opt(j));
            }
        }
        presenter.updateBasket(cartManager.getCartProducts(), groupLines);
    }

    private void applyGiftCard() {
        // The number is required; the pin may be empty and is sent as entered.
        String number = ((CustomEditText) rootView.findViewById(R.id.basket_gift_card_number)).getText().toString().trim();
        String pin = ((CustomEditText) rootView.findViewById(R.id.basket_gift_card_pin)).getText().toString().trim();
        if (!number.isEmpty()) {
            // Works on a copy, so the accepted list stays unchanged until the answer arrives: with
            // two accepted cards, the request carries three.
            List<GiftCardCredentials> cards = new ArrayList<>(giftCards);
            cards.add(new GiftCardCredentials(number, pin));
            pendingGiftCards = cards;
            // A further copy goes to the presenter, so the pending list is not shared with it.
            presenter.setDeliveryOptions(new ArrayList<>(cards));
        }
    }

    /**
     * Removing a card sends the cards still entered; the server replaces the applied list.
     */
    @Override
    public void onGiftCardRemove(int position) {
        // Out-of-range positions are ignored. Unlike applying, removal changes the accepted list
        // at once, before any answer.
        if (position >= 0 && position < giftCards.size()) {
            giftCards.remove(position);
            presenter.setDeliveryOptions(new ArrayList<>(giftCards));
        }
    }

    /**
     * Lines without a promotion group in one list, then one list per promotion group.
     */
    private void renderBasket() {
        // Presenter callbacks can arrive before onCreateView, when there is no view to fill.
        if (rootView == null) {
            return;
        }
        // An empty cart shows the empty text and skips building lists and totals.
        if (cartManager.getContentsCount() == 0) {
            rootView.findViewById(R.id.basket_empty_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.basket_contents).setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.basket_empty_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.basket_contents).setVisibility(View.VISIBLE);
        // The main list gets no group object and index -1, while each group list below gets its
        // group and its index.
        BasketAdapter adapter = new BasketAdapter(getContext(), presenter.getAllItems(), null, false, true, -1, this, this, this);
        // The cast requires the presenter to also be a BasketAdapterTaggStarDataModel; otherwise
        // it throws ClassCastException.
        adapter.setTaggStarDataModel((BasketAdapterTaggStarDataModel) presenter);
        ((RecyclerView) rootView.findViewById(R.id.basket_products_list)).setAdapter(adapter);
        LinearLayout groups = rootView.findViewById(R.id.basket_promo_groups_container);
        // Cleared first so that repeated renders do not stack duplicate group lists.
        groups.removeAllViews();
        for (int i = 0; i < presenter.getItemCount(); i++) {
            RecyclerView groupList = new RecyclerView(getContext());
            groupList.setLayoutManager(new LinearLayoutManager(getContext()));
            BasketAdapter groupAdapter = new BasketAdapter(getContext(), presenter.getBasketItems(i), presenter.getBasketItem(i), true, true, i, this, this, this);
            groupAdapter.setTaggStarDataModel((BasketAdapterTaggStarDataModel) presenter);
            groupList.setAdapter(groupAdapter);
            groups.addView(groupList);
        }
        // Only the subtotal is formatted here, from CartManager in the device locale; the next
        // three labels take presenter strings as they are.
        setText(R.id.basket_subtotal, PriceFormatter.formatPrice(getContext(), cartManager.getProductsSubtotalAmount(), cartManager.getProductsSubtotalCurrency(), false, Locale.getDefault()));
        setText(R.id.basket_savings, presenter.getCurrencyCode());
        setText(R.id.basket_total, presenter.getCheckoutToken());
        setText(R.id.basket_balance_to_pay, presenter.getBasketId());
    }

    private void setText(int id, String text) {
        ((CustomTextView) rootView.findViewById(id)).setText(text);
    }

    private void showMessageText(String text) {
        if (rootView != null) {
            CustomTextView message = rootView.findViewById(R.id.basket_message);
            message.setText(text);
            // Null or empty hides the message, which is how the callers below clear it.
            message.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onQuantityChanged(int position, boolean hasHeaderFooter, int quantityLimit, boolean increment) {
        // Forwarded unchanged; the presenter decides the new quantity against the limit.
        presenter.updateQuantity(position, hasHeaderFooter, quantityLimit, increment);
    }

    @Override
    public void openModalPage(String modalPageId) {
        startActivity(ModalActivity.createIntent(getContext(), modalPageId));
    }

    @Override
    public void openProductDetails(String sku) {
        // product pages open through the app's links
    }

    @Override
    public void showSignIn() {
        showMessageText(null);
    }

    @Override
    public void hideSignIn() {
        // Drops the accepted cards without telling the presenter or redrawing the gift card list.
        giftCards.clear();
    }

    @Override
    public void showBasket(JSONArray products, JSONArray promotionGroups, String totalString, String appliedCodesString) {
        // The arrays and total passed in are not read; the lists are rebuilt from presenter state.
        renderBasket();
        CustomTextView codes = rootView.findViewById(R.id.basket_applied_codes);
        codes.setText(appliedCodesString);
        // A null or empty codes string hides the applied-codes label.
        codes.setVisibility(appliedCodesString == null || appliedCodesString.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        // Only the Google Pay button is hidden; renderBasket handles the empty text.
        rootView.findViewById(R.id.basket_google_pay_button).setVisibility(View.GONE);
    }

    @Override
    public void hideBasket() {
        showMessageText(getString(R.string.item_out_of_stock));
    }

    @Override
    public void setButtonsVisible(boolean show, boolean accelerated) {
        // The accelerated flag is not read; only the checkout button is toggled.
        rootView.findViewById(R.id.basket_checkout_button).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCheckoutButtonEnabled(boolean enable) {
        // Guarded because setCheckoutEnabled can call it before the view exists.
        if (rootView != null) {
            rootView.findViewById(R.id.basket_checkout_button).setEnabled(enable);
        }
    }

    @Override
    public void dismissDialog() {
        showMessageText(null);
    }

    @Override
    public void showItemRemoved(String productName, boolean minus1) {
        // The product name alone becomes the message; minus1 is not read.
        showMessageText(productName);
    }

    @Override
    public void notifyUpdated() {
        // Ends the request state: hides the progress view, stops the pull spinner, then redraws.
        setDeliveryVisible(false);
        ((SwipeRefreshLayout) rootView.findViewById(R.id.basket_swipe_refresh)).setRefreshing(false);
        renderBasket();
    }

    /**
     * The presenter raises this while a request runs and lowers it when the answer is in.
     */
    @Override
    public void setDeliveryVisible(boolean show) {
        if (rootView != null) {
            // Shown while a request runs; showError, showNoStock and hideLoading all lower it.
            rootView.findViewById(R.id.basket_progress).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showDeliveryInfo() {
        renderBasket();
    }

    /**
     * The PayPal express redirect prepared on checkout: the checkout goes on to sign in or guest.
     */
    @Override
    public void showMessage(String message) {
        // The message text is not read. The check is false when the fragment has no activity.
        if (getActivity() instanceof CheckoutActivity) {
            ((CheckoutActivity) getActivity()).showSignInOrGuest();
        }
    }

    @Override
    public void hideKeyboard() {
        // With nothing focused there is no window token to close the keyboard from.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void setProgressVisible(boolean loading) {
        // Shows the gift card container while loading is true and hides it otherwise.
        rootView.findViewById(R.id.basket_gift_card_container).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRefreshing(boolean show) {
        ((SwipeRefreshLayout) rootView.findViewById(R.id.basket_swipe_refresh)).setRefreshing(show);
    }

    @Override
    public void showItemDetails(JSONObject productDetails, int availabilityStatus, CartManager cartManager) {
        renderBasket();
    }

    @Override
    public void showBasketItems(JSONArray items) {
        boolean payPal = false;
        for (int i = 0; i < items.length(); i++) {
            // The PayPal button shows if any entry equals "PAYPAL" exactly, case included:
            // ["CARD","PAYPAL"] shows it, an empty array hides it.
            payPal |= "PAYPAL".equals(items.optString(i));
        }
        rootView.findViewById(R.id.basket_paypal_button).setVisibility(payPal ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInteractive(boolean interactive) {
        // Only the promo apply button follows this; other buttons keep their state.
        rootView.findViewById(R.id.basket_promo_code_apply).setEnabled(interactive);
    }

    /**
     * Google Pay is active for this cart: its button shows.
     */
    @Override
    public void showCheckoutError(PaymentMethod paymentMethod) {
        rootView.findViewById(R.id.basket_google_pay_button).setVisibility(View.VISIBLE);
    }

    @Override
    public void showPaymentOption(LoyaltyConfig loyaltyConfig) {
        CustomTextView banner = rootView.findViewById(R.id.basket_loyalty_banner);
        // loyaltyConfig must be non-null here.
        banner.setText(loyaltyConfig.getLoyaltyText());
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeliveryOption(PluMapping pluMapping) {
        renderBasket();
    }

    @Override
    public void showError() {
        setDeliveryVisible(false);
    }

    @Override
    public void showSaveAddress() {
        renderBasket();
    }

    @Override
    public void showDeliveryOptions(ArrayList<GiftCardRedemption> basketList, ArrayList<GiftCardBalance> splitList) {
        // Pending cards become accepted only when the answer has as many redemptions as cards
        // sent. Sending 3 and getting 2 back keeps the previous accepted list; a null answer
        // counts as 0.
        if (pendingGiftCards != null && pendingGiftCards.size() == (basketList != null ? basketList.size() : 0)) {
            giftCards.clear();
            giftCards.addAll(pendingGiftCards);
        }
        // Cleared on either outcome, so a later answer cannot confirm this request.
        pendingGiftCards = null;
        // The list shows the server's redemptions, not the entered cards.
        giftCardAdapter.setGiftCards(basketList != null ? basketList : new ArrayList<>());
        giftCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPromoResult(boolean isSuccess, CallResult inCallResult) {
        // Results that arrive without a pending code change are dropped.
        if (!textChanged) {
            return;
        }
        // Lowered first, so a second result for the same entry is ignored.
        textChanged = false;
        CustomTextView result = rootView.findViewById(R.id.basket_promo_code_result);
        // On failure the text comes from inCallResult, which must then be non-null.
        result.setText(isSuccess ? getString(R.string.checkout_promo_applied) : inCallResult.getMessage());
        result.setVisibility(View.VISIBLE);
    }

    /**
     * The presenter passes a string resource here to tell the user why the basket did not change.
     */
    @Override
    public void updateItemQuantity(int position, boolean increase) {
        // The position argument is treated as a string resource id.
        showMessageText(getString(position));
        // A promo not-applied message is also shown as a failed promo result, built as a
        // CallResult with code 405 and the same text; it appears only while a code change is
        // pending.
        if (position == R.string.dialog_promo_code_not_applied_message && textChanged) {
            showPromoResult(false, new CallResult(405, getString(position)));
        }
    }

    @Override
    public void showNoStock() {
        // Only lowers the progress view; the basket is not redrawn.
        setDeliveryVisible(false);
    }

    @Override
    public void setCheckoutEnabled(boolean enabled) {
        setCheckoutButtonEnabled(enabled);
    }

    @Override
    public void showEmptyBasket() {
        renderBasket();
    }

    @Override
    public void hideEmptyBasket() {
        renderBasket();
    }

    @Override
    public void showLoading() {
        // Loading is shown through the same progress view as setDeliveryVisible.
        setDeliveryVisible(true);
    }

    @Override
    public void hideLoading() {
        setDeliveryVisible(false);
    }

    @Override
    public void showPaymentMethod(String method, LoyaltyConfig config) {
        CustomTextView banner = rootView.findViewById(R.id.basket_loyalty_banner);
        // The method string fills the loyalty member text.
        banner.setText(getString(R.string.checkout_loyalty_member, method));
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVoucher(Money voucher) {
        // Overwrites the balance that renderBasket wrote until the next render; a null voucher
        // blanks it.
        setText(R.id.basket_balance_to_pay, voucher != null ? voucher.getFormattedAmount(false) : "");
    }

    @Override
    public void showDeliveryMessage(Money deliveryPrice) {
        CustomTextView total = rootView.findViewById(R.id.basket_gift_card_total);
        // Formatted with true here, unlike showVoucher; a null price blanks the text but the label
        // still shows.
        total.setText(deliveryPrice != null ? deliveryPrice.getFormattedAmount(true) : "");
        total.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshView() {
        // A full rebuild, as in the other redraw callbacks.
        renderBasket();
    }
}
