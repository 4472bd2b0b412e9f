/*
 * Enrol entry screen. Its presenter gets the shared CustomerManager and the current Calendar, and
 * once the view exists it is started and then asked to load the customer. The presenter's answers
 * either replace this fragment in the activity's content frame with the register or purchase
 * screen, or open the login sheet over it.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;

import com.jd.ifa.R;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedlogin.JDXUnlimitedLoginDialogFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedpurchase.JDXUnlimitedPurchaseFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedregister.JDXUnlimitedRegisterFragment;

import java.util.Calendar;

/**
 * The enrol home: join opens the sign-in sheet, continue opens the details form; a signed-in
 * customer is routed on by the presenter.
 */
public class JDXUnlimitedHomeFragment extends Fragment implements JDXUnlimitedHomeContract$View {

    JDXUnlimitedHomeContract$Presenter presenter;
    private View spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jdx_unlimited_home, container, false);
        spinner = view.findViewById(R.id.jdx_unlimited_home_spinner);
        // Calendar.getInstance() is the current time when the view is created, and that snapshot
        // is what the presenter receives.
        new JDXUnlimitedHomePresenter(this,
                CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance()),
                Calendar.getInstance());
        view.findViewById(R.id.jdx_unlimited_home_join).setOnClickListener(new JDXUnlimitedHomeFragment$1(this));
        view.findViewById(R.id.jdx_unlimited_home_continue).setOnClickListener(new JDXUnlimitedHomeFragment$2(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
        // loadCustomer is called after start, with the fragment's context.
        presenter.loadCustomer(getContext());
    }

    @Override
    public void setPresenter(JDXUnlimitedHomeContract$Presenter presenter) {
        this.presenter = presenter;
    }

    private void showScreen(Fragment fragment) {
        if (isAdded()) {
            // The parent manager holds the activity's content frame, so the given fragment
            // replaces this one there. No back stack entry is added, so back does not return to
            // this screen.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.jdx_unlimited_content_frame, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The details form, to create an account or complete the profile.
     */
    @Override
    public void showEnrolledView() {
        showScreen(new JDXUnlimitedRegisterFragment());
    }

    /**
     * A complete profile goes on to buying the membership.
     */
    @Override
    public void showEnrollPrompt() {
        showScreen(new JDXUnlimitedPurchaseFragment());
    }

    @Override
    public void showJoinScreen() {
        if (isAdded()) {
            // Shown on the parent manager under a fixed tag, and only while attached, like the
            // screens that replace this one.
            new JDXUnlimitedLoginDialogFragment().show(getParentFragmentManager(), "jdx_unlimited_login");
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // spinner is null until onCreateView has run, so an earlier call is ignored.
        if (spinner != null) {
            spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
