/*
 * Abstract base for the talents list screen in two layouts, with and without a region filter,
 * exposing seven views to fragment code: entry count, loading indicator, scroll view, search field
 * and button, and the sort and talent spinners. It has no binding variables.
 */
package com.jd.jdsports.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.jd.jdsports.ui.ProgressSpinnerGrey;
import com.jd.jdsports.ui.customviews.gridview.ExpandableHeightGridView;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.CustomTextView;

public abstract class FragmentTalentsBinding extends ViewDataBinding {
    public final CustomTextView entriesCount;

    public final ProgressSpinnerGrey loadingIndicator;

    public final NestedScrollView scrollView;

    public final CustomEditText searchEdit;

    public final ImageView searchButton;

    public final Spinner sortBySpinner;

    public final Spinner talentsSpinner;

    /**
     * FragmentTalentsBindingImpl passes null for filterByRegion, while
     * FragmentTalentsFilterBindingImpl passes a Spinner. The order of the fourteen view parameters
     * must match the casts in both subclasses.
     */
    protected FragmentTalentsBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout entriesContainer, CustomTextView entriesCount2, Spinner filterByRegion, LinearLayout filterContainer, ProgressSpinnerGrey loadingIndicator2, ExpandableHeightGridView profileGridView, Spinner sortBy, ImageView placeHolderBanner, NestedScrollView scrollView2, CustomEditText search, ImageView searchButton2, RelativeLayout searchContainer, LinearLayout searchLayout, Spinner talentsSpinner2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.entriesCount = entriesCount2;
        this.loadingIndicator = loadingIndicator2;
        this.talentsSpinner = talentsSpinner2;
        this.scrollView = scrollView2;
        this.searchEdit = search;
        this.searchButton = searchButton2;
        this.sortBySpinner = sortBy;
    }
}
