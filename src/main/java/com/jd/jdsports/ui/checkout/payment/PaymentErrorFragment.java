package com.jd.jdsports.ui.checkout.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jd.ifa.R;

/**
 * The payment error screen: tells the user the payment was not taken and offers a retry, which
 * leaves it for the payment choice (the RETRY result to the screen that opened the payment); back
 * leaves it as the payment step would.
 */
public class PaymentErrorFragment extends Fragment implements PaymentErrorContract$View {

    public static final String RETRY = "paymentRetry";

    private PaymentErrorContract$Presenter presenter;

    public static PaymentErrorFragment newInstance() {
        return new PaymentErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_error, container, false);
        new PaymentErrorPresenter(this);
        view.findViewById(R.id.payment_error_retry_button).setOnClickListener(v -> presenter.onRetry());
        return view;
    }

    @Override
    public void setPresenter(PaymentErrorContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /** Try again: the payment step's place in the back stack is left, and the payment choice comes back. */
    @Override
    public void showErrorScreen() {
        FragmentManager fragments = getParentFragmentManager();
        fragments.popBackStackImmediate();
        fragments.setFragmentResult(RETRY, new Bundle());
    }
}
