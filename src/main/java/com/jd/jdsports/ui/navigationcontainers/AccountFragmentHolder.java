/*
 * Hosts the My Account tab: one container whose child is swapped between a login screen, the
 * account home screen, and the address, details and stored-card screens. Child screens send
 * navigation requests back through the update-listener callbacks, mainly onEmailChanged and
 * onPhoneChanged. These match a string key and build the next fragment together with its
 * presenter. The first view creation picks login or account home from the session state, and
 * onPageShown and onResume move from login to account home once a valid session exists.
 * userSession and analyticsTracker are set only in onCreateView, so every screen switch depends on
 * that having run.
 */
package com.jd.jdsports.ui.navigationcontainers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.config.ConfigApi;
import app.config.ConfigManager;
import app.cart2.CartManager;
import app.callback.address.AddressApi;
import app.callback.address.AddressManager;
import app.customer.account.CustomerManager;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.CartPersistence;
import com.jd.jdsports.callbacks.TitleBarListener;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.account.AccountFragmentUpdateListener;
import com.jd.jdsports.ui.account.addressedit.AddressEditFragment;
import com.jd.jdsports.ui.account.addressedit.AddressEditPresenter;
import com.jd.jdsports.ui.account.addressedit.AddressLookupSelectorFragment;
import com.jd.jdsports.ui.account.addressedit.AddressLookupSelectorPresenter;
import com.jd.jdsports.ui.account.addressmanager.AddressManagerPresenter;
import com.jd.jdsports.ui.account.addressmanager.AddressesFragment;
import com.jd.jdsports.ui.account.countryselector.CountrySelectorFragment;
import com.jd.jdsports.ui.account.customer.CustomerAccountFragment;
import com.jd.jdsports.ui.account.customer.CustomerAccountPresenter;
import com.jd.jdsports.ui.account.details.CustomerDetailsFragment;
import com.jd.jdsports.ui.account.details.CustomerDetailsPresenter;
import com.jd.jdsports.ui.account.login.CustomerLoginFragment;
import com.jd.jdsports.ui.account.login.CustomerLoginPresenter;
import com.jd.jdsports.ui.account.storedCards.StoredCardsFragment;
import com.jd.jdsports.ui.account.storedCards.StoredCardsPresenter;
import com.jd.jdsports.ui.messages.CustomMessageListFragment;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.log.Logger;
import com.urbanairship.messagecenter.MessageFragment;

public class AccountFragmentHolder extends BaseHomeFragment implements AccountFragmentUpdateListener, CustomerLoginFragment.LoginFragmentInteractionListener {
    /**
     * Address singleton fetched in the constructor; passed to the address lookup and address edit
     * presenters.
     */
    private AddressManager addressRepository;
    /**
     * Config singleton fetched in the constructor; here it is only passed to
     * CustomerAccountPresenter.
     */
    private ConfigManager customerRepository;
    /**
     * Session source assigned in onCreateView from AppUtils and null before that. Its
     * valid-session check chooses between the login and account screens, and it is passed to most
     * presenters.
     */
    private CustomerManager userSession;
    /**
     * Wish list repository built in onCreateView from the cache and remote singletons; its only
     * use here is as an argument to CustomerAccountPresenter.
     */
    private WishListRepository analyticsTracker;

    private View rootView;
    /**
     * Overlay looked up by R.id.loading_screen in onViewCreated and toggled by setLoading, so
     * setLoading must not run before the view exists.
     */
    protected LinearLayout loadingScreen;

    /**
     * Fetches the address and config singletons eagerly, since neither needs a Context; the
     * dependencies that need the activity wait for onCreateView.
     */
    public AccountFragmentHolder() {
        super();
        addressRepository = AddressManager.getInstance(AddressApi.getInstance());
        customerRepository = ConfigManager.getInstance(ConfigApi.getInstance());
    }

    private void bringLoadingScreenToFront() {
        loadingScreen.bringToFront();
    }

    /**
     * Shows the lookup as a dialog through the child fragment manager instead of replacing the
     * container, so the current screen and action bar stay as they are underneath it. The
     * arguments carry a single true flag.
     */
    private void showAddressLookup() {
        AddressLookupSelectorFragment addressLookupSelectorFragment = new AddressLookupSelectorFragment();
        Bundle params = new Bundle();
        params.putBoolean("currentLookingUpAddressPostcode", true);
        addressLookupSelectorFragment.setArguments(params);
        // The presenter is built with the fragment and the address repository, and this holder
        // keeps no reference to it.
        AddressLookupSelectorPresenter presenter = new AddressLookupSelectorPresenter(addressLookupSelectorFragment, addressRepository);
        addressLookupSelectorFragment.show(getChildFragmentManager().beginTransaction(), "AddressLookupSelectorFragment");
    }

    /**
     * Replaces the current child with the address list and pushes the change on the back stack, so
     * back returns to the screen that asked for it. The holder registers itself as update
     * listener, so requests from the list come back into this class.
     */
    private void showAddressBook(String customerId) {
        AddressesFragment addressesFragment = AddressesFragment.newInstance(customerId);
        AddressManagerPresenter presenter = new AddressManagerPresenter(new ClientHeaders(getActivity()), addressesFragment, userSession);
        addressesFragment.setUpdateListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), addressesFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        listeners.setActionBarType(MainActivity.ActionBarType.EMPTY);
    }


    private void showCustomerDetails(String customerId) {
        CustomerDetailsFragment customerDetailsFragment = CustomerDetailsFragment.newInstance(customerId);
        CustomerDetailsPresenter customerDetailsPresenter = new CustomerDetailsPresenter(new ClientHeaders(getContext()), customerDetailsFragment, userSession);
        customerDetailsFragment.setUpdateListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), customerDetailsFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // Customer details is the only back-stacked screen here that gets the MYACCOUNTDETAILS
        // action bar; the others set EMPTY.
        listeners.setActionBarType(MainActivity.ActionBarType.MYACCOUNTDETAILS);
    }

    /**
     * Opens the address form for the given customer id, passed in the arguments under
     * "customerId", and back-stacks it. The "AddressEditBasket" case of onPhoneChanged repeats
     * these same steps.
     */
    private void showAddressEdit(String customerId) {
        AddressEditFragment addressEditFragment = new AddressEditFragment();
        Bundle params = new Bundle();
        params.putString("customerId", customerId);
        addressEditFragment.setArguments(params);
        AddressEditPresenter accountAddOrUpdateAddressPresenter = new
                AddressEditPresenter(new ClientHeaders(getContext()),
                addressEditFragment, userSession, addressRepository);
        addressEditFragment.setUpdateListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), addressEditFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        listeners.setActionBarType(MainActivity.ActionBarType.EMPTY);
    }

    /**
     * Follows the same replace-and-back-stack pattern as the other screens, but the stored cards
     * fragment is not given this holder as its update listener.
     */
    private void showStoredCards(String customerId) {
        StoredCardsFragment storedCardsFragment = StoredCardsFragment.newInstance(customerId);
        StoredCardsPresenter storedCardsPresenter = new StoredCardsPresenter(storedCardsFragment, userSession);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), storedCardsFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        listeners.setActionBarType(MainActivity.ActionBarType.EMPTY);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        //If there is an account fragment displayed, refresh it
        Fragment fragment = getChildFragmentManager().findFragmentById(getContainerId());
        if (fragment instanceof AddressEditFragment || fragment instanceof AddressesFragment) {
            fragment.onResume();
        } else if (fragment instanceof CustomerLoginFragment) {
            // A login screen left open while the session became valid elsewhere is swapped for
            // account home.
            if (userSession.hasValidSession(getContext())) {
                // the user is already logged in after going into the login screen
                onCancel();
            }
        }
        // A child of type MessageFragment takes its title from CustomMessageListFragment. The login screen
        // keeps whatever action bar it already set, and every other child is asked through
        // updateActionBar.
        if (fragment instanceof MessageFragment) {
            listeners.setTitle(CustomMessageListFragment.getCurrentTitle());
            listeners.setActionBarType(MainActivity.ActionBarType.EMPTY);
        } else if (!(fragment instanceof CustomerLoginFragment))
            updateActionBar();

    }

    @Override
    public boolean onBackPressed() {
        // Lets the child decide how back is handled when it implements ActionBarProperties;
        // otherwise reports true.
        Fragment fragment = getChildFragmentManager().findFragmentById(getContainerId());
        if (fragment instanceof ActionBarProperties) {
            return ((ActionBarProperties) fragment).onBackPressed();
        }
        return true;
    }

    @Override
    public void onAccountAction(String text) {
        onCancel();
    }

    @Override
    public void onCancel() {
        CustomerAccountFragment accountWelcomeFragment = CustomerAccountFragment.newInstance(userSession.getCustomerId(getContext()));
        // Keeps the fragment instance across activity re-creation, such as a configuration change.
        accountWelcomeFragment.setRetainInstance(true);
        accountWelcomeFragment.setUpdateListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), accountWelcomeFragment);
        transaction.commit();
        CustomerAccountPresenter accountWelcomePresenter = new
                CustomerAccountPresenter(accountWelcomeFragment,
                userSession, analyticsTracker, customerRepository, CartManager.getInstance(),
                CartPersistence.getInstance());
        // onCancel also runs from onViewCreated, where the holder may not be visible yet, so the
        // LOGOUT bar is only pushed when a listener exists and the holder is visible.
        if (listeners != null && isVisible()) {
            listeners.setActionBarType(MainActivity.ActionBarType.LOGOUT);
        }
    }

    @Override
    public void setActivityListener(TitleBarListener listener) {
        this.listeners = listener;
    }

    /**
     * Pushes the child's action bar type and title to the activity, and only while visible. Both
     * getters can give null, for example when the child isn't an ActionBarProperties, and the
     * nulls are passed on as they are.
     */
    public void updateActionBar() {
        if (isVisible()) {
            listeners.setActionBarType(getActionBarType());
            listeners.setTitle(getTitle());
        }
    }

    @Override
    public void onEmailChanged(String text, String customerId) {
        if (text.equalsIgnoreCase("AddressBook")) {
            showAddressBook(customerId);
        } else if (text.equalsIgnoreCase("AddressEdit")) {
            showAddressEdit(customerId);
        } else if (text.equalsIgnoreCase("CustomerDetails")) {
            showCustomerDetails(customerId);
        } else if (text.equalsIgnoreCase("StoreCards")) {
            showStoredCards(customerId);
        } else if (text.equalsIgnoreCase("AddressLookUp")) {
            showAddressLookup();
        } else if (text.equalsIgnoreCase(CustomerAccountFragment.class.getName())) {
            onCancel();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            // show progress bar
            if (loadingScreen.getVisibility() != View.VISIBLE) {
                loadingScreen.setVisibility(View.VISIBLE);
                bringLoadingScreenToFront();
            }
        } else {
            // dismiss progress bar
            loadingScreen.setVisibility(View.GONE);
            loadingScreen.invalidate();
        }
    }

    @Override
    public void onUserUpdated(boolean isPhoneChanged, String phoneText, String selectedPhoneCode, boolean isEmailChanged, boolean isPasswordChanged, String confirmEmailText, String newEmailText, String oldEmailText) {
    }

    @Override
    public void onNameChanged(String phoneText, String emailText) {
    }

    @Override
    public void onPasswordChanged(String phoneText, String emailText) {
    }

    @Override
    public void onToggleOne(boolean isChecked) {
    }

    @Override
    public void onToggleTwo(boolean isChecked) {
    }

    @Override
    public void onToggleThree(boolean isChecked) {

    }

    @Override
    public void onSaveComplete() {
        setLoading(false);
        CustomerLoginFragment loginFragment = CustomerLoginFragment.newInstance("loginScreenMyAccount",false);
        loginFragment.setInteractionListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), loginFragment);
        transaction.commit();
        CustomerLoginPresenter loginPresenter = new CustomerLoginPresenter(loginFragment, userSession, CartManager.getInstance());
        if (listeners != null && isVisible()) {
            listeners.setActionBarType(MainActivity.ActionBarType.DEFAULT);
        }
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        if (isAdded() && isVisible()) {
            Fragment fragment = getChildFragmentManager().findFragmentById(getContainerId());
            if (fragment instanceof ActionBarProperties) {
                return ((ActionBarProperties) fragment).getActionBarType();
            }
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (isAdded()) {
            Fragment fragment = getChildFragmentManager().findFragmentById(getContainerId());
            if (fragment instanceof ActionBarProperties) {
                return ((ActionBarProperties) fragment).getTitle();
            }
        }
        return null;
    }

    @Override
    public int getActionBarVisibility() {
        return View.GONE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listeners = (TitleBarListener) context;

        } catch (RuntimeException e) {
            Logger.reportException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Set here, after the superclass inflates the view and before onViewCreated reads
        // userSession to pick the first screen.
        userSession = AppUtils.getCustomerManager();
        analyticsTracker = WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(getActivity()));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof AccountFragmentHolder) {
            onHolderResumed();
            if (getChildFragmentManager().findFragmentById(getContainerId()) instanceof  CustomerLoginFragment) {
                if (AppUtils.getCustomerManager().hasValidSession(getContext())) {
                    onCancel();
                }
            }
            updateActionBar();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingScreen = view.findViewById(R.id.loading_screen);
        if (getChildFragmentManager().findFragmentById(getContainerId()) == null) { // account holder not yet initialized
            if (userSession.hasValidSession(getContext())) {
                onCancel();
            } else {
                onSaveComplete();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_fragment_container;
    }

    @Override
    public int getBottomBarVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getContainerId() {
        return R.id.my_account_fragment_container;
    }

    @Override
    public void onPhoneChanged(String text, String customerId) {
        switch (text){
            case "AddressEditBasket":
                AddressEditFragment addressEditFragment = new AddressEditFragment();

                Bundle params = new Bundle();
                params.putString("customerId", customerId);
                addressEditFragment.setArguments(params);
                AddressEditPresenter accountAddOrUpdateAddressPresenter = new
                        AddressEditPresenter(new ClientHeaders(getContext()),
                        addressEditFragment, userSession, addressRepository);
                addressEditFragment.setUpdateListener(this);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(getContainerId(), addressEditFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                listeners.setActionBarType(MainActivity.ActionBarType.EMPTY);
                break;
            case "CountrySelector":
                CountrySelectorFragment countrySelectorFragment = new CountrySelectorFragment();
                countrySelectorFragment.showDialCode = true;
                countrySelectorFragment.show(getChildFragmentManager().beginTransaction(), "CountrySelectorFragment");
                break;
        }
    }

}
