/*
 * Loads and shows the returns text for one sku. onViewCreated builds the presenter on the
 * navigation repository, starts it and asks for the returns; the presenter answers through
 * showProgress, then showReturns or showError. Both result callbacks hide the progress view before
 * writing to the one content TextView.
 */
package com.jd.jdsports.ui.productdetail.returns;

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
 * The returns tab of the product page (argument "sku"): the product's RETURNS information block
 * as HTML.
 */
public class ProductDetailReturnsFragment extends Fragment implements ProductDetailReturnsContract$View {

    private ProductDetailReturnsContract$Presenter presenter;
    /**
     * Both views are found in onCreateView, and the presenter's callbacks write to them later.
     */
    private TextView content;
    private View progress;

    public static ProductDetailReturnsFragment newInstance(String sku) {
        ProductDetailReturnsFragment fragment = new ProductDetailReturnsFragment();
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
        new ProductDetailReturnsPresenter(this, NavigationRepository.getInstance(
                ProductRepository.getInstance(getContext(), AppUtils.getTracker().hasValidSession(getContext())), FilterState.getInstance()));
        // presenter is the field filled by setPresenter; this method never assigns it.
        presenter.start();
        presenter.loadReturns(getArguments().getString("sku"));
    }

    @Override
    public void setPresenter(ProductDetailReturnsContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReturns(String returns) {
        progress.setVisibility(View.GONE);
        // The returns block arrives as HTML and is shown as styled text in compact mode.
        content.setText(Html.fromHtml(returns, Html.FROM_HTML_MODE_COMPACT));
    }

    @Override
    public void showError(int code) {
        progress.setVisibility(View.GONE);
        // AppUtils turns the error code into the message shown in place of the returns text.
        content.setText(AppUtils.getErrorMessage(getContext(), code));
    }
}
