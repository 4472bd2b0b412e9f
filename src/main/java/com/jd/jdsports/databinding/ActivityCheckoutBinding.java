/*
 * Declares the checkout screen's view holder as an abstract data binding class that exposes the
 * basket spinner frame, the content frame, the toolbar and its title as public final fields,
 * filled once by a subclass constructor after every view in the inflated layout has been located.
 */
package com.jd.jdsports.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.jd.jdsports.ui.ProgressSpinnerGrey;
import com.jd.jdsports.util.CustomTextView;

public abstract class ActivityCheckoutBinding extends ViewDataBinding {
    public final FrameLayout basketSpinner;

    public final FrameLayout contentFrame;

    public final Toolbar toolbar;

    public final CustomTextView toolbarTitle;

    /**
     * Argument order must match the casts in ActivityCheckoutBindingImpl, which supplies each view
     * from its bindings array; four of these views become fields.
     */
    protected ActivityCheckoutBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBarLayout, ProgressSpinnerGrey basketLoadingProgress, FrameLayout basketSpinner, FrameLayout contentFrame, DrawerLayout checkoutDrawerLayout, Toolbar toolbar, CustomTextView toolbarTitle, CoordinatorLayout coordinatorLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.basketSpinner = basketSpinner;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }
}
