package com.jd.jdsports.ui.navigationcontainers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cart2.CartManager;
import app.customer.account.CustomerManager;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.TitleBarListener;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.account.login.CustomerLoginFragment;
import com.jd.jdsports.ui.account.login.CustomerLoginPresenter;
import com.jd.jdsports.ui.productdetail.materialsizedialog.MaterialSizeDialog;
import com.jd.jdsports.ui.productdetail.materialsizedialog.MaterialSizeDialogBuilder;
import com.jd.jdsports.ui.wishlist.FragmentCallback;
import com.jd.jdsports.ui.wishlist.wishlistdetail.WishListFragment;
import com.jd.jdsports.ui.wishlist.wishlistdetail.WishListPresenter;
import com.jd.jdsports.ui.wishlist.wishlisthome.WishListHomeFragment;
import com.jd.jdsports.ui.wishlist.wishlisthome.WishListHomePresenter;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.log.Logger;

/**
 * This {@link Fragment} holds the wishlist screens: the list of wishlists, a single wishlist and the login screen.
 */
public class WishListFragmentHolder extends BaseHomeFragment implements FragmentCallback,
        CustomerLoginFragment.LoginFragmentInteractionListener {

    private CustomerLoginFragment loginFragment;
    private CustomerManager userSession;
    private WishListPresenter wishListPresenter;
    /**
     * Non-null only while a size dialog is open. The dismiss callback set at build time puts it
     * back to null, so showSizeSelector opens at most one dialog at a time.
     */
    private MaterialSizeDialog sizeDialog;

    /**
     * Reassigned each time the view is created. setRefreshing dereferences it, so that call must
     * come after onViewCreated.
     */
    private WishListHomeFragment homeFragment;

    @Override
    public int getLayoutId() {
        return R.layout.wishlist_fragment_container;
    }

    @Override
    public int getPlaceholderId() {
        return 0;
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        return MainActivity.ActionBarType.DEFAULT;
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public void onToggle(Boolean state) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement TitleBarListener, the cast throws ClassCastException. It
        // is reported, and titleBarListener keeps its earlier value, so attaching does not crash.
        try {
            super.titleBarListener = (TitleBarListener) context;
        } catch (RuntimeException e) {
            Logger.reportException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before onViewCreated adds any child screen, so later child callbacks that use
        // userSession find it assigned.
        userSession = AppUtils.getTracker();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Runs on every view creation, so a recreated view gets a new home fragment and presenter.
        showWishListHome();
    }

    private void showWishListHome() {
        Bundle bundle = new Bundle();
        homeFragment = new WishListHomeFragment();
        // The home screen opens without the create-wishlist popup.
        bundle.putBoolean("createWishlistPopupFlag", false);
        homeFragment.setRetainInstance(true);
        homeFragment.setArguments(bundle);
        new WishListHomePresenter(homeFragment, WishListRepository.getInstance(WishListCache.getInstance(),
                WishListRemote.getInstance(getActivity().getApplicationContext())));

        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(getContainerId(), homeFragment, "wishListHomeFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the activity's current fragment refreshes the action bar, so this holder does not
        // overwrite the bar while another screen is current.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getCurrentFragment() instanceof WishListFragmentHolder) {
            refreshActionBar();
        }
    }

    /**
     * When the HolderFragment becomes visible, this method is called.
     * Currently it handles returning to the wishListFragment from the WishListLoginFragment, and clearing it from the back stack.
     */
    @Override
    public void onHolderResume() {
        super.onHolderResume();

        // get fragment at containerId without popping from backStack
        Fragment fragment = getChildFragmentManager().findFragmentById(getContainerId());

        // return to the wishlist when we're logged in and the login screen is displayed
        if (fragment instanceof CustomerLoginFragment && userSession.hasValidSession(getContext())) {
            setRefreshing(true);
        } else if (fragment != null) {
            fragment.onResume();
        }
    }

    /**
     * Pops the back stack and sets whether the Home (list of wishlists) fragment should reload its data or not.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        getChildFragmentManager().popBackStack();
        // homeFragment must already be set by showWishListHome, otherwise this throws
        // NullPointerException.
        homeFragment.setRefreshing(refreshing);
    }

    /**
     * If the login fails, this method will be called.
     * Currently its responsibility is to pop the top of the FragmentManager back stack.
     */
    @Override
    public void onLoginFailed(String errorMsg) {
        getChildFragmentManager().popBackStack();
    }

    /**
     * Sets the listener for the title bar.
     */
    @Override
    public void setLoginListener(TitleBarListener listener) {
        titleBarListener = listener;
    }

    /**
     * This method shows the size dialog, once a user clicks a size cell, an Add to Wishlist operation will attempt to complete.
     * @param codeList Sizes shown in the dialog.
     * @param sizeEnabled Whether each cell is enabled or not (determines disabled and faded out appearance).
     * @param stockSkus SKUs of sized products.
     * @param product The product details which are required.
     * @param wishListId Id of the current wishlist.
     */
    @Override
    public void showSizeSelector(final String[] codeList, boolean[] sizeEnabled, final String[] stockSkus, final Product product, final String wishListId) {
        // A call while a dialog is already open is ignored, and its sizes and product are dropped.
        if (sizeDialog == null) {
            int windowWidth = getActivity().getWindow().getDecorView().getWidth();
            int windowHeight = getActivity().getWindow().getDecorView().getHeight();

            MaterialSizeDialogBuilder builder = new MaterialSizeDialogBuilder();

            builder.setContext(getActivity().getWindow().getContext());
            builder.setMode(2);
            // The dialog is centred on the window: a 1080 x 1920 decor view gives a centre of
            // (540, 960).
            builder.setCenterX(windowWidth / 2);
            builder.setCenterY(windowHeight / 2);
            builder.setFabX(0);
            builder.setFabY(0);
            // product and product.getPrice() must both be non-null.
            builder.setSubtitle(product.getPrice().getAmount());
            builder.setTitle(product.getName());
            builder.setSecondaryText(product.getPrice().getCurrency());
            builder.setSizes(codeList);
            builder.setSizeEnabled(sizeEnabled);
            builder.setProductCode(product.getSKU());
            builder.setProductType(product.getProductType());

            builder.setListener(new MaterialSizeDialog.SizeSelectedListener() {
                @Override
                public void onSizeSelected(int index, String productSize) {
                    sizeDialog.dismiss(true);

                    // stockSkus and codeList are read at the same index, so they must be parallel
                    // arrays covering every size in the dialog. wishListPresenter must already be
                    // set by showMessage.
                    wishListPresenter.addToWishList(stockSkus[index], product.getSKU(), wishListId, codeList[index],
                            product, userSession.hasValidSession(getContext()));
                }
            });

            // Clearing the field on dismiss is what lets the next call open a new dialog.
            sizeDialog = builder.build(dialog -> sizeDialog = null);
            sizeDialog.show("Quick Buy Dialog");
        }

    }

    @Override
    public int getTabIndex() {
        return 8;
    }

    @Override
    public void onRefresh() {
        refreshActionBar();
        // A new login fragment is built on every refresh. The same string is used for its tag and
        // for its name in the transaction.
        loginFragment = CustomerLoginFragment.newInstance("loginScreenWishList", false);

        new CustomerLoginPresenter(loginFragment, userSession, CartManager.getInstance());
        // With this holder as listener, a failed login reaches onLoginFailed.
        loginFragment.setInteractionListener(this);

        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(getContainerId(), loginFragment, "wishListLoginFragment");
        fragmentTransaction.addToBackStack("wishListLoginFragment");
        fragmentTransaction.commit();
    }

    /**
     * Opens the wishlist with the given id.
     */
    @Override
    public void showMessage(String wishListId) {
        WishListFragment fragment = new WishListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("wishListId", wishListId);
        fragment.setArguments(bundle);
        fragment.setRetainInstance(true);
        // With no attached activity, no presenter is built, nothing is shown and the wishListId is
        // dropped.
        if (getActivity() != null) {
            // This replaces any earlier wishListPresenter, so size selections go to the most
            // recently opened wishlist. Session validity is read once, at the moment the wishlist
            // opens.
            wishListPresenter = new WishListPresenter(fragment, WishListRepository.getInstance(WishListCache.getInstance(),
                    WishListRemote.getInstance(getActivity().getApplicationContext())),
                    NavigationRepository.getInstance(ProductRepository.getInstance(getActivity().getApplicationContext(),
                            AppUtils.getTracker().hasValidSession(getActivity().getApplicationContext())), FilterState.getInstance()),
                    AppUtils.getTracker());

            androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(getContainerId(), fragment, "wishListFragment");
            fragmentTransaction.addToBackStack("wishListFragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onCartUpdated(boolean cartUpdated, String cartId, String promoCode, boolean itemFreebie, boolean changePassword, String qty, String priceRun, String digitalProduct) {
        // no-op
    }

    @Override
    public String getTitle() {
        return getString(R.string.menu_wishlist);
    }
}
