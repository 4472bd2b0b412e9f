/*
 * Shows the cart as a bottom sheet with a subtotal, a checkout button, a list of basket products
 * and one extra list per promotion group. A presenter must be handed in through setPresenter
 * before onCreate and onCreateView run. Without one, nothing is loaded and only the layout and the
 * checkout button appear. onCreateView binds the views and asks the presenter for the subtotal,
 * which comes back through showSubtotal, then builds the lists from the presenter's data. Rows
 * report taps through the adapter listener methods, which open a modal page or a product detail
 * screen. Checkout opens the checkout screen and notifies the optional dismissed listener.
 */
package com.jd.jdsports.ui.productdetail.miniBasket.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jd.ifa.R;
import com.jd.jdsports.deeplink.DeepLinkNavigator;
import com.jd.jdsports.ui.checkout.basket.BasketAdapter;
import com.jd.jdsports.ui.list.RecyclerItemDecoration;
import com.jd.jdsports.ui.modal.views.ModalActivity;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.ui.productdetail.miniBasket.miniBasketContract.MiniBasketContract$Presenter;
import com.jd.jdsports.ui.productdetail.miniBasket.miniBasketContract.MiniBasketContract$View;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;

public class MiniBasketBottomSheetDialogFragment extends BottomSheetDialogFragment implements BasketAdapter.ModalPageListener, BasketAdapter.ProductDetailsListener, MiniBasketContract$View {
    /**
     * Opens checkout, closes the sheet, then notifies the dismissed listener; if no listener was
     * set, that step is skipped.
     */
    private View.OnClickListener checkoutClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            DeepLinkNavigator.getInstance().openCheckout(MiniBasketBottomSheetDialogFragment.this.getContext(), true, null);
            MiniBasketBottomSheetDialogFragment.this.dismiss();
            if (MiniBasketBottomSheetDialogFragment.this.dismissedListener != null) {
                MiniBasketBottomSheetDialogFragment.this.dismissedListener.onMiniBasketDismissed();
            }
        }
    };
    /**
     * Optional; set through setDismissedListener and called only from the checkout button.
     */
    private MiniBasketDismissedListener dismissedListener;
    private MiniBasketContract$Presenter presenter;
    private View rootView;
    private CustomTextView subtotalText;

    public interface MiniBasketDismissedListener {
        void onMiniBasketDismissed();
    }

    /**
     * The main list passes no promo group and index -1, each promo list gets its group object and
     * its index, and all lists share one item decoration.
     */
    private void setupBasketLists() {
        BasketAdapter basketAdapter = new BasketAdapter(getContext(), this.presenter.getBasketProducts(), null, false, false, -1, this, this);
        RecyclerItemDecoration recyclerItemDecoration = new RecyclerItemDecoration(getContext());
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.mini_basket_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(recyclerItemDecoration);
        recyclerView.setAdapter(basketAdapter);
        // One list per promo group goes under the main list; with zero groups none is added.
        int promoGroupCount = this.presenter.getPromoGroupCount();
        if (promoGroupCount != 0) {
            for (int i = 0; i < promoGroupCount; i++) {
                // If the group lookup fails, this adapter gets an empty product array and a null
                // group.
                BasketAdapter basketAdapter2 = new BasketAdapter(getContext(), this.presenter.getPromoGroupProducts(i), this.presenter.getPromoGroup(i), true, false, i, this, this);
                RecyclerView recyclerView2 = new RecyclerView(getContext());
                recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView2.setNestedScrollingEnabled(true);
                recyclerView2.setHasFixedSize(true);
                recyclerView2.addItemDecoration(recyclerItemDecoration);
                recyclerView2.setAdapter(basketAdapter2);
                ((ViewGroup) this.rootView.findViewById(R.id.mini_basket_promo_groups_list)).addView(recyclerView2);
            }
        }
    }

    /**
     * Adapter callback that opens the modal page with the given id in ModalActivity.
     */
    public void openModalPage(String modalPageId) {
        startActivity(ModalActivity.createIntent(getContext(), modalPageId));
    }

    /**
     * Adapter callback: ignored once the fragment is detached; otherwise it opens the product
     * detail screen for the SKU and finishes the hosting activity.
     */
    public void openProductDetails(String sku) {
        if (isAdded()) {
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.putExtra("sku", sku);
            // FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(67108864);
            intent.addFlags(268435456);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Presenter callback; the isAdded check keeps getResources from being called on a detached
     * fragment.
     */
    public void showSubtotal(String subtotal) {
        if (isAdded()) {
            // Appends the subtotal to the localized label, so with the label Total and a subtotal
            // of 12.50 the text reads Total: 12.50.
            subtotalText.setText(String.format(getResources().getString(R.string.order_summary_basket_total_label_text) + ": %s", new Object[]{subtotal}));
        }
    }

    public void setDismissedListener(MiniBasketDismissedListener miniBasketDismissedListener) {
        this.dismissedListener = miniBasketDismissedListener;
    }

    /**
     * Called from the presenter's constructor; it must happen before onCreate and onCreateView for
     * anything to load.
     */
    public void setPresenter(MiniBasketContract$Presenter miniBasketContract$Presenter) {
        this.presenter = miniBasketContract$Presenter;
    }

    /**
     * Starts the presenter only if one has been set.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MiniBasketContract$Presenter miniBasketContract$Presenter = this.presenter;
        if (miniBasketContract$Presenter != null) {
            miniBasketContract$Presenter.start();
        }
    }

    public Dialog onCreateDialog(Bundle bundle) {
        return super.onCreateDialog(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.mini_basket_dialog, viewGroup);
        // subtotalText must be bound before loadSubtotal, because the presenter calls showSubtotal
        // at once and that method writes to this view.
        this.subtotalText = (CustomTextView) this.rootView.findViewById(R.id.mini_basket_subtotal_text);
        ((CustomButton) this.rootView.findViewById(R.id.mini_basket_checkout_button)).setOnClickListener(this.checkoutClickListener);
        // Without a presenter the sheet stays empty apart from the checkout button.
        if (this.presenter != null) {
            this.presenter.loadSubtotal();
            setupBasketLists();
        }
        return this.rootView;
    }

    public void onStop() {
        super.onStop();
    }
}
