/*
 * Hosts the membership sub-screens in one content frame. The presenter, built with the shared
 * CustomerManager, calls back one of the show methods, and showScreen swaps the frame's fragment
 * without a back stack entry. Info pages opened from the info view are added on top with a back
 * stack entry named by the page type, so back or up returns to the screen underneath. A single
 * spinner is driven both by the presenter and by onUrl.
 */
package com.jd.jdsports.ui.jdxunlimited.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.callback.ResultCallback;
import app.config2.PageList;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.navigation.NavigationApi;
import app.navigation.NavigationRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.callbacks.UrlCallback;
import com.jd.jdsports.ui.customviews.jdxunlimited.InfoView;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedenrolled.JDXUnlimitedEnrolledFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedhome.JDXUnlimitedHomeFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedinfopage.JDXUnlimitedInfoFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedpurchase.JDXUnlimitedPurchaseFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedregister.JDXUnlimitedRegisterFragment;

/**
 * The membership screen (menu target "loyalty"): the presenter picks one sub-screen for the
 * customer's state and it is shown in the content frame; the info bar below opens the info pages.
 */
public class JDXUnlimitedActivity extends AppCompatActivity implements JDXUnlimitedActivityContract$View,
        JDXActivityListener, UrlCallback {

    /**
     * Filled only through setPresenter; onCreate needs it filled before checkMembership runs.
     */
    private JDXUnlimitedActivityContract$Presenter presenter;
    private View spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jdx_unlimited);
        Toolbar toolbar = findViewById(R.id.jdx_unlimited_toolbar);
        toolbar.setTitle(R.string.jdx_unlimited_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        spinner = findViewById(R.id.jdx_unlimited_spinner);
        ((InfoView) findViewById(R.id.jdx_unlimited_info_view)).setJDXunlimitedInfoViewListener(this);

        new JDXUnlimitedActivityPresenter(this,
                CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance()));
        // On recreation the fragment manager restores the frame's fragment, so routing runs only
        // on a first creation.
        if (savedInstanceState == null) {
            checkMembership();
        }
    }

    /**
     * Runs the routing again, e.g. after the profile has been completed.
     */
    public void checkMembership() {
        presenter.checkMembership(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, so an info page on the back stack is popped first.
        onBackPressed();
        return true;
    }

    @Override
    public void setPresenter(JDXUnlimitedActivityContract$Presenter presenter) {
        this.presenter = presenter;
    }

    private void showScreen(Fragment fragment) {
        // No transaction is made once the activity is finishing. commitAllowingStateLoss lets a
        // callback that arrives after the state is saved still swap the screen, though that change
        // is not kept in the saved state.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.jdx_unlimited_content_frame, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showEnrollmentHome() {
        showScreen(new JDXUnlimitedHomeFragment());
    }

    @Override
    public void showAlreadyEnrolled() {
        showScreen(new JDXUnlimitedEnrolledFragment());
    }

    /**
     * A customer with a complete profile and no membership in force can buy one.
     */
    @Override
    public void showExpiredMembership() {
        showScreen(new JDXUnlimitedPurchaseFragment());
    }

    @Override
    public void showProfileIncomplete() {
        showScreen(new JDXUnlimitedRegisterFragment());
    }

    @Override
    public void setLoading(boolean loading) {
        spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaving the membership signs the customer out: the caller is told through the result.
     */
    @Override
    public void onMembershipChanged(boolean changed) {
        // Each call overwrites the earlier result, so the last call decides what the caller
        // receives.
        setResult(changed ? RESULT_OK : RESULT_CANCELED);
    }

    /**
     * The info bar gives a page type ("LOYALTY", "RETURNS", "CONTACT", "PRIVACY", "TANDC"); the
     * store's page of that type is opened over the current screen.
     */
    @Override
    public void onUrl(String type) {
        // The page list is fetched on every tap, and the type's url is looked up on the same
        // repository instance only after the list has arrived.
        NavigationRepository repository = NavigationRepository.getInstance(
                NavigationApi.getInstance(FasciaConfig.getInstance().getStore()));
        setLoading(true);
        repository.getPage(new ClientHeaders(this), new ResultCallback<PageList>() {
            @Override
            public void onSuccess(PageList pages) {
                setLoading(false);
                // The spinner is hidden before this check, so it is reset on success even when the
                // activity is finishing.
                if (!isFinishing()) {
                    // The page replaces the current screen but is added to the back stack under
                    // its type, so back restores the sub-screen; findPageUrl's result becomes the
                    // info fragment's pageId.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.jdx_unlimited_content_frame,
                                    JDXUnlimitedInfoFragment.newInstance(repository.findPageUrl(type)))
                            .addToBackStack(type)
                            .commitAllowingStateLoss();
                }
            }

            @Override
            public void onError(int code) {
                // A failed fetch only hides the spinner; nothing is opened and no message is
                // shown.
                setLoading(false);
            }
        });
    }
}
