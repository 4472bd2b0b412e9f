/*
 * Loads a customer's account, either from the repository cache or from the network, and pushes it
 * into the account view: name and email, the default billing and delivery addresses, the first
 * entry of a card list from a second request, and a loyalty card panel chosen from the loyalty
 * config. Every load path begins with start, which prepares the view. A network customer fetch
 * chains into the card-list request, and on success only that second request's callbacks clear the
 * loading state. Logout ends the repository session, clears the tracking email and any cart,
 * resets sessionManager and finishes the view.
 */
package com.jd.jdsports.ui.account.customer;

import android.content.Context;

import app.config.ConfigManager;
import app.callback.ResultCallback;
import app.customer.account.CustomerManager;
import app.wishlist.WishListRepository;
import app.customer.account2.CardInfo;
import app.customer.account2.LoyaltyInfo;
import app.cart2.CartManager;
import app.tracking.core.Switchable;

import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.analytics.TrackingUrlSender;
import com.jd.jdsports.util.log.Logger;
import com.privirio.meshcommercesdk.retrofit.model.customer.CardListResponse;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.CustomerAddress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomerAccountPresenter implements CustomerAccountContract$Presenter
{
    private CartManager cartManager;
    private ConfigManager loginManager;
    private CustomerAccountContract$View view;
    private CustomerManager repository;
    private CartPersistence appDataCleaner;
    private WishListRepository sessionManager;
    
    public CustomerAccountPresenter(final CustomerAccountContract$View view, final CustomerManager repository, final WishListRepository sessionManager, final ConfigManager loginManager, final CartManager cartManager, final CartPersistence appDataCleaner) {
        this.view = view;
        this.repository = repository;
        this.sessionManager = sessionManager;
        this.loginManager = loginManager;
        this.cartManager = cartManager;
        this.appDataCleaner = appDataCleaner;
        // Registers this presenter with the view during construction, so the view can call back
        // before any load method runs.
        view.setPresenter(this);
    }
    
    private void handleError(final int n) {
        // Error code 1 is handled by the refresh state instead of a message
        if (n == 1) {
            this.view.setRefreshing(true);
        }
        else {
            // Any code other than 1 is resolved to text by the view and shown as an error.
            this.view.showError(this.view.getMessage(n));
        }
    }
    
    private void displayCredentials(final String customerId, final String email) {
        // The view receives the email first and the id second, the reverse of this method's
        // parameter order.
        this.view.showCredentials(email, customerId);
    }
    
    /**
     * A null or empty list hides the section. Otherwise both strings are shown even when no
     * default address of a type exists, in which case formatAddress yields an empty string for it.
     */
    private void displayAddresses(final List<CustomerAddress> list) {
        if (list != null && !list.isEmpty()) {
            final StringBuilder formatAddress = formatAddress(findAddressByType(list, "billingAddress"));
            final StringBuilder formatAddress2 = formatAddress(findAddressByType(list, "deliveryAddress"));
            this.view.showAddresses(formatAddress.toString(), formatAddress2.toString());
            this.view.setAddressesVisible(true);
        }
        else {
            this.view.setAddressesVisible(false);
        }
    }
    
    /**
     * Only the first card in the response is shown. An empty list just hides the list, while a
     * null response also shows message code 2.
     */
    private void displayDeliveryAddress(final CardListResponse response) {
        if (response != null) {
            if (response.getCards() != null && !response.getCards().isEmpty()) {
                this.view.showAddress((CardInfo)response.getCards().get(0));
                this.view.setAddressListVisible(true);
            }
            else {
                this.view.setAddressListVisible(false);
            }
        }
        else {
            this.view.setAddressListVisible(false);
            this.view.showError(this.view.getMessage(2));
        }
    }
    
    public void displayCard(final LoyaltyInfo loyaltyInfo) {
        // A member gets the member text and expiry. Anyone else gets the guest text with the
        // expiry hidden. Both need a loyalty config to exist. Otherwise the card section is left
        // untouched.
        if (loyaltyInfo != null && loyaltyInfo.isEnrolled() && this.loginManager.getLoyaltyConfig() != null) {
            this.view.setCardSectionVisible(true);
            this.view.showCardNumber(this.loginManager.getLoyaltyConfig().getActive().getLoyaltyImage());
            // The expiry is shown only if it parses; a parse failure leaves the expiry visibility
            // as it was.
            this.displayCardExpiry(loyaltyInfo.getExpiryDate());
        }
        else if (this.loginManager.getLoyaltyConfig() != null) {
            this.view.setCardSectionVisible(true);
            this.view.showCardNumber(this.loginManager.getLoyaltyConfig().getInactive().getLoyaltyImage());
            this.view.showCardExpiry(false);
        }
    }
    
    private void displayCardExpiry(final String expiryDate) {
        // Parses a timestamp with a zone offset and re-renders it as a two-digit month and
        // four-digit year joined by a slash, using the view's formatDate.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM/yyyy", Locale.getDefault());
        Date parse = null;
        try {
            parse = simpleDateFormat.parse(expiryDate);
        }
        catch (ParseException ex) {
            Logger.reportException(ex);
        }
        if (parse != null) {
            this.view.showExpiryDate(this.view.formatDate(parse, simpleDateFormat2));
            this.view.showCardExpiry(true);
        }
    }
    
    private void displayCustomerDetails(final Customer customer) {
        // The full name is shown only when both parts are present, joined by one space. The
        // personal details section is made visible even if neither the name nor the email was
        // shown.
        if (customer.getFirstName() != null && customer.getLastName() != null) {
            final String string = customer.getFirstName() + " " + customer.getLastName();
            this.view.showFullName(string);
        }
        if (customer.getEmail() != null) {
            this.view.showEmail(customer.getEmail());
            this.displayCredentials(customer.getId(), customer.getEmail());
        }
        this.view.setPersonalDetailsVisible(true);
    }
    
    /**
     * Joins the non-empty fields in the order address1, address2, town, postcode. A comma and
     * space is added only after text already exists, so an address with only a town and a postcode
     * gives "town, postcode". A null address gives an empty builder.
     */
    private static StringBuilder formatAddress(final CustomerAddress customerAddress) {
        final StringBuilder sb = new StringBuilder();
        if (customerAddress != null) {
            final String address1 = customerAddress.getAddress1();
            final String address2 = customerAddress.getAddress2();
            final String town = customerAddress.getTown();
            final String postcode = customerAddress.getPostcode();
            if (!isNullOrEmpty(address1)) {
                sb.append(address1);
            }
            if (!isNullOrEmpty(address2)) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(address2);
            }
            if (!isNullOrEmpty(town)) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(town);
            }
            if (!isNullOrEmpty(postcode)) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(postcode);
            }
        }
        return sb;
    }
    
    /**
     * Returns the first address in list order flagged as the default for the requested type. It
     * returns null for a null list, when no address is flagged, or for any type string other than
     * the two accepted ones.
     */
    private static CustomerAddress findAddressByType(final List<CustomerAddress> list, final String type) {
        if (list != null && type != null && (type.equals("billingAddress") || type.equals("deliveryAddress"))) {
            for (final CustomerAddress customerAddress : list) {
                if ((type.equals("billingAddress") && customerAddress.isDefaultBilling()) || (type.equals("deliveryAddress") && customerAddress.isDefaultDelivery())) {
                    return customerAddress;
                }
            }
        }
        return null;
    }
    
    private static boolean isNullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }
    
    public void logout() {
        this.repository.logout(this.view.getContext());
        TrackingUrlSender.INSTANCE.setEmail(null);
        // The cart is cleared, and the signed-out notice shown, only when a cart id exists. The
        // session reset and finish run either way.
        if (this.cartManager.getCartId() != null) {
            this.cartManager.clearCart();
            this.appDataCleaner.clearCart(this.view.getContext().getApplicationContext());
            this.view.showSignedOut();
        }
        this.sessionManager.reset();
        this.view.finish();
    }
    
    public void reloadAccount(final Context context, final String customerId, final Switchable switchable) {
        // Refresh is switched off before reloading; handleError switches it back on if the fetch
        // fails with code 1.
        this.view.setRefreshing(false);
        this.loadAccount(context, customerId, switchable);
    }
    
    /**
     * Always goes to the network, unlike loadCachedAccount.
     */
    public void loadAccount(final Context context, final String customerId, final Switchable switchable) {
        this.start();
        this.fetchCustomer(context, customerId, switchable);
    }
    
    public void loadCachedAccount(final Context context, final String customerId, final Switchable switchable) {
        this.start();
        // A cache hit skips the customer fetch but still requests the card list from the network.
        // A miss falls back to a full fetch.
        final Customer customerById = this.repository.getCustomerById(customerId);
        if (customerById == null) {
            this.fetchCustomer(context, customerId, switchable);
        }
        else {
            this.displayCustomerDetails(customerById);
            this.displayAddresses(customerById.getAddresses());
            this.loadAddressBook(context, customerId, switchable);
            this.displayCard(customerById.getLoyaltyInfo());
        }
    }
    
    public void loadAddressBook(final Context context, final String customerId, final Switchable switchable) {
        if (!isNullOrEmpty(customerId)) {
            // Loading is turned on here and turned off in both callbacks. In the fetchCustomer
            // success path this is also what ends the loading state started there.
            this.view.setLoading(true);
            this.repository.fetchCustomerInfo(context, customerId, new ResultCallback<CardListResponse>() {
                
                @Override
                public void onSuccess(final CardListResponse response) {
                    CustomerAccountPresenter.this.displayDeliveryAddress(response);
                    CustomerAccountPresenter.this.view.setLoading(false);
                }
                
                @Override
                public void onError(final int n) {
                    CustomerAccountPresenter.this.view.showError(CustomerAccountPresenter.this.view.getMessage(n));
                    CustomerAccountPresenter.this.view.setLoading(false);
                }
            }, switchable, true);
        }
        else {
            this.view.showEmptyIdError();
        }
    }
    
    public void fetchCustomer(final Context context, final String customerId, final Switchable switchable) {
        // A null or empty id shows the empty-id error and sends no request.
        if (!isNullOrEmpty(customerId)) {
            this.view.setLoading(true);
            this.repository.fetchCustomer(context, customerId, new ResultCallback<Customer>() {
                
                @Override
                public void onSuccess(final Customer customer) {
                    // Only show the customer when the response matches the requested id
                    if (customer != null && customer.getId().equals(customerId)) {
                        CustomerAccountPresenter.this.displayCustomerDetails(customer);
                        CustomerAccountPresenter.this.displayAddresses(customer.getAddresses());
                        CustomerAccountPresenter.this.loadAddressBook(context, customerId, switchable);
                        // The loyalty panel is updated only when a loyalty config exists;
                        // otherwise it keeps whatever it showed before.
                        if (CustomerAccountPresenter.this.loginManager.getLoyaltyConfig() != null) {
                            CustomerAccountPresenter.this.displayCard(customer.getLoyaltyInfo());
                        }
                    }
                    else {
                        // A null customer or an id mismatch shows message code 38 and ends the
                        // loading state, without requesting the card list.
                        CustomerAccountPresenter.this.view.showError(CustomerAccountPresenter.this.view.getMessage(38));
                        CustomerAccountPresenter.this.view.setLoading(false);
                    }
                }
                
                @Override
                public void onError(final int n) {
                    // Error code 1 only turns refresh on; handleError shows other codes as
                    // messages. Loading ends in both cases.
                    CustomerAccountPresenter.this.handleError(n);
                    CustomerAccountPresenter.this.view.setLoading(false);
                }
            }, switchable);
        }
        else {
            this.view.showEmptyIdError();
        }
    }
    
    @Override
    public void start() {
        // Each load method calls this first, so the view is reset before new data arrives.
        this.view.prepareView();
    }
}
