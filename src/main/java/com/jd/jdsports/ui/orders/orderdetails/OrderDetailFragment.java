/*
 * Shows one tracked order as the view of OrderDetailPresenter. newInstance stores the order id,
 * user type and user id as arguments. onCreateView binds the views, sets the toolbar title, starts
 * the presenter and asks it to load the order with those arguments and client headers. The
 * presenter then fills the screen through the callbacks here: progress for any order, and lines
 * and totals through showOrderStatus, with setRegularUser deciding whether the lines list shows.
 * showError and showNoOrders share one message view.
 */
package com.jd.jdsports.ui.orders.orderdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ordertracking.OrderTrackingRepository;
import app.tracking.core.ClientHeaders;
import c.i.a.i.f.money.Money;
import c.i.a.i.f.orders.Order;
import c.i.a.i.f.orders.OrderProgress;

import com.jd.ifa.R;
import com.jd.jdsports.ui.orders.ToolbarListener;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.format.PriceFormatter;

import java.util.Locale;

/**
 * One order: its number and date, progress steps and, for a signed-in user's order, its lines,
 * delivery and totals.
 */
public class OrderDetailFragment extends Fragment implements OrderDetailsContract$View {

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_ORDER_ID = "orderId";
    private static final String ARG_USER_TYPE = "orderUserType";
    private static final String ARG_USER_ID = "userId";

    private OrderDetailsContract$Presenter presenter;
    private TextView orderNumber;
    private TextView orderDate;
    private RecyclerView progressList;
    private RecyclerView linesList;
    private View orderSummary;
    private TextView delivery;
    private TextView subtotal;
    private TextView total;
    private TextView message;
    private View loading;

    public static OrderDetailFragment newInstance(String orderId, String orderUserType, String userId) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ID, orderId);
        args.putString(ARG_USER_TYPE, orderUserType);
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new OrderDetailPresenter(this, OrderTrackingRepository.getInstance(app.order.tracking.OrderTrackingRepository.getInstance()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        orderNumber = view.findViewById(R.id.order_detail_number);
        orderDate = view.findViewById(R.id.order_detail_date);
        progressList = view.findViewById(R.id.order_detail_progress);
        linesList = view.findViewById(R.id.order_detail_lines);
        orderSummary = view.findViewById(R.id.order_detail_summary);
        delivery = view.findViewById(R.id.order_detail_delivery);
        subtotal = view.findViewById(R.id.order_detail_subtotal);
        total = view.findViewById(R.id.order_detail_total);
        message = view.findViewById(R.id.order_detail_message);
        loading = view.findViewById(R.id.order_detail_loading);
        // Each RecyclerView needs a layout manager before it can lay out the adapters set later.
        progressList.setLayoutManager(new LinearLayoutManager(getContext()));
        linesList.setLayoutManager(new LinearLayoutManager(getContext()));

        if (getActivity() instanceof ToolbarListener) {
            ((ToolbarListener) getActivity()).setTitle(getString(R.string.order_detail_title));
        }
        // start runs before loadOrder, and both run after every view is bound, so callbacks from
        // either can use the fields.
        presenter.start();
        // Arguments exist only when the fragment was made through newInstance; the user id goes
        // along for both user types.
        presenter.loadOrder(getArguments().getString(ARG_ORDER_ID), getArguments().getString(ARG_USER_TYPE),
                new ClientHeaders(getContext()), getArguments().getString(ARG_USER_ID));
        return view;
    }

    /**
     * Formats an amount and currency for the default locale; money must not be null.
     */
    private String price(Money money) {
        return PriceFormatter.formatPrice(getContext(), money.getAmount(), money.getCurrency(), true, Locale.getDefault());
    }

    @Override
    public void setPresenter(OrderDetailsContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrderDetails(OrderProgress orderProgress, String data, String orderId) {
        // The label and the id are joined with a space, so an orderId of 12345 shows as the label
        // followed by " 12345".
        orderNumber.setText(getString(R.string.orders_tracking_order_number) + " " + orderId);
        // data is the order date text; when it is null the date row is hidden.
        if (data != null) {
            orderDate.setText(getString(R.string.order_detail_date, data));
            orderDate.setVisibility(View.VISIBLE);
        } else {
            orderDate.setVisibility(View.GONE);
        }
        // Each call sets a new adapter, replacing the previous progress list.
        progressList.setAdapter(new OrderProgressAdapter(getContext(), orderProgress.getProgress(), orderId));
    }

    @Override
    public void showOrderStatus(Order order) {
        linesList.setAdapter(new OrderDetailAdapter(getContext(), order.getLines()));
        // Needs a delivery method and each Money total to be non-null; all three prices go through
        // price().
        delivery.setText(getString(R.string.order_detail_delivery, order.getDeliveryMethod().getName(), price(order.getDeliveryTotal())));
        subtotal.setText(getString(R.string.order_detail_subtotal, price(order.getProductsSubtotal())));
        total.setText(getString(R.string.order_detail_total, price(order.getGrandTotal())));
        // The summary becomes visible only here, so it stays as the layout leaves it until a
        // status arrives.
        orderSummary.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errorMessage) {
        message.setText(errorMessage);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(boolean visible) {
        loading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoOrders(boolean visible) {
        // Uses the same view as showError: showNoOrders(false) hides it even if an error text was
        // shown, and true replaces that text.
        message.setText(R.string.orders_empty);
        message.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getMessage(int errorId) {
        // Resolves a string resource id for the presenter through AppUtils.
        return AppUtils.getString(getContext(), errorId);
    }

    @Override
    public void setRegularUser(boolean regularUser) {
        // Only the lines list is toggled; the summary's visibility is set by showOrderStatus
        // alone.
        linesList.setVisibility(regularUser ? View.VISIBLE : View.GONE);
    }
}
