/*
 * Fills the confirmation screen from its presenter in one pass of onCreateView. The presenter must
 * be set through setPresenter before the view is created, because the first steps already call it.
 * showDeliveryInfo answers through the show methods here. The ungrouped products get one list, and
 * each promotion group gets its own RecyclerView appended to a container. Taps that open a modal
 * page come back from BasketAdapter to openModalPage.
 */
package com.jd.jdsports.ui.orderconfirmation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.ui.checkout.basket.BasketAdapter;
import com.jd.jdsports.ui.modal.views.ModalActivity;
import com.jd.jdsports.util.format.PriceFormatter;

import java.util.Locale;

/**
 * The order confirmation the payment step shows once the order is paid: the order number the
 * payment gave, the delivery option and its price, and the ordered products (the lines without a
 * promotion, then one list per promotion group), read from the cart it was paid from. The order
 * is then reported and the cart cleared.
 */
public class OrderConfirmationFragment extends Fragment implements OrderConfirmationContract$View, BasketAdapter.ModalPageListener {

    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String ARG_ORDER_NUMBER = "orderNumber";

    private OrderConfirmationContract$Presenter presenter;
    private View rootView;

    public static OrderConfirmationFragment newInstance(String orderNumber) {
        OrderConfirmationFragment fragment = new OrderConfirmationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_NUMBER, orderNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_confirmation, container, false);
        // Arguments exist only when the fragment was made through newInstance.
        showOrderNumber(getArguments().getString(ARG_ORDER_NUMBER));
        presenter.showDeliveryInfo();
        RecyclerView products = rootView.findViewById(R.id.order_confirmation_products);
        products.setLayoutManager(new LinearLayoutManager(getContext()));
        // Index -1 and no order mark the list outside any promotion group; the group lists below
        // pass their own index and order.
        products.setAdapter(new BasketAdapter(getContext(), presenter.getProducts(), null, false, false, -1, this, null));
        LinearLayout groups = rootView.findViewById(R.id.order_confirmation_promo_groups);
        // With getOrderCount() of 2, two lists are added, for groups 0 and 1, in that order.
        for (int i = 0; i < presenter.getOrderCount(); i++) {
            RecyclerView groupList = new RecyclerView(getContext());
            groupList.setLayoutManager(new LinearLayoutManager(getContext()));
            groupList.setAdapter(new BasketAdapter(getContext(), presenter.getOrderProducts(i), presenter.getOrderAt(i), true, false, i, this, null));
            groups.addView(groupList);
        }
        // The order is reported before clearOrder runs, while the presenter still has it; the
        // lists above were already given their products.
        presenter.trackOrder();
        presenter.clearOrder();
        return rootView;
    }

    @Override
    public void setPresenter(OrderConfirmationContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrderNumber(String orderNumber) {
        setText(R.id.order_confirmation_number, getString(R.string.order_confirmation_number, orderNumber));
    }

    @Override
    public void showDeliveryDescription(String description) {
        setText(R.id.order_confirmation_delivery_description, description);
    }

    @Override
    public void showDeliveryName(String name) {
        setText(R.id.order_confirmation_delivery_name, name);
    }

    @Override
    public void showTotal(String amount, String currency) {
        setText(R.id.order_confirmation_total, PriceFormatter.formatPrice(getContext(), amount, currency, false, Locale.getDefault()));
    }

    @Override
    public void openModalPage(String modalPageId) {
        startActivity(ModalActivity.createIntent(getContext(), modalPageId));
    }

    /**
     * Expects id to name a TextView inside rootView, so it works only after onCreateView has
     * inflated it.
     */
    private void setText(int id, String text) {
        ((TextView) rootView.findViewById(id)).setText(text);
    }
}
