package com.jd.jdsports.ui.orders;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.customer.account.TokenStore;

import com.jd.ifa.R;
import com.jd.jdsports.ui.orders.guestordertracking.GuestOrderTrackingFragment;
import com.jd.jdsports.ui.orders.orderdetails.OrderDetailFragment;
import com.jd.jdsports.ui.orders.orderslist.OrdersListFragment;
import com.jd.jdsports.util.AppUtils;

/**
 * The order tracker the menu opens: a signed-in user's orders, or the guest tracking form when no
 * one is signed in; either leads to an order's detail and progress.
 */
public class OrdersActivity extends AppCompatActivity implements ToolbarListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        Toolbar toolbar = findViewById(R.id.orders_toolbar);
        setSupportActionBar(toolbar);

        if (savedInstanceState == null) {
            Fragment fragment;
            if (AppUtils.getTracker().hasValidSession(this)) {
                fragment = OrdersListFragment.newInstance(TokenStore.getInstance().getCustomerId(this));
            } else {
                fragment = new GuestOrderTrackingFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.orders_content, fragment).commit();
        }
    }

    /**
     * orderUserType is "regularUser" (from the orders list) or "guestUser" (from guest tracking).
     */
    public void showOrderDetails(String orderId, String orderUserType) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.orders_content, OrderDetailFragment.newInstance(orderId, orderUserType,
                        TokenStore.getInstance().getCustomerId(this)))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }
}
