/*
 * Declares the base for the vote-share layout binding: it holds the profile entry and view model
 * that a subclass's setters store and its executeBindings reads, and exposes seven of the inflated
 * views as public final fields set once in the constructor.
 */
package com.jd.jdsports.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.jd.jdsports.faceofjd.VoteShareViewModel;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.CustomTextView;

import app.campaign.CampaignEntry;

public abstract class AbstractVoteShareBinding extends ViewDataBinding {

    /**
     * Both fields stay null until the matching setter is called, and the subclass treats null as
     * no data to show or no click handler to attach.
     */
    protected CampaignEntry mProfile;
    protected VoteShareViewModel mViewModel;

    /**
     * Views are passed positionally by the subclass from its mapped bindings array, so the
     * parameter order must match that call.
     */
    protected AbstractVoteShareBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout buttonContainer
        , CustomButton publishButton
        , CustomEditText details
        , LinearLayout detailsContainer
        , CustomTextView detailsHeading
        , LinearLayout header
        , CustomTextView headingThankYou
        , CustomButton shareButton
        , CustomTextView nameAgeText
        , RelativeLayout publishContainer
        , ImageView publishImage
        , CustomTextView publishSubcaption
        , LinearLayout scrollView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonContainer = buttonContainer;
        this.publishButton = publishButton;
        this.detailsHeading = detailsHeading;
        this.nameAgeText = nameAgeText;
        this.publishContainer = publishContainer;
        this.publishImage = publishImage;
        this.publishSubcaption = publishSubcaption;
    }

    public final LinearLayout buttonContainer;
    public final CustomButton publishButton;
    public final CustomTextView detailsHeading;
    public final CustomTextView nameAgeText;
    public final RelativeLayout publishContainer;
    public final ImageView publishImage;
    public final CustomTextView publishSubcaption;


    /**
     * Implementations store the value, set a dirty bit and request a rebind rather than touching
     * views directly.
     */
    public abstract void setViewModel(VoteShareViewModel viewModel);
    public abstract void setProfile(CampaignEntry profile);

}
