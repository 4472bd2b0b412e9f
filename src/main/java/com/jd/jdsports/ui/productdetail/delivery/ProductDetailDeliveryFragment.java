/*
 * Shows the delivery information for the sku argument in a single text view with a progress
 * indicator. onViewCreated builds a presenter over the shared NavigationRepository; that presenter
 * must register itself through setPresenter while it is constructed, because start and
 * loadDeliveryOptions are called on the field right afterwards. The presenter then calls
 * showLoading, and later showDeliveryInfo or showError, both of which hide the progress.
 */
package com.jd.jdsports.ui.productdetail.delivery;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;

/**
 * The delivery tab of the product page (argument "sku"): the product's DELIVERY information
 * block as HTML.
 */
public class ProductDetailDeliveryFragment extends Fragment implements ProductDetailDeliveryContract$View {

    private ProductDetailDeliveryContract$Presenter presenter;
    private TextView content;
    private View progress;

    public static ProductDetailDeliveryFragment newInstance(String sku) {
        ProductDetailDeliveryFragment fragment = new ProductDetailDeliveryFragment();
        Bundle args = new Bundle();
        args.putString("sku", sku);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_product_info_block, container, false);
        content = root.findViewById(R.id.info_block_content);
        progress = root.findViewById(R.id.info_block_progress);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The new presenter is not stored here; setPresenter must already have been called from
        // its constructor, or the next line throws a NullPointerException.
        new ProductDetailDeliveryPresenter(this, NavigationRepository.getInstance(
                ProductRepository.getInstance(getContext(), AppUtils.getTracker().hasValidSession(getContext())), FilterState.getInstance()));
        presenter.start();
        // getArguments() is null unless the fragment was built through newInstance, so the sku
        // argument must be set.
        presenter.loadDeliveryOptions(getArguments().getString("sku"));
    }

    @Override
    public void setPresenter(ProductDetailDeliveryContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeliveryInfo(String deliveryInfo) {
        progress.setVisibility(View.GONE);
        // The text is rendered as HTML in compact mode, which renders tags and does not show them.
        content.setText(Html.fromHtml(deliveryInfo, Html.FROM_HTML_MODE_COMPACT));
    }

    @Override
    public void showError(int errorMessageRes) {
        progress.setVisibility(View.GONE);
        // The resource id is turned into text by AppUtils.getErrorMessage and shown in place of
        // the delivery content.
        content.setText(AppUtils.getErrorMessage(getContext(), errorMessageRes));
    }
}
