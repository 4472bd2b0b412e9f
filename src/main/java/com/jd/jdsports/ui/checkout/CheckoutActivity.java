/*
 * Runs the basket and checkout flow inside one activity. The basket fragment sits in the content
 * frame. A signed-in customer, or a finished guest checkout, moves to an inflated details layout
 * added over the hidden basket, while sign-in uses a back-stacked login fragment. The details
 * stage walks through address, delivery option or store, billing and payment type. Each step fires
 * a CartManager or tracker call whose answer lands in one of the listener callbacks below, and the
 * busy spinner usually shows before a call and hides in its answer. A non-null details field marks
 * that the stage is showing; choosing a payment removes it and opens PaymentFragment.
 */
package com.jd.jdsports.ui.checkout;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import analytics.taggstar.TaggStarRemoteRepository;
import analytics.taggstar.VisitTracker;
import app.cart2.CartManager;
import app.cart2.CouponLine;
import app.cart2.PaymentMethod;
import app.config.AppEnvironment;
import app.config.ConfigApi;
import app.config.ConfigManager;
import app.callback.ResultCallback;
import app.customer.account2.AddressSummary;
import app.customer.account2.CustomerAddress;
import app.customer.account2.CustomerProfile;
import app.response.CallResult;
import app.tracking.core.ClientHeaders;
import payment.callbacks.ListListener;
import payment.callbacks.PaymentListener;

import com.jd.ifa.R;
import com.jd.jdsports.ConfigDecryptor;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.databinding.ActivityCheckoutBinding;
import com.jd.jdsports.databinding.ActivityCheckoutBindingImpl;
import com.jd.jdsports.ui.account.login.CustomerLoginFragment;
import com.jd.jdsports.ui.account.login.CustomerLoginPresenter;
import com.jd.jdsports.ui.checkout.basket.BasketFragment;
import com.jd.jdsports.ui.checkout.basket.BasketPresenter;
import com.jd.jdsports.ui.checkout.payment.PaymentErrorFragment;
import com.jd.jdsports.ui.checkout.payment.PaymentFragment;
import com.jd.jdsports.ui.customviews.address.BillingAddressView;
import com.jd.jdsports.ui.customviews.address.DeliveryAddressView;
import com.jd.jdsports.ui.customviews.checkout.DeliveryMethodView;
import com.jd.jdsports.ui.customviews.checkout.OrderTotalsView;
import com.jd.jdsports.ui.customviews.checkout.PaymentTypeView;
import com.jd.jdsports.ui.customviews.checkout.StoreDeliveryView;
import com.jd.jdsports.ui.list.PaymentTypeAdapter;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.CustomTextView;
import com.jd.jdsports.util.format.PriceFormatter;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The basket and checkout screen, opened by DeepLinkNavigator.openCheckout. It shows the basket
 * first; the basket's checkout leads to sign in or guest checkout, then to the checkout stage
 * (delivery address, delivery method or click and collect, billing address, payment type), and the
 * payment type to PaymentFragment.
 */
public class CheckoutActivity extends AppCompatActivity implements PaymentListener, Checkout.CheckoutListener,
        AdapterView.OnItemSelectedListener, ListListener, ResultCallback<Customer> {

    /** The screen key CustomerLoginFragment gets for the checkout's sign in. */
    public static final String LOGIN_SCREEN_CHECKOUT = "loginScreenCheckout";

    /**
     * Built in onCreate; its toolbar, title, spinner and content frame are used throughout.
     */
    ActivityCheckoutBinding binding;
    /**
     * The inflated details layout while it is shown, else null; most callbacks check it, so
     * answers that arrive after the stage is gone are ignored.
     */
    private View details;
    /**
     * Replaced with the cart's options when they arrive; positions in the delivery options list
     * index into it.
     */
    private List<CouponLine> deliveryOptions = new ArrayList<>();
    /**
     * Active payment methods only, in cart order; the payment adapter's selected position indexes
     * this list.
     */
    private List<PaymentMethod> paymentMethods = new ArrayList<>();
    private PaymentTypeAdapter paymentTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding wraps a layout inflated without a parent, and the binding's root becomes the
        // content view.
        binding = new ActivityCheckoutBindingImpl(null, LayoutInflater.from(this).inflate(R.layout.activity_checkout, null));
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        binding.toolbar.setNavigationOnClickListener(new CheckoutActivity$1(this));
        // On recreation the fragment manager restores the basket itself, so it is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            showBasket();
        }
    }

    private void showBasket() {
        BasketFragment fragment = BasketFragment.newInstance();
        // The presenter is handed the fragment and its collaborators at construction; this
        // activity keeps no reference to it.
        new BasketPresenter(fragment, CartManager.getInstance(), new ConfigDecryptor(), CustomerProfile.getInstance(),
                FasciaConfig.getInstance(), AppEnvironment.getInstance(), new ClientHeaders(this), AppUtils.getTracker(),
                ConfigManager.getInstance(ConfigApi.getInstance()),
                VisitTracker.Companion.getInstance(TaggStarRemoteRepository.Companion.getInstance()));
        // The basket is not put on the back stack, so handleClick finishes the activity once
        // nothing is stacked above it.
        getSupportFragmentManager().beginTransaction().replace(R.id.checkout_content_frame, fragment).commit();
    }

    /**
     * The toolbar's back arrow: from the checkout stage back to the basket, else out.
     */
    void handleClick() {
        // The details stage is a plain view, not a fragment, so back removes it by hand and shows
        // the basket again before the back stack is consulted.
        if (details != null) {
            binding.contentFrame.removeView(details);
            details = null;
            binding.toolbarTitle.setText(R.string.checkout_basket_title);
            setBasketVisible(true);
            return;
        }
        // Otherwise a stacked screen such as login or payment is popped; the activity closes only
        // when there is nothing to pop.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        finish();
    }

    /**
     * The basket's checkout: a signed-in customer goes on to the checkout stage; anyone else first
     * signs in (CustomerLoginPresenter.checkoutLogin) or goes on as a guest.
     */
    public void showSignInOrGuest() {
        // A valid session skips login and goes straight to the details stage.
        if (AppUtils.getTracker().hasValidSession(this)) {
            showCheckoutDetails();
            return;
        }
        // Login is back-stacked, so back from it returns to the basket.
        CustomerLoginFragment login = CustomerLoginFragment.newInstance(LOGIN_SCREEN_CHECKOUT, false);
        new CustomerLoginPresenter(login, AppUtils.getTracker(), CartManager.getInstance());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.checkout_content_frame, login).addToBackStack(null).commit();
    }

    /**
     * Guest checkout (Checkout.startCheckout): the cart takes the guest, then the checkout stage
     * follows.
     */
    public void checkoutAsGuest() {
        // The spinner stays on until onCheckoutComplete or an error callback hides it.
        setBusy(true);
        new Checkout(this, this).startCheckout();
    }

    @Override
    public void onCheckoutComplete() {
        setBusy(false);
        showCheckoutDetails();
    }

    @Override
    public void onErrorMessage(String msg) {
        setBusy(false);
        // The message shows only when the login fragment is on screen; anywhere else only the
        // spinner is hidden.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.checkout_content_frame);
        if (shown instanceof CustomerLoginFragment) {
            ((CustomerLoginFragment) shown).showError(msg, false);
        }
    }

    @Override
    public void onErrorCode(int code) {
        // Turns the code into text and reuses the message path.
        onErrorMessage(AppUtils.getErrorMessage(this, code));
    }

    @Override
    public void onRequestFinished() {
        setBusy(false);
    }

    /**
     * The checkout stage over the basket. The delivery and billing countries are fetched for its
     * spinners.
     */
    public void showCheckoutDetails() {
        // Already showing, so a second call adds no second copy of the stage.
        if (details != null) {
            return;
        }
        // Coming from login, the login fragment is popped so the basket is back in the frame
        // before it is hidden under the stage.
        if (getSupportFragmentManager().findFragmentById(R.id.checkout_content_frame) instanceof CustomerLoginFragment) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        // Inflated with the frame as parent to get its layout params, but attached by hand only
        // after the basket is hidden.
        details = LayoutInflater.from(this).inflate(R.layout.checkout_details, binding.contentFrame, false);
        setBasketVisible(false);
        binding.contentFrame.addView(details);
        binding.toolbarTitle.setText(R.string.checkout_checkout);
        DeliveryAddressView deliveryAddress = details.findViewById(R.id.delivery_address_view);
        // Delivery continue validates the form for the selected country; a null message means the
        // form is valid. That clears the message line and sends the country and the typed postcode
        // to CartManager.signIn.
        deliveryAddress.setContinueButtonClickListener(v -> deliveryAddress.validateAddress((message, field) -> {
            showDetailsMessage(message);
            if (message == null) {
                setBusy(true);
                CartManager.getInstance().signIn(this, selectedDeliveryCountry(),
                        ((CustomEditText) deliveryAddress.findViewById(R.id.address_input_postcode)).getText().toString());
            }
        }, "delivery", selectedDeliveryCountry()));
        // signed in: the saved addresses to choose from; else the address found by postcode
        Spinner addresses = deliveryAddress.findViewById(R.id.delivery_address_spinner);
        // This activity handles selections for both saved addresses and postcode suggestions, and
        // onItemSelected tells them apart by item type.
        addresses.setOnItemSelectedListener(this);
        boolean signedIn = AppUtils.getTracker().hasValidSession(this);
        // Postcode lookup is offered only to guests; signed-in customers pick from their saved
        // addresses.
        deliveryAddress.setPostcodeLookupVisible(!signedIn);
        if (signedIn) {
            List<CustomerAddress> saved = new ArrayList<>();
            // Copies the profile's addresses in index order, so spinner positions equal profile
            // indices, which onItemSelected relies on when it marks the primary address.
            for (int i = 0; i < CustomerProfile.getInstance().getAddressCount(); i++) {
                saved.add(CustomerProfile.getInstance().getAddress(i));
            }
            addresses.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, saved));
            deliveryAddress.setAddressSpinnerVisible(true);
        }
        // Each lookup puts a new suggestions adapter into the same spinner, replacing any saved
        // addresses, and requests predictions for the trimmed, URL-encoded postcode.
        deliveryAddress.findViewById(R.id.delivery_address_lookup_button).setOnClickListener(v -> {
            PredictiveAddressAdapter suggestions = new PredictiveAddressAdapter(this);
            addresses.setAdapter(suggestions);
            deliveryAddress.setAddressSpinnerVisible(true);
            suggestions.requestPredictions(Uri.encode(((CustomEditText) deliveryAddress.findViewById(R.id.delivery_address_lookup_postcode))
                    .getText().toString().trim()), selectedDeliveryCountry());
        });
        DeliveryMethodView deliveryMethod = details.findViewById(R.id.delivery_method_view);
        StoreDeliveryView storeDelivery = details.findViewById(R.id.store_delivery_view);
        storeDelivery.setDisplayMetrics(getResources().getDisplayMetrics());
        // Positions index deliveryOptions; a click-and-collect option is redirected to the collect
        // button's handler instead of being set as the delivery method.
        deliveryMethod.getDeliveryOptionsList().setOnItemClickListener((parent, view, position, id) -> {
            if (deliveryOptions.get(position).isClickAndCollect()) {
                details.findViewById(R.id.checkout_click_collect_button).performClick();
                return;
            }
            deliveryMethod.setCheckboxSelected(position);
            setBusy(true);
            CartManager.getInstance().setDeliveryMethod(deliveryOptions.get(position).getId(), null, this);
        });
        // The collect and home delivery buttons swap the store finder and the delivery options
        // list.
        details.findViewById(R.id.checkout_click_collect_button).setOnClickListener(v -> {
            storeDelivery.setVisibility(View.VISIBLE);
            deliveryMethod.setVisibility(View.GONE);
        });
        details.findViewById(R.id.checkout_home_delivery_button).setOnClickListener(v -> {
            storeDelivery.setVisibility(View.GONE);
            deliveryMethod.setVisibility(View.VISIBLE);
        });
        // The locate button shows the store progress indicator and sends the typed location to
        // CartManager.
        storeDelivery.setStoreDeliveryLocationButtonListener(v -> {
            storeDelivery.setStoreDeliveryProgressIndicator(true);
            CartManager.getInstance().applyGiftcard(storeDelivery.getStoreDeliveryLocationInputText(), this);
        });
        // The chosen store is set together with the click-and-collect option's id, which is null
        // when no such option has been loaded.
        storeDelivery.setStoresForCollectionClickListener((parent, view, position, id) -> {
            setBusy(true);
            CartManager.getInstance().setDeliveryMethodWithStore(clickAndCollectMethodId(),
                    storeDelivery.getStoreAt(position).getReference(), this);
        });
        BillingAddressView billingAddress = details.findViewById(R.id.billing_address_view);
        // the billing form continues by its large button (BillingAddressView), not the form's own
        billingAddress.findViewById(R.id.address_continue_button).setVisibility(View.GONE);
        billingAddress.setContinueButtonVisible(true);
        billingAddress.setContinueButtonClickListener(v -> sendAddresses());
        PaymentTypeView paymentType = details.findViewById(R.id.payment_type_view);
        paymentType.setPaymentContinueButtonClickListener(v -> startPayment());
        // Totals show at once from the cart's current state, and then the cart is fetched again.
        updateTotals();
        CartManager.getInstance().fetchCart(this);
    }

    /**
     * The billing continue: the delivery and billing addresses and the delivery go on the cart
     * (updateCheckoutDetails, answered in onUpdateComplete) before the payment types show. A guest's
     * typed addresses are first kept as a guest customer's, which gives them the ids the cart takes;
     * "same as delivery" (checked at first) makes the delivery address the billing one too.
     */
    private void sendAddresses() {
        // A signed-in customer's addresses are already on the profile, so the cart is updated
        // directly.
        if (AppUtils.getTracker().hasValidSession(this)) {
            setBusy(true);
            CartManager.getInstance().updateCheckoutDetails(CustomerProfile.getInstance(), this, true, null);
            return;
        }
        DeliveryAddressView delivery = details.findViewById(R.id.delivery_address_view);
        BillingAddressView billing = details.findViewById(R.id.billing_address_view);
        boolean sameAsDelivery = ((CheckBox) billing.findViewById(R.id.billing_address_same_as_delivery_checkbox)).isChecked();
        (sameAsDelivery ? delivery : billing).validateAddress((message, field) -> {
            showDetailsMessage(message);
            if (message == null) {
                // The guest's own name is taken from the delivery form, even when the billing
                // address is separate.
                Customer guest = new Customer();
                guest.setGuest(true);
                guest.setFirstName(input(delivery, R.id.address_input_first_name));
                guest.setLastName(input(delivery, R.id.address_input_last_name));
                List<com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress> addresses = new ArrayList<>();
                // The delivery address is the default shipping address, and also default billing
                // when the box is checked; with the box unchecked a second, billing-only address
                // is added, so the list has two entries.
                addresses.add(guestAddress(delivery, true, sameAsDelivery));
                if (!sameAsDelivery) {
                    addresses.add(guestAddress(billing, false, true));
                }
                guest.setAddresses(addresses);
                setBusy(true);
                // This activity is the result callback, so the answer comes back to onSuccess or
                // onError.
                AppUtils.getTracker().registerCustomer(new ClientHeaders(this), this, guest, this);
            }
        }, "billing", selectedDeliveryCountry());
    }

    /**
     * Builds one address from a form's fields; the country comes from the delivery country
     * spinner, whichever form is being read.
     */
    private com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress guestAddress(View form, boolean delivery, boolean billing) {
        com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress address = new com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress();
        address.setFirstName(input(form, R.id.address_input_first_name));
        address.setLastName(input(form, R.id.address_input_last_name));
        address.setAddressLine1(input(form, R.id.address_input_address_1));
        address.setAddressLine2(input(form, R.id.address_input_address_2));
        address.setCity(input(form, R.id.address_input_town));
        address.setCounty(input(form, R.id.address_input_county));
        address.setPostcode(input(form, R.id.address_input_postcode));
        address.setCountryCode(selectedDeliveryCountry());
        address.setDefaultShipping(delivery);
        address.setDefaultBilling(billing);
        return address;
    }

    private static String input(View form, int id) {
        // Values are trimmed, so a field holding only spaces gives an empty string.
        return ((CustomEditText) form.findViewById(id)).getText().toString().trim();
    }

    /** The guest customer is kept (CustomerProfile holds it and its addresses' ids). */
    @Override
    public void onSuccess(Customer guest) {
        // The spinner set in sendAddresses stays on until onUpdateComplete.
        CartManager.getInstance().updateCheckoutDetails(CustomerProfile.getInstance(), this, true, null);
    }

    @Override
    public void onError(int code) {
        setBusy(false);
        showDetailsMessage(AppUtils.getErrorMessage(this, code));
    }

    /**
     * A saved address chosen (it becomes the delivery address the cart gets, and its delivery
     * options are fetched) or an address suggestion chosen (its full address is fetched).
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Suggestions are AddressSummary items, and their full address is fetched; saved addresses
        // are CustomerAddress items.
        if (item instanceof AddressSummary) {
            CustomerProfile.getInstance().fetchAddresses(this, ((AddressSummary) item).getId());
        } else if (item instanceof CustomerAddress) {
            for (int i = 0; i < CustomerProfile.getInstance().getAddressCount(); i++) {
                // Marks only the chosen index as primary, which depends on spinner positions
                // matching profile indices as built in showCheckoutDetails.
                CustomerProfile.getInstance().getAddress(i).setPrimaryAddress(i == position);
            }
            setBusy(true);
            CartManager.getInstance().signIn(this, selectedDeliveryCountry(), ((CustomerAddress) item).getPostcode());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** The chosen suggestion's address fills the delivery form. */
    @Override
    public void onItemLoaded(boolean success, AddressSummary address) {
        // Ignored on failure or when the stage has closed in the meantime.
        if (success && details != null) {
            View form = details.findViewById(R.id.delivery_address_view);
            ((CustomEditText) form.findViewById(R.id.address_input_address_1)).setText(address.getAddress1());
            ((CustomEditText) form.findViewById(R.id.address_input_address_2)).setText(address.getAddress2());
            ((CustomEditText) form.findViewById(R.id.address_input_town)).setText(address.getTown());
            ((CustomEditText) form.findViewById(R.id.address_input_county)).setText(address.getCounty());
            ((CustomEditText) form.findViewById(R.id.address_input_postcode)).setText(address.getPostcode());
        }
    }

    @Override
    public void onListLoaded(boolean success, List<AddressSummary> addressList) {
    }

    /** The basket shares the content frame with the checkout stage: it is hidden under it. */
    private void setBasketVisible(boolean visible) {
        Fragment basket = getSupportFragmentManager().findFragmentById(R.id.checkout_content_frame);
        // Only the fragment's view is hidden; the fragment stays in place, so handleClick can show
        // it again.
        if (basket != null && basket.getView() != null) {
            basket.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setBusy(boolean busy) {
        binding.basketSpinner.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    private void showDetailsMessage(String message) {
        // details must be set here, since the message view is looked up inside it.
        CustomTextView text = details.findViewById(R.id.checkout_details_message);
        text.setText(message);
        // A null message hides the line; this is how a step that succeeds clears an earlier error.
        text.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    private String selectedDeliveryCountry() {
        DeliveryMethodView deliveryMethod = details.findViewById(R.id.delivery_method_view);
        Object selected = deliveryMethod.getDeliveryCountrySpinner().getSelectedItem();
        // Falls back to the configured country code while the spinner has no selection, for
        // example before the countries arrive.
        return selected != null ? selected.toString() : FasciaConfig.getInstance().getCountry2();
    }

    private String clickAndCollectMethodId() {
        for (CouponLine option : deliveryOptions) {
            if (option.isClickAndCollect()) {
                return option.getId();
            }
        }
        // Null when the loaded options hold no click-and-collect option.
        return null;
    }

    /**
     * The products, the cart's delivery method and its price, the savings and the total with
     * delivery.
     */
    private void updateTotals() {
        CartManager cart = CartManager.getInstance();
        JSONObject delivery = cart.getDeliveryInfo();
        // Each delivery part becomes an empty string when the cart has no delivery info or no
        // price, so the totals view receives no null for those fields.
        JSONObject deliveryPrice = delivery != null ? delivery.optJSONObject("price") : null;
        ((OrderTotalsView) details.findViewById(R.id.order_totals_view)).setTotals(
                price(cart.getProductsSubtotalAmount(), cart.getProductsSubtotalCurrency()),
                delivery != null ? delivery.optString("name") : "",
                deliveryPrice != null ? price(deliveryPrice.optString("amount"), deliveryPrice.optString("currency")) : "",
                cart.getSavingsFormatted(), price(cart.getTotalAmount(), cart.getTotalCurrency()));
    }

    private String price(String amount, String currency) {
        // A missing amount or currency gives an empty string rather than a partial price.
        return amount != null && currency != null ? PriceFormatter.formatPrice(this, amount, currency, true, Locale.getDefault()) : "";
    }

    /**
     * The payment methods the cart offers (fetched by the basket), each a row to choose.
     */
    private void showPaymentTypes() {
        paymentMethods.clear();
        JSONArray methods = CartManager.getInstance().getPaymentCardsJson();
        // The null check inside the loop condition turns a missing array into an empty list;
        // inactive methods are dropped.
        for (int i = 0; methods != null && i < methods.length(); i++) {
            PaymentMethod method = new PaymentMethod(methods.optJSONObject(i));
            if (method.isActive()) {
                paymentMethods.add(method);
            }
        }
        PaymentTypeView paymentType = details.findViewById(R.id.payment_type_view);
        // A new adapter with position 0 selected is built on every call; continue is enabled only
        // when at least one active method exists.
        paymentTypeAdapter = new PaymentTypeAdapter(paymentMethods, 0);
        paymentType.setPaymentTypeAdapter(paymentTypeAdapter);
        paymentType.setVisibility(View.VISIBLE);
        paymentType.setContinueButtonEnabled(!paymentMethods.isEmpty());
    }

    /**
     * Opens the payment step with the menu code PaymentPresenter.handleMenuAction takes for the
     * chosen method.
     */
    private void startPayment() {
        // The selected row indexes paymentMethods, which showPaymentTypes filled in the same order
        // the adapter shows.
        String name = paymentMethods.get(paymentTypeAdapter.getSelectedPosition()).getName();
        int code;
        // Method names map to the payment step's codes; any name not listed falls back to code 1.
        switch (name) {
            case "PAYPAL": code = 2; break;
            case "KLARNA CREDIT": code = PaymentFragment.KLARNA; break;
            case "GIFTCARD": code = 11; break;
            case "GOOGLE PAY": code = PaymentFragment.GOOGLE_PAY; break;
            case "AFTERPAY":
            case "CLEARPAY":
                // the cart's Afterpay payment is opened first (onCheckComplete), then its page
                setBusy(true);
                // The two deferred-payment names return here; openPayment runs later from
                // onCheckComplete.
                CartManager.getInstance().loadCart(this);
                return;
            default: code = 1; break;
        }
        openPayment(code);
    }

    private void openPayment(int code) {
        // The stage is removed but kept in a local, so the retry listener can put back the same
        // view with its filled-in forms.
        View stage = details;
        binding.contentFrame.removeView(stage);
        details = null;
        // Back-stacked, so back from the payment step pops it; the selected method's additional
        // data goes to the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.checkout_content_frame,
                PaymentFragment.newInstance(code, paymentMethods.get(paymentTypeAdapter.getSelectedPosition()).getAdditionalData()))
                .addToBackStack(null).commit();
        // Try again on the payment error screen: the checkout stage with the payment choice comes back
        getSupportFragmentManager().setFragmentResultListener(PaymentErrorFragment.RETRY, this, (key, result) -> {
            // Registering again under the same key replaces the earlier listener, so a retry
            // restores only the latest stage.
            details = stage;
            setBasketVisible(false);
            binding.contentFrame.addView(stage);
        });
    }

    /** Delivery countries (id 84) arrived: they fill the country spinner. */
    @Override
    public void onCancelComplete(boolean success, CallResult result) {
        // Names become the spinner labels mapped to their codes; LinkedHashMap keeps the array's
        // order, and a repeated name keeps the later code.
        if (success && details != null) {
            Map<String, String> countries = new LinkedHashMap<>();
            JSONArray json = CartManager.getInstance().getDeliveryCountriesJson();
            for (int i = 0; json != null && i < json.length(); i++) {
                countries.put(json.optJSONObject(i).optString("name"), json.optJSONObject(i).optString("code"));
            }
            ((DeliveryMethodView) details.findViewById(R.id.delivery_method_view))
                    .setDeliveryCountryAdapter(new CountrySelectorListAdapter(this, R.layout.country_selector_list_item, countries));
        }
    }

    /** Delivery options for the address (id 72). */
    @Override
    public void onListComplete(boolean success, CallResult result, JSONArray json) {
        // The spinner is hidden even if the stage has closed.
        setBusy(false);
        if (details == null) {
            return;
        }
        if (success) {
            deliveryOptions = CartManager.getInstance().getDeliveryOptions();
            DeliveryMethodView deliveryMethod = details.findViewById(R.id.delivery_method_view);
            deliveryMethod.setDeliveryOptionsListAdapter(new DeliveryOptionsListAdapter(this, R.layout.delivery_option_list_item, deliveryOptions));
            deliveryMethod.setDeliveryOptionsListHeight(deliveryOptions.size(), getResources().getDisplayMetrics().density);
            deliveryMethod.setDeliveryOptionsListVisible(true);
        } else {
            // A failure without a result clears the message line instead of showing a message.
            showDetailsMessage(result != null ? result.getMessage() : null);
        }
    }

    /** Stores for click and collect (id 14). */
    @Override
    public void onRefundComplete(boolean success, CallResult result, JSONObject json) {
        if (details == null) {
            return;
        }
        StoreDeliveryView storeDelivery = details.findViewById(R.id.store_delivery_view);
        storeDelivery.setStoreDeliveryProgressIndicator(false);
        if (success) {
            storeDelivery.setStoresList(false);
            storeDelivery.setStoresListContainerVisible(true);
        } else {
            showDetailsMessage(result.getMessage());
        }
    }

    /** Delivery method set (id 12). */
    @Override
    public void onCaptureComplete(boolean success, CallResult result, JSONObject json) {
        deliveryChosen(success, result);
    }

    /** Store delivery set (id 13). */
    @Override
    public void onSubmitComplete2(boolean success, CallResult result, JSONObject json) {
        deliveryChosen(success, result);
    }

    /**
     * Shared by the home delivery and store delivery answers: it shows or clears the error and
     * refreshes the totals so the new delivery price appears.
     */
    private void deliveryChosen(boolean success, CallResult result) {
        setBusy(false);
        if (details != null) {
            showDetailsMessage(success ? null : result.getMessage());
            updateTotals();
        }
    }

    @Override
    public void onVoidComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onAuthorizeComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onSubmitComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onDeleteComplete(boolean success, CallResult result) {
    }

    /** The cart's Afterpay payment is open (id 111): its page follows in the payment step. */
    @Override
    public void onCheckComplete(boolean success, CallResult result) {
        setBusy(false);
        if (success) {
            // On failure, the stage stays and shows the fallback text if it is still present.
            openPayment(PaymentFragment.AFTERPAY);
        } else if (details != null) {
            showDetailsMessage(getString(R.string.payment_fallback_error));
        }
    }

    @Override
    public void onStatusComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onSaveComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onCancelled() {
        setBusy(false);
    }

    @Override
    public void onFetchComplete(boolean success, CallResult result, JSONObject json) {
    }

    @Override
    public void onPrepareComplete(boolean success, CallResult result) {
    }

    @Override
    public void onFinished() {
        setBusy(false);
    }

    /** The addresses and delivery are on the cart (id 48): the payment types follow. */
    @Override
    public void onUpdateComplete(boolean success, CallResult result, JSONObject payer) {
        // The spinner goes first; success clears the message line and lists the payment types from
        // the cart's current payment methods.
        setBusy(false);
        if (details != null) {
            showDetailsMessage(success ? null : result.getMessage());
            if (success) {
                showPaymentTypes();
            }
        }
    }

    @Override
    public void onResumeComplete(boolean success, CallResult result) {
    }

    @Override
    public void onPauseComplete(boolean success, CallResult result) {
    }
}
