/*
 * Guest order lookup, built as a view for its presenter. onCreate makes the presenter from the two
 * order tracking repositories, and onCreateView needs that presenter already handed back through
 * setPresenter. The track button hides the old error and sends the trimmed fields with client
 * headers. The presenter answers through setLoading, showError, clearForm and showOrderDetails,
 * and the last of these asks OrdersActivity for the detail screen as a guest.
 */
package com.jd.jdsports.ui.orders.guestordertracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ordertracking.OrderTrackingRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.ui.orders.OrdersActivity;
import com.jd.jdsports.ui.orders.ToolbarListener;
import com.jd.jdsports.util.AppUtils;

/**
 * Guest order tracking: order number with email or postcode; a found order opens its detail.
 */
public class GuestOrderTrackingFragment extends Fragment implements GuestOrderTrackingContract$View {

    private GuestOrderTrackingContract$Presenter presenter;
    private EditText orderId;
    private EditText email;
    private EditText postcode;
    private EditText phone;
    private TextView error;
    private View loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two classes share the name OrderTrackingRepository: the one from app.order.tracking is
        // passed into the one from app.ordertracking.
        new GuestOrderTrackingPresenter(this, OrderTrackingRepository.getInstance(app.order.tracking.OrderTrackingRepository.getInstance()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_order_tracking, container, false);
        orderId = view.findViewById(R.id.guest_order_id);
        email = view.findViewById(R.id.guest_order_email);
        postcode = view.findViewById(R.id.guest_order_postcode);
        phone = view.findViewById(R.id.guest_order_phone);
        error = view.findViewById(R.id.guest_order_error);
        loading = view.findViewById(R.id.guest_order_loading);
        view.findViewById(R.id.guest_order_track_button).setOnClickListener(v -> {
            // Hidden before each attempt, so an earlier error does not stay on screen.
            error.setVisibility(View.GONE);
            presenter.trackOrder(new ClientHeaders(getContext()), text(orderId), text(email), text(postcode), text(phone));
        });
        if (getActivity() instanceof ToolbarListener) {
            ((ToolbarListener) getActivity()).setTitle(getString(R.string.guest_order_title));
        }
        // Called after the views are found, so anything start shows can reach them.
        presenter.start();
        return view;
    }

    /**
     * Trims surrounding spaces: " ab12 " becomes "ab12", and a field of only spaces gives an empty
     * string.
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    @Override
    public void setPresenter(GuestOrderTrackingContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The host must be OrdersActivity; the cast fails with ClassCastException otherwise.
     */
    @Override
    public void showOrderDetails(String orderId) {
        ((OrdersActivity) requireActivity()).showOrderDetails(orderId, "guestUser");
    }

    /**
     * 6: no order number; 11: neither a valid email nor a postcode; 3: no such order; else the
     * shared error texts.
     */
    @Override
    public void showError(int errorCode) {
        String message;
        switch (errorCode) {
            case 6:
                message = getString(R.string.guest_order_missing_order_id);
                break;
            case 11:
                message = getString(R.string.guest_order_missing_email_postcode);
                break;
            case 3:
                message = getString(R.string.order_not_found1);
                break;
            default:
                // Any other code is turned into a string resource id by AppUtils.
                message = AppUtils.getString(getContext(), AppUtils.getErrorStringResId(errorCode));
        }
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(boolean visible) {
        loading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearForm() {
        // Empties all four fields; the error text is left as it is.
        orderId.setText("");
        email.setText("");
        postcode.setText("");
        phone.setText("");
    }
}
