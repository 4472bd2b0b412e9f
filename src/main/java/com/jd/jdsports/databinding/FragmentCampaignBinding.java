/*
 * Holds the campaign fragment's views and its two binding variables in an abstract data binding
 * base class. A subclass constructor passes every located view in a fixed order, and thirteen of
 * them are kept as public final fields for fragment code: the title, icons, subtitles, images,
 * buttons, recycler view and footer. The presenter and the view model are set through abstract
 * setters that the concrete binding implements.
 */
package com.jd.jdsports.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jdsports.faceofjd.ProfileActionsHandler;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;

import app.campaign.CampaignEntry;

public abstract class FragmentCampaignBinding extends ViewDataBinding {
    public final CoordinatorLayout coordinator;

    public final CustomTextView title;

    public final ImageView iconFirst;

    public final ImageView iconSecond;

    public final CustomTextView subtitleFirst;

    public final CustomTextView subtitleSecond;

    public final CustomTextView subtitleThird;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    public final CustomButton buttonFirst;

    public final CustomButton buttonSecond;

    public final RecyclerView recyclerView;

    public final CustomTextView footerText;

    /**
     * Holds the presenter variable for the implementing subclass and starts as null.
     */
    protected CampaignEntry presenter;

    /**
     * Holds the view model variable, a ProfileActionsHandler, for the implementing subclass; it is
     * null until assigned.
     */
    protected ProfileActionsHandler viewModel;

    /**
     * Each concrete binding decides how a new presenter is stored and applied to the layout.
     */
    public abstract void setPresenter(CampaignEntry campaignEntry);

    public abstract void setViewModel(ProfileActionsHandler profileActionsHandler);

    /**
     * Parameter order is the contract with the implementing subclass. Containers, the separator,
     * the header image and the row layouts are accepted here without becoming fields; only the
     * thirteen views above are kept.
     */
    protected FragmentCampaignBinding(Object _bindingComponent, View _root, int _localFieldCount, CoordinatorLayout coordinator2, CustomTextView title2, ImageView iconFirst, FrameLayout imagesContainer, ImageView iconSecond, CustomTextView subtitleFirst, CustomTextView subtitleSecond, CustomTextView subtitleThird, ImageView imageFirst, View separatorFirst, ImageView imageSecond, CustomButton buttonFirst2, RelativeLayout buttonFirstContainer, CustomButton buttonSecond2, ImageView headerImage, RecyclerView recyclerView2, LinearLayout second, LinearLayout third, LinearLayout top, RelativeLayout detailsContainer, LinearLayout detailsContainerFirst, RelativeLayout detailsContainerSecond, LinearLayout subtitlesContainer, LinearLayout fourth, CustomTextView footerText, RelativeLayout managementContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinator = coordinator2;
        this.title = title2;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.subtitleFirst = subtitleFirst;
        this.subtitleSecond = subtitleSecond;
        this.subtitleThird = subtitleThird;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.buttonFirst = buttonFirst2;
        this.buttonSecond = buttonSecond2;
        this.recyclerView = recyclerView2;
        this.footerText = footerText;
    }
}
