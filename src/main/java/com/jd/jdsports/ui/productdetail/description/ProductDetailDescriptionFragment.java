/*
 * Fills the description layout with the product for the sku argument. onViewCreated builds a
 * presenter over the shared NavigationRepository; that presenter must register itself through
 * setPresenter while it is constructed, because start and loadDescription are called on the field
 * right afterwards. The presenter then pushes each field through the setters. Every setter goes
 * through text(), which writes the value and makes that view visible, so a field the presenter
 * never sets keeps whatever visibility the layout gives it.
 */
package com.jd.jdsports.ui.productdetail.description;

import android.content.Context;
import android.graphics.Paint;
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
 * The description tab of the product page (argument "sku"): brand, name, colour, material, care
 * information and price of the product already loaded by the page.
 */
public class ProductDetailDescriptionFragment extends Fragment implements ProductDetailDescriptionContract$View {

    private ProductDetailDescriptionContract$Presenter presenter;
    private View root;

    public static ProductDetailDescriptionFragment newInstance(String sku) {
        ProductDetailDescriptionFragment fragment = new ProductDetailDescriptionFragment();
        Bundle args = new Bundle();
        args.putString("sku", sku);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_product_description, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The new presenter is not stored here; a constructor that did not call setPresenter would
        // leave the field null for the next line.
        new ProductDetailDescriptionPresenter(this, NavigationRepository.getInstance(
                ProductRepository.getInstance(getContext(), AppUtils.getTracker().hasValidSession(getContext())), FilterState.getInstance()));
        presenter.start();
        // Asks for the description with false as the second flag; the sku comes from
        // getProductId().
        presenter.loadDescription(getProductId(), false);
    }

    /**
     * Shared by every field setter: it looks the view up under root, sets the text and forces the
     * view visible.
     */
    private void text(int id, CharSequence value) {
        TextView view = root.findViewById(id);
        view.setText(value);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(ProductDetailDescriptionContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        setLoading(true);
    }

    @Override
    public void setContentVisible(boolean visible) {
        root.findViewById(R.id.description_content).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        root.findViewById(R.id.description_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBrand(String brand) {
        text(R.id.description_brand, brand);
    }

    @Override
    public void setProductName(String productName) {
        text(R.id.description_name, productName);
    }

    @Override
    public void setCareInfo(String careInfo) {
        // Care information arrives as HTML and is rendered in compact mode.
        text(R.id.description_care_info, Html.fromHtml(careInfo, Html.FROM_HTML_MODE_COMPACT));
    }

    @Override
    public void setColour(String colour) {
        // The colour and material values are placed into formatted string resources, not shown
        // bare.
        text(R.id.description_colour, getString(R.string.product_detail_colour, colour));
    }

    @Override
    public void setMaterial(String material) {
        text(R.id.description_material, getString(R.string.product_detail_material, material));
    }

    @Override
    public void showPrice(String price) {
        text(R.id.description_price, price);
        // A plain price hides the previous-price view that an earlier discounted price may have
        // shown.
        root.findViewById(R.id.description_previous_price).setVisibility(View.GONE);
    }

    @Override
    public void showDiscountedPrice(String previousPrice, String price) {
        text(R.id.description_previous_price, previousPrice);
        TextView previous = root.findViewById(R.id.description_previous_price);
        // The strike-through flag is added with OR on top of the existing paint flags, so calling
        // this more than once has the same effect.
        previous.setPaintFlags(previous.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        text(R.id.description_price, price);
    }

    @Override
    public void showError(int errorMessageRes) {
        // The error goes into its own view; the progress and content views are left as they are.
        text(R.id.description_error, AppUtils.getErrorMessage(getContext(), errorMessageRes));
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public String getProductId() {
        // getArguments() is null unless the fragment was created through newInstance, which always
        // puts "sku".
        return getArguments().getString("sku");
    }
}
