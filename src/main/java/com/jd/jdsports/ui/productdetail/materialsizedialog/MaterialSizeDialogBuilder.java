/*
 * Collects the arguments for MaterialSizeDialog through chained setters, each storing one value
 * and returning this, then passes them all to the constructor in build. Unset fields keep Java
 * defaults: mode 0, which is the FAB layout; coordinates 0; selectable false; and null references.
 */
package com.jd.jdsports.ui.productdetail.materialsizedialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import c.i.a.i.f.catalog.Product;
import app.share.list.Wishlist;

import java.util.List;

public class MaterialSizeDialogBuilder {
    private String title;
    private int fabX;
    private int fabY;
    private int mode;
    private Context context;
    private String[] sizes;
    private String subtitle;
    private Product product;
    private String productCode;
    private String productType;
    private String secondaryText;
    private boolean selectable;
    private Bitmap bitmap;
    private int centerX;
    private int centerY;
    /**
     * Left null, every size is treated as enabled.
     */
    private boolean[] sizeEnabled = null;
    /**
     * Left null, the dialog shows no wish list container.
     */
    private List<Wishlist> wishlistItems = null;
    private MaterialSizeDialog.SizeSelectedListener listener;

    /**
     * Each call creates a new dialog whose constructor builds all views immediately, so context
     * and sizes must be set first. The dismiss listener is optional and is attached only when
     * non-null.
     */
    public MaterialSizeDialog build(final DialogInterface.OnDismissListener dismissListener) {
        return new MaterialSizeDialog(context, mode, centerX, centerY, fabX, fabY, sizes, sizeEnabled, bitmap, title, subtitle, productCode, secondaryText, listener, wishlistItems, productType, selectable, product, dismissListener);
    }

    public MaterialSizeDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * fabX and fabY give the point the dialog collapses toward when dismissed with animate true.
     */
    public MaterialSizeDialogBuilder setFabX(int fabX) {
        this.fabX = fabX;
        return this;
    }

    public MaterialSizeDialogBuilder setFabY(int fabY) {
        this.fabY = fabY;
        return this;
    }

    public MaterialSizeDialogBuilder setSizes(String[] sizes) {
        this.sizes = sizes;
        return this;
    }

    public MaterialSizeDialogBuilder setListener(MaterialSizeDialog.SizeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes the raw ints 0, 1 and 2 used by MaterialSizeDialog for the FAB, wish list and plain
     * modes. Any other value takes the plain layout branch in buildDialog.
     */
    public MaterialSizeDialogBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public MaterialSizeDialogBuilder setProduct(Product product){
        this.product = product;
        return this;
    }

    public MaterialSizeDialogBuilder setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
        return this;
    }

    public MaterialSizeDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public MaterialSizeDialogBuilder setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public MaterialSizeDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MaterialSizeDialogBuilder setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    /**
     * When true, sizes marked disabled in sizeEnabled can still be tapped.
     */
    public MaterialSizeDialogBuilder setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public MaterialSizeDialogBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /**
     * centerX and centerY set the open reveal centre and the base of its radius, for example 300
     * and 400 give 500.
     */
    public MaterialSizeDialogBuilder setCenterX(int centerX) {
        this.centerX = centerX;
        return this;
    }

    public MaterialSizeDialogBuilder setCenterY(int centerY) {
        this.centerY = centerY;
        return this;
    }

    /**
     * Must be at least as long as sizes, because buildDialog reads it at every size position.
     */
    public MaterialSizeDialogBuilder setSizeEnabled(boolean[] sizeEnabled) {
        this.sizeEnabled = sizeEnabled;
        return this;
    }

    /**
     * In wish list mode, refreshed lists may be appended to this list, so it must be mutable.
     */
    public MaterialSizeDialogBuilder setWishlistItems(List<Wishlist> wishlistItems) {
        this.wishlistItems = wishlistItems;
        return this;
    }
}
