/*
 * Shows the membership's start and end text and the leave action. The presenter is built with the
 * shared CustomerManager in onCreateView, after the date views are found, and started in
 * onViewCreated. It answers through showStartDate, showEndDate, showDeactivated and
 * showHomeScreen.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedenrolled;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.customer.account.CustomerAccount;
import app.customer.account.CustomerManager;
import app.customer.account.TokenStore;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.jdxunlimited.activity.JDXActivityListener;

/**
 * The membership status: start and end month of the membership and the leave button, which signs
 * the customer out and returns to the home screen.
 */
public class JDXUnlimitedEnrolledFragment extends Fragment implements JDXUnlimitedEnrolledContract$View {

    JDXActivityListener listener;
    JDXUnlimitedEnrolledContract$Presenter presenter;
    private TextView startDate;
    private TextView endDate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement JDXActivityListener; any other host fails here with a
        // ClassCastException.
        listener = (JDXActivityListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jdx_unlimited_enrolled, container, false);
        startDate = view.findViewById(R.id.jdx_unlimited_start_date);
        endDate = view.findViewById(R.id.jdx_unlimited_end_date);
        view.findViewById(R.id.jdx_unlimited_leave).setOnClickListener(new JDXUnlimitedEnrolledFragment$1(this));
        new JDXUnlimitedEnrolledPresenter(this,
                CustomerManager.getInstance(CustomerAccount.getInstance(), TokenStore.getInstance()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    public void setPresenter(JDXUnlimitedEnrolledContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHomeScreen() {
        // Checked because the answer may come after the fragment has left its activity, when
        // getActivity would be null.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes
            // the activities above it, instead of starting a second copy; this activity is also
            // finished explicitly.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void showDeactivated() {
        if (isAdded()) {
            // Shown only while attached, because the toast needs the fragment's context.
            Toast.makeText(getContext(), R.string.jdx_unlimited_deactivated, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showStartDate(String formattedDate) {
        startDate.setText(formattedDate);
    }

    @Override
    public void showEndDate(String formattedDate) {
        endDate.setText(formattedDate);
    }
}
