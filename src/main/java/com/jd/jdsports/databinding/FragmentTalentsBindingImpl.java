/*
 * Binds the talents layout without a region filter. It has no variables, so the binding only
 * tracks one dirty flag: invalidateAll sets it and requests a rebind, and executeBindings clears
 * it. The constructor lets mapBindings fill a fourteen-slot array, with slot 0 as the root
 * CoordinatorLayout and slots 1 to 13 following the id table, then casts each slot into the base
 * class.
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

public class FragmentTalentsBindingImpl extends FragmentTalentsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts as -1 and is replaced by 2 when the constructor calls invalidateAll; any non-zero
     * value makes hasPendingBindings report true.
     */
    private long mDirtyFlags = -1;
    /**
     * Holds the root CoordinatorLayout taken from slot 0.
     */
    private final CoordinatorLayout rootView;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.place_holder_banner, 2);
        sViewsWithIds.put(R.id.search_filter_container, 3);
        // The filter container sits at slot 4 here, right after the search filter container; the
        // filter variant lists it later, at 7, so slot numbers differ between the two bindings.
        sViewsWithIds.put(R.id.iam_jd_filter_container, 4);
        sViewsWithIds.put(R.id.search_layout, 5);
        sViewsWithIds.put(R.id.search, 6);
        sViewsWithIds.put(R.id.search_button, 7);
        sViewsWithIds.put(R.id.talents_spinner, 8);
        sViewsWithIds.put(R.id.iam_jd_entries_container, 9);
        sViewsWithIds.put(R.id.iam_jd_entries_count, 10);
        sViewsWithIds.put(R.id.iam_jd_sort_by, 11);
        sViewsWithIds.put(R.id.iam_jd_profile_gridview, 12);
        sViewsWithIds.put(R.id.iam_jd_loading_container, 13);
    }

    public FragmentTalentsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private FragmentTalentsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The null is the filterByRegion argument, since this layout has no region spinner. For
        // example, iam_jd_sort_by maps to slot 11, which is cast to the Spinner exposed as
        // sortBySpinner.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[9], (CustomTextView) bindings[10], null, (LinearLayout) bindings[4], (ProgressSpinnerGrey) bindings[13], (ExpandableHeightGridView) bindings[12], (Spinner) bindings[11], (ImageView) bindings[2], (NestedScrollView) bindings[1], (CustomEditText) bindings[6], (ImageView) bindings[7], (RelativeLayout) bindings[3], (LinearLayout) bindings[5], (Spinner) bindings[8]);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.rootView = coordinatorLayout;
        coordinatorLayout.setTag(null);
        // Records this binding on the root so it can be fetched from the view later, then marks
        // the binding dirty for a first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to evaluate, so clearing the flag is the whole bind.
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
