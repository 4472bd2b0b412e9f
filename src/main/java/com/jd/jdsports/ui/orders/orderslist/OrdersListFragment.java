/*
 * Shows the signed-in user's orders as a list and lets the user open one. onCreate builds the
 * tracking service and a presenter, which hands itself back through setPresenter. onCreateView
 * then finds the views, wires retry and pull to refresh, and starts the first load. The presenter
 * answers through setLoading, showOrders, showEmptyState, showError and showMessage, and these
 * switch which of the list, empty view and error view is visible. Each load started here sends
 * fresh client headers, the configured store, the user ID from the arguments and the forceRefresh
 * flag, which pull to refresh sets to true.
 */
package com.jd.jdsports.ui.orders.orderslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ServiceFactory;
import app.ordertracking.OrderTrackingRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.orders.OrdersActivity;
import com.jd.jdsports.ui.orders.ToolbarListener;
import com.jd.jdsports.util.AppUtils;
import com.privirio.meshcommercesdk.retrofit.service.ordertracking.OrderTrackingService;

import java.util.List;

/**
 * The signed-in user's orders. Pull to refresh fetches again (forceRefresh); the retry button of
 * the error view reloads.
 */
public class OrdersListFragment extends Fragment implements OrdersListContract$View, OrdersListAdapter.OrderClickListener {

    /**
     * Key under which newInstance stores the user ID and onCreateView reads it back; both must use
     * the same key.
     */
    private static final String ARG_USER_ID = "userId";

    OrdersListContract$Presenter presenter;
    View loadingView;
    boolean forceRefresh;
    private RecyclerView list;
    private View emptyView;
    private View errorView;
    private TextView errorText;
    private SwipeRefreshLayout refreshLayout;
    private OrderTrackingService trackingService;

    /**
     * onCreateView calls getArguments() without a null check, so the fragment needs to be created
     * through this method.
     */
    public static OrdersListFragment newInstance(String userId) {
        OrdersListFragment fragment = new OrdersListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackingService = ServiceFactory.createService(OrderTrackingService.class);
        // The presenter is not stored here: the field is set only through setPresenter, so the
        // presenter built here has to call it before onCreateView uses the field.
        new OrdersListPresenter(this, OrderTrackingRepository.getInstance(app.order.tracking.OrderTrackingRepository.getInstance()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders_list, container, false);
        String userId = getArguments().getString(ARG_USER_ID);
        loadingView = view.findViewById(R.id.orders_loading);
        list = view.findViewById(R.id.orders_list);
        emptyView = view.findViewById(R.id.orders_empty);
        errorView = view.findViewById(R.id.orders_error);
        errorText = view.findViewById(R.id.orders_error_text);
        refreshLayout = view.findViewById(R.id.orders_refresh);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The retry handler is given this fragment, the tracking service and the user ID read
        // above.
        view.findViewById(R.id.orders_retry).setOnClickListener(new OrdersListFragment$1(this, trackingService, userId));
        refreshLayout.setOnRefreshListener(() -> {
            // Set before the call so this load goes out with forceRefresh true; the field keeps
            // that value for later loads started here.
            forceRefresh = true;
            presenter.loadOrders(new ClientHeaders(getContext()), trackingService, FasciaConfig.getInstance().getStore(), userId, forceRefresh);
        });

        if (getActivity() instanceof ToolbarListener) {
            ((ToolbarListener) getActivity()).setTitle(getString(R.string.orders_title));
        }
        // start runs before the first load, which is sent with forceRefresh false unless a pull to
        // refresh has already set it.
        presenter.start();
        presenter.loadOrders(new ClientHeaders(getContext()), trackingService, FasciaConfig.getInstance().getStore(), userId, forceRefresh);
        return view;
    }

    @Override
    public void setPresenter(OrdersListContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showEmptyState(boolean empty) {
        // The error view is hidden first, so a successful reload after an error leaves only the
        // list or the empty view showing.
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        list.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showError(int errorCode) {
        list.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // The numeric error code is mapped to a string resource by AppUtils, and that resource is
        // then turned into text.
        errorText.setText(AppUtils.getString(getContext(), AppUtils.getErrorStringResId(errorCode)));
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(boolean visible) {
        // Ending a load stops the pull-to-refresh spinner first, so the check below then finds it
        // not refreshing and hides the loading view.
        if (!visible) {
            refreshLayout.setRefreshing(false);
        }
        // The full-screen loading view shows only when no pull to refresh is running: during a
        // pull, setLoading(true) finds isRefreshing() true and keeps it hidden, so only one
        // spinner appears.
        loadingView.setVisibility(visible && !refreshLayout.isRefreshing() ? View.VISIBLE : View.GONE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showOrders(List orders) {
        // Hides the error and empty views before a new adapter replaces the list's contents.
        showEmptyState(false);
        list.setAdapter(new OrdersListAdapter(getContext(), orders, this));
    }

    /**
     * Opens the order's details in the host activity; the cast throws if the fragment is hosted by
     * anything other than OrdersActivity.
     */
    @Override
    public void onOrderClick(String clientID) {
        ((OrdersActivity) requireActivity()).showOrderDetails(clientID, "regularUser");
    }
}
