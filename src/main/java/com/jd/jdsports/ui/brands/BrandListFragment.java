/*
 * Shows the brand directory with a search box, a fast scroller and an index overlay, driven by a
 * presenter injected through setPresenter. Once the view is built, it starts the presenter and
 * asks for the brand details; after that, every change in the search box asks the presenter to
 * reload the list for the typed text. Results arrive in showBrands, which builds the adapter once
 * and afterwards swaps the data in place. Tapping a row hands that brand's URL back to the
 * presenter.
 */
package com.jd.jdsports.ui.brands;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.model.search.BrandSearchResult;

import com.jd.ifa.R;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;

/**
 * The brands A to Z: a search field that filters the list as the user types, the list with its
 * sticky section letter (IndexLayoutManager) and fast scroller, a loading indicator and a
 * no-brands message. Tapping a brand opens its products through the presenter.
 */
public class BrandListFragment extends Fragment implements BrandListFragmentContract$View, ActionBarProperties {

    private BrandListFragmentContract$Presenter presenter;
    private RecyclerView brandList;
    private IndexLayoutManager indexLayoutManager;
    private View loadingView;
    private TextView noBrandsText;
    private BrandListAdapter adapter;

    @Override
    public void setPresenter(BrandListFragmentContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        brandList = view.findViewById(R.id.brand_list);
        brandList.setLayoutManager(new LinearLayoutManager(getContext()));
        indexLayoutManager = view.findViewById(R.id.brand_index_layout);
        RecyclerViewFastScroller fastScroller = view.findViewById(R.id.brand_fast_scroller);
        // The scroller reads the item count and letters from whatever adapter the list holds when
        // it is touched, so it can be linked before any adapter exists.
        fastScroller.setRecyclerView(brandList);
        loadingView = view.findViewById(R.id.brand_loading);
        noBrandsText = view.findViewById(R.id.brand_no_brands_text);
        EditText searchField = view.findViewById(R.id.brand_search);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    // Each change sends the field's whole current text, so the query always
                    // matches the field; clearing the field sends an empty string.
                    presenter.loadBrandList(s.toString());
                }
            }
        });
        // start and the first load happen only if setPresenter ran before the view was created;
        // otherwise nothing loads until the user types.
        if (presenter != null) {
            presenter.start();
            presenter.loadBrandDetails(getString(R.string.menu_brands), null);
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Calls that come before onViewCreated has bound the view do nothing.
        if (loadingView != null) {
            loadingView.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showErrorMessage(int errorMessage) {
        // No context means the fragment is detached, so the toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showNoBrandsMessage(boolean isShown) {
        if (noBrandsText != null) {
            noBrandsText.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showBrands(BrandSearchResult brandLists) {
        if (brandList == null) {
            return;
        }
        // A null or empty brand list shows the no-brands text, while the list is still updated
        // below.
        showNoBrandsMessage(brandLists.getBrands() == null || brandLists.getBrands().isEmpty());
        // The first result builds the adapter and attaches the index overlay; later results
        // replace the adapter's data instead.
        if (adapter == null) {
            adapter = new BrandListAdapter(brandLists, brandUrl -> presenter.openBrandPage(brandUrl));
            brandList.setAdapter(adapter);
            indexLayoutManager.attachToRecyclerView(brandList);
        } else {
            adapter.setBrands(brandLists.getBrands());
            adapter.notifyDataSetChanged();
            // If the list holds a different adapter, for example after the view was recreated
            // while this field kept the old adapter, the adapter is set again and the index
            // overlay reattached.
            if (brandList.getAdapter() != adapter) {
                brandList.setAdapter(adapter);
                indexLayoutManager.attachToRecyclerView(brandList);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.menu_brands);
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        return MainActivity.ActionBarType.DEFAULT;
    }

    @Override
    public int getActionBarVisibility() {
        return View.VISIBLE;
    }
}
