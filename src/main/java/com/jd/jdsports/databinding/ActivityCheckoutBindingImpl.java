/*
 * Binds the checkout activity layout, which has no variables, so its binding work only sets and
 * clears a dirty flag. The public constructor has ViewDataBinding.mapBindings walk the root and
 * fill a nine-slot array: slot 0 is the root RelativeLayout and slots 1 to 8 follow the id table
 * in the static block. The private constructor then casts each slot into the base class.
 */
package com.jd.jdsports.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.jd.ifa.R;
import com.jd.jdsports.ui.ProgressSpinnerGrey;
import com.jd.jdsports.util.CustomTextView;

public class ActivityCheckoutBindingImpl extends ActivityCheckoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1, with every bit set, but the constructor's invalidateAll call overwrites it
     * with 2, the only flag this layout uses; zero means nothing is waiting to bind.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so a bind only marks the binding clean, and
            // hasPendingBindings then returns false.
            this.mDirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Maps each view id to its slot in the bindings array; for example, basket_spinner goes to
        // slot 7, which the private constructor casts to the FrameLayout stored as basketSpinner.
        sparseIntArray.put(R.id.checkout_drawer_layout, 1);
        sViewsWithIds.put(R.id.coordinatorLayout, 2);
        sViewsWithIds.put(R.id.appBarLayout, 3);
        sViewsWithIds.put(R.id.checkout_toolbar, 4);
        sViewsWithIds.put(R.id.checkout_toolbar_title, 5);
        sViewsWithIds.put(R.id.checkout_content_frame, 6);
        sViewsWithIds.put(R.id.basket_spinner, 7);
        sViewsWithIds.put(R.id.basket_loading_progress, 8);
    }

    public ActivityCheckoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityCheckoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppBarLayout) bindings[3], (ProgressSpinnerGrey) bindings[8], (FrameLayout) bindings[7], (FrameLayout) bindings[6], (DrawerLayout) bindings[1], (Toolbar) bindings[4], (CustomTextView) bindings[5], (CoordinatorLayout) bindings[2]);
        RelativeLayout relativeLayout = (RelativeLayout) bindings[0];
        this.rootLayout = relativeLayout;
        // Clears the root's tag, then records this binding on the root view so the binding can
        // later be looked up from that view.
        relativeLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
