/*
 * Binds the delivery address form layout to typed view references for AbstractFormBinding. A
 * static table maps each view id to a slot in the array that mapBindings fills. The private
 * constructor casts each slot to its view type in the order the superclass expects. The layout has
 * no variables or observed fields, so the binding does no work beyond tracking a dirty flag. That
 * flag is set by markDirty, which also requests a rebind, and cleared by executeBindings.
 */
package com.jd.jdsports.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomAutoCompleteTextView;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.CustomTextView;

public class DeliveryAddressBinding extends AbstractFormBinding {
    /**
     * The layout has no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; this table fills slots 1 to 39, and
     * slot 0 holds the root card view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, which is non-zero, so a new binding reports pending work until executeBindings
     * runs; markDirty sets it to 1 and executeBindings clears it to 0.
     */
    private long dirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = sViewsWithIds;
        sparseIntArray.put(R.id.delivery_address_spinner_title, 1);
        sparseIntArray.put(R.id.delivery_address_country_spinner_container, 2);
        sparseIntArray.put(R.id.delivery_address_country_spinner, 3);
        sparseIntArray.put(R.id.delivery_postcode_lookup_container, 4);
        sparseIntArray.put(R.id.delivery_postcode_lookup_extra, 5);
        sparseIntArray.put(R.id.delivery_postcode_lookup, 6);
        sparseIntArray.put(R.id.delivery_address_lookup_postcode, 7);
        sparseIntArray.put(R.id.delivery_address_lookup_button, 8);
        sparseIntArray.put(R.id.delivery_address_spinner_container, 9);
        sparseIntArray.put(R.id.delivery_address_spinner_border_container, 10);
        sparseIntArray.put(R.id.delivery_address_spinner, 11);
        sparseIntArray.put(R.id.delivery_address_manual_button_container, 12);
        sparseIntArray.put(R.id.delivery_address_manual_button, 13);
        sparseIntArray.put(R.id.delivery_address_new_button_container, 14);
        sparseIntArray.put(R.id.delivery_address_new_button, 15);
        sparseIntArray.put(R.id.delivery_address_predictive_container, 16);
        sparseIntArray.put(R.id.delivery_address_predictive_input, 17);
        sparseIntArray.put(R.id.delivery_address_predictive_input_manual_button, 18);
        sparseIntArray.put(R.id.order_details_delivery_address_edit_container, 19);
        sparseIntArray.put(R.id.order_details_delivery_address_first_name, 20);
        sparseIntArray.put(R.id.order_details_delivery_address_address_last_name, 21);
        sparseIntArray.put(R.id.order_details_delivery_address_address_1, 22);
        sparseIntArray.put(R.id.order_details_delivery_address_address_2, 23);
        sparseIntArray.put(R.id.order_details_delivery_address_town, 24);
        sparseIntArray.put(R.id.order_details_delivery_address_county, 25);
        sparseIntArray.put(R.id.customer_create_step2_delivery_address_postcode_container, 26);
        sparseIntArray.put(R.id.order_details_delivery_address_postcode, 27);
        sparseIntArray.put(R.id.order_details_delivery_address_clear_button, 28);
        sparseIntArray.put(R.id.order_details_delivery_address_continue_button, 29);
        sparseIntArray.put(R.id.order_details_delivery_address_closed_container, 30);
        sparseIntArray.put(R.id.order_details_delivery_address_name_saved, 31);
        sparseIntArray.put(R.id.order_details_delivery_address_address_1_saved, 32);
        sparseIntArray.put(R.id.order_details_delivery_address_address_2_saved, 33);
        sparseIntArray.put(R.id.order_details_delivery_address_address_town_saved, 34);
        sparseIntArray.put(R.id.order_details_delivery_address_address_county_saved, 35);
        sparseIntArray.put(R.id.order_details_delivery_address_address_postcode_saved, 36);
        sparseIntArray.put(R.id.order_details_delivery_address_address_country_saved, 37);
        sparseIntArray.put(R.id.order_details_delivery_address_closed_edit_button, 38);
        sparseIntArray.put(R.id.order_details_delivery_address_progress_container, 39);
    }

    public DeliveryAddressBinding(DataBindingComponent bindingComponent, View view) {
        // Size 40 covers the root at slot 0 plus the 39 slots in the id table; the filled array is
        // passed to the private constructor, which casts each slot.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 40, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole job, since there are no variables to apply; the lock
        // pairs it with markDirty and hasPendingBindings.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, including the initial -1 and the 1 set by
            // markDirty.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returning false tells data binding that the variable id was not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    /**
     * Returning false means no field change ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields.
        return false;
    }

    @Override
    public void invalidateAll() {
        // Goes through markDirty, so invalidating both flags the binding and schedules a rebind.
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // The flag is set inside the same lock that executeBindings uses to clear it.
            this.dirtyFlags = 1;
        }
        // requestRebind schedules the pending bindings to run, which reaches executeBindings and
        // resets the flag to 0.
        requestRebind();
    }

    private DeliveryAddressBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The casts must follow the parameter order of the AbstractFormBinding constructor, and
        // each index must match the id table: for example, slot 3 is the country spinner, slot 11
        // the address spinner and slot 0 the root CardView. The 0 is the number of observed local
        // fields, which agrees with onFieldChange observing nothing.
        super(bindingComponent, view, 0, (RelativeLayout) bindings[26], (Spinner) bindings[3], (LinearLayout) bindings[2], (CustomButton) bindings[8], (CustomEditText) bindings[7], (CustomButton) bindings[13], (RelativeLayout) bindings[12], (CustomButton) bindings[15], (RelativeLayout) bindings[14], (LinearLayout) bindings[16], (CustomAutoCompleteTextView) bindings[17], (CustomButton) bindings[18], (Spinner) bindings[11], (LinearLayout) bindings[10], (LinearLayout) bindings[9], (CustomTextView) bindings[1], (RelativeLayout) bindings[6], (RelativeLayout) bindings[4], (RelativeLayout) bindings[5], (CustomEditText) bindings[22], (CustomTextView) bindings[32], (CustomEditText) bindings[23], (CustomTextView) bindings[33], (CustomTextView) bindings[37], (CustomTextView) bindings[35], (CustomEditText) bindings[21], (CustomTextView) bindings[36], (CustomTextView) bindings[34], (CustomButton) bindings[28], (LinearLayout) bindings[30], (CustomButton) bindings[38], (CardView) bindings[0], (CustomButton) bindings[29], (CustomEditText) bindings[25], (LinearLayout) bindings[19], (CustomEditText) bindings[20], (CustomTextView) bindings[31], (CustomEditText) bindings[27], (FrameLayout) bindings[39], (CustomEditText) bindings[24]);
        // Clears the layout tag that was left on the root card after the views were mapped.
        cardView.setTag(null);
        // Stores this binding on the root view, so it can later be found from that view.
        setRootTag(view);
        // A new binding starts dirty, so its first rebind is scheduled at once.
        markDirty();
    }
}
