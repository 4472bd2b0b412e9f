/*
 * Shows the login form as a bottom-sheet dialog and acts as the view half of the login flow.
 * onCreateView inflates the layout and creates a JDXUnlimitedLoginPresenter wired to this fragment
 * and to the cart, client-header and customer singletons. It routes both the login button and the
 * keyboard Go action to presenter.login. The presenter then calls back here to read the fields,
 * toggle the spinner and buttons, show snackbar errors and record tracking. It also swaps the
 * activity's content frame to a register, enrolled or purchase fragment and dismisses the sheet.
 * Most callbacks check isAdded first because they can arrive after the fragment has detached.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedlogin;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.cart2.CartManager;
import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;
import app.tracking.core.ClientHeaders;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsEventTracker;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedenrolled.JDXUnlimitedEnrolledFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedpurchase.JDXUnlimitedPurchaseFragment;
import com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedregister.JDXUnlimitedRegisterFragment;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.snackbar.SnackbarHelper;

public class JDXUnlimitedLoginDialogFragment extends BottomSheetDialogFragment implements JDXUnlimitedLoginContract$View {

    /**
     * Inflated in onCreateView; also the anchor view for the snackbars shown by showNetworkError
     * and showError.
     */
    protected View rootView;

    private JDXUnlimitedLoginContract$Presenter presenter;

    /**
     * These views are looked up in onCreateView, so presenter calls that touch them, such as
     * setButtonsVisible or getPassword, are valid only after the view exists.
     */
    private RelativeLayout buttonContainer;
    private CustomEditText emailField;
    private CustomEditText passwordField;
    private FrameLayout spinner;

    /**
     * Forces the sheet into the expanded state; onResume calls this on tablets only. If the
     * container lookup returns null, the sheet is left as it is.
     */
    private void expandBottomSheet() {
        FrameLayout bottomSheet = ((BottomSheetDialog) getDialog())
                .findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public String getEmail() {
        return emailField.getText().toString();
    }

    @Override
    public void showRegister() {
        // Skipped when detached, since getActivity could then be null. The replace uses the
        // activity's fragment manager, so the new fragment is hosted by the activity rather than
        // by this dialog.
        if (isAdded()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();

            transaction.replace(R.id.jdx_unlimited_content_frame, new JDXUnlimitedRegisterFragment());
            transaction.commit();
        }
    }

    @Override
    public void setPresenter(JDXUnlimitedLoginContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showEnrolled() {
        // Same pattern as showRegister, swapping in the enrolled screen.
        if (isAdded()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();

            transaction.replace(R.id.jdx_unlimited_content_frame, new JDXUnlimitedEnrolledFragment());
            transaction.commit();
        }
    }

    @Override
    public void setLoadingVisible(boolean show) {
        // While loading, the dialog is made non-cancelable so a back press or an outside tap
        // cannot dismiss it mid-request. Hiding the spinner restores cancelability. getDialog may
        // be null, hence the checks.
        if (show) {
            spinner.setVisibility(View.VISIBLE);
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                dialog.setCancelable(false);
            }
        }
        else {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            if (dialog != null) {
                dialog.setCancelable(true);
            }
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideKeyboard() {
        // Uses the password field's window token, which is the same window as the email field's,
        // so the keyboard closes whichever field has focus.
        if (isAdded()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void setButtonsVisible(boolean show) {
        if (show) {
            buttonContainer.setVisibility(View.VISIBLE);
        }
        else {
            buttonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public String getErrorMessage(int stringResId) {
        // Turns a string resource id from the presenter's error callbacks into text through
        // AppUtils, using this fragment's context.
        return AppUtils.getErrorMessage(getContext(), stringResId);
    }

    @Override
    public void showPurchase() {
        // Same pattern as showRegister, swapping in the purchase screen.
        if (isAdded()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();

            transaction.replace(R.id.jdx_unlimited_content_frame, new JDXUnlimitedPurchaseFragment());
            transaction.commit();
        }
    }

    /**
     * Displays an error to the user
     */
    @Override
    public void showNetworkError() {
        // Shows the generic API error text from AppUtils in a snackbar with a close action,
        // anchored to rootView.
        if (isAdded()) {
            SnackbarHelper snackbarHelper = new SnackbarHelper(getContext());
            snackbarHelper.showWithCloseAction(AppUtils.getApiErrorMessage(getContext()), rootView, false, 0);
        }
    }

    @Override
    public void trackLogin(boolean success, String message, String customerUID, String journeyUID) {
        if (isAdded()) {
            // On success the tracker is initialised and given the customer and journey ids before
            // the login event is sent. On failure the presenter passes null ids, and the existing
            // tracker instance is used as is.
            if (success) {
                AnalyticsTracker.init(getContext());
                AnalyticsTracker.getInstance().setCustomerIds(customerUID, journeyUID);
            }

            AnalyticsTracker.getInstance().trackLogin(success, message, AnalyticsEventTracker.LoginSource.JDX_LOGIN.getLabel(),journeyUID);
        }
    }

    /**
     * Displays an error to the user
     */
    @Override
    public void showError(String error, boolean sendTrackingError) {
        if (isAdded()) {
            SnackbarHelper snackbarHelper = new SnackbarHelper(getContext());
            // The sendTrackingError flag is passed through unchanged: the presenter sets it true
            // for input-validation errors and false for request and no-network errors.
            snackbarHelper.showWithDismissAction(error, rootView, true, 0, sendTrackingError);
        }
    }

    @Override
    public void dismissView() {
        if (isAdded()) {
            // Guarded because the presenter can finish a request after the sheet has detached, and
            // dismiss needs a fragment manager that a detached fragment lacks.
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_jdx_unlimited_sign_in, container, false);

        CustomerManager customerManager = CustomerManager.getInstance(
                CustomerAccount.getInstance(), TokenStore.getInstance()
        );

        // The presenter's constructor calls setPresenter(this), so this assignment and that
        // callback store the same object. It has to exist before the listeners below can call
        // login.
        this.presenter = new JDXUnlimitedLoginPresenter(
                this, CartManager.getInstance(), new ClientHeaders(getActivity()), customerManager
        );
        PasswordInputListener inputListener = new PasswordInputListener();

        spinner = rootView.findViewById(R.id.login_spinner);

        buttonContainer = rootView.findViewById(R.id.customer_login_button_container);
        passwordField = rootView.findViewById(R.id.customer_login_password_value);
        emailField = rootView.findViewById(R.id.customer_login_email_address_value);

        CustomButton loginButton = rootView.findViewById(R.id.customer_login_login_button);
        loginButton.setOnClickListener(loginClickListener);

        passwordField.setOnEditorActionListener(inputListener);

        // start does nothing in JDXUnlimitedLoginPresenter.
        presenter.start();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only tablets get the expanded sheet; by onResume the dialog exists, so getDialog can be
        // used.
        if (AppUtils.isTablet(getContext())) {
            // On tablets, expand the sheet
            expandBottomSheet();
        }
    }

    /**
     * Listener for when the login button is tapped. Submits the user input to the presenter.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        // Initialised as a field, so it already exists when onCreateView attaches it. The isAdded
        // guard keeps login from being called with a null context.
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                presenter.login(getContext());
            }
        }
    };

    @Override
    public String getStringResource(int id) {
        return getResources().getString(id);
    }

    @Override
    public String getPassword() {
        return passwordField.getText().toString();
    }

    private class PasswordInputListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Returns true only for the Go action, so that event is consumed. Any other action
            // returns false and keeps the keyboard's default handling.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // If the user taps the keyboard 'Go' button, check fields for errors
                presenter.login(getContext());
                handled = true;
            }
            return handled;
        }
    }
}
