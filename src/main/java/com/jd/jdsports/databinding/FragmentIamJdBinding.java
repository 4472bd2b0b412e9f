/*
 * Shared base for the phone and tablet bindings of the same fragment, exposing six views as public
 * final fields and one variable, talent, of type DeliverySlot. FragmentIamJdBindingImpl and
 * FragmentIamJdTabletBindingImpl both extend it, and each passes null for the text views its own
 * layout lacks.
 */
package com.jd.jdsports.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.jd.jdsports.faceofjd.DeliverySlot;
import com.jd.jdsports.ui.customviews.gridview.ExpandableHeightGridView;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;

public abstract class FragmentIamJdBinding extends ViewDataBinding {
    public final CoordinatorLayout coordinator;

    public final CustomButton enterNowButton;

    public final CustomButton joinCampaignButton;

    public final RelativeLayout profileContainer;

    public final ExpandableHeightGridView profileGrid;

    public final NestedScrollView scrollView;

    /**
     * Read by executeBindings in both subclasses to wire the two buttons; it is null until
     * setTalent runs.
     */
    protected DeliverySlot talent;

    public abstract void setTalent(DeliverySlot deliverySlot);

    /**
     * The three joinCampaign text views cover both layouts: the phone variant fills joinCampaign
     * and passes null for the two tablet ones, and the tablet variant does the reverse.
     */
    protected FragmentIamJdBinding(Object _bindingComponent, View _root, int _localFieldCount, CoordinatorLayout coordinator2, CustomButton joinCampaignButton2, RelativeLayout enterNowContainer, CustomTextView gotTalent, CustomTextView joinCampaign, CustomTextView joinCampaign1Tablet, CustomTextView joinCampaign2Tablet, RelativeLayout profileContainer2, RelativeLayout profileContainerTitle, ExpandableHeightGridView profileGrid2, CustomButton enterNowButton2, ImageView placeHolderBanner, NestedScrollView scrollView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinator = coordinator2;
        this.joinCampaignButton = joinCampaignButton2;
        this.profileContainer = profileContainer2;
        this.profileGrid = profileGrid2;
        this.enterNowButton = enterNowButton2;
        this.scrollView = scrollView2;
    }
}
