package com.jd.jdsports.ui.checkout.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;

/**
 * The payment error screen: tells the user the payment was not taken and offers a retry.
 */
public class PaymentErrorFragment extends Fragment implements PaymentErrorContract$View {

    private PaymentErrorContract$Presenter presenter;
    private View message;

    public static PaymentErrorFragment newInstance() {
        return new PaymentErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_error, container, false);
        message = view.findViewById(R.id.payment_error_message);
        new PaymentErrorPresenter(this);
        view.findViewById(R.id.payment_error_retry_button).setOnClickListener(v -> presenter.onRetry());
        return view;
    }

    @Override
    public void setPresenter(PaymentErrorContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showErrorScreen() {
        message.setVisibility(View.VISIBLE);
    }
}
