/*
 * Binds the talents layout variant that adds a region filter, through the same
 * FragmentTalentsBinding base. mapBindings fills fifteen slots, with the root CoordinatorLayout at
 * 0 and the ids of the static block at 1 to 14. The private constructor casts them in the base
 * constructor's order, including the region Spinner at slot 8. With no variables, binding amounts
 * to setting and clearing a single dirty flag.
 */
package com.jd.jdsports.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jd.ifa.R;
import com.jd.jdsports.ui.ProgressSpinnerGrey;
import com.jd.jdsports.ui.customviews.gridview.ExpandableHeightGridView;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.CustomTextView;

public class FragmentTalentsFilterBindingImpl extends FragmentTalentsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Holds -1 at first, 2 once the constructor's invalidateAll runs, and 0 after executeBindings;
     * hasPendingBindings reports whether it is non-zero.
     */
    private long mDirtyFlags = -1;
    private final CoordinatorLayout rootView;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.place_holder_banner, 2);
        sViewsWithIds.put(R.id.search_filter_container, 3);
        // The search row comes before the filter container in this layout, so search_layout and
        // search take slots 4 and 5 instead of 5 and 6 as in the unfiltered binding.
        sViewsWithIds.put(R.id.search_layout, 4);
        sViewsWithIds.put(R.id.search, 5);
        sViewsWithIds.put(R.id.search_button, 6);
        sViewsWithIds.put(R.id.iam_jd_filter_container, 7);
        // The region spinner has an id only in this layout, which is why this variant can supply
        // filterByRegion.
        sViewsWithIds.put(R.id.iam_jd_filter_by_region, 8);
        sViewsWithIds.put(R.id.talents_spinner, 9);
        sViewsWithIds.put(R.id.iam_jd_entries_container, 10);
        sViewsWithIds.put(R.id.iam_jd_entries_count, 11);
        sViewsWithIds.put(R.id.iam_jd_sort_by, 12);
        sViewsWithIds.put(R.id.iam_jd_profile_gridview, 13);
        sViewsWithIds.put(R.id.iam_jd_loading_container, 14);
    }

    public FragmentTalentsFilterBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FragmentTalentsFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument is the region spinner from slot 8, where the unfiltered binding
        // passes null. For example, talents_spinner maps to 9 and becomes talentsSpinner.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[10], (CustomTextView) bindings[11], (Spinner) bindings[8], (LinearLayout) bindings[7], (ProgressSpinnerGrey) bindings[14], (ExpandableHeightGridView) bindings[13], (Spinner) bindings[12], (ImageView) bindings[2], (NestedScrollView) bindings[1], (CustomEditText) bindings[5], (ImageView) bindings[6], (RelativeLayout) bindings[3], (LinearLayout) bindings[4], (Spinner) bindings[9]);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.rootView = coordinatorLayout;
        coordinatorLayout.setTag(null);
        setRootTag(root);
        // Leaves the flag at 2, so hasPendingBindings returns true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is the only flag this binding uses; requestRebind then schedules executeBindings,
            // which clears it.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields.
        return false;
    }
}
