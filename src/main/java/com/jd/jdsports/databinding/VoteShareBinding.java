/*
 * Binds a campaign entry and a vote-share view model to the vote-share layout: the entry's name
 * and age fill one text view, and the view model receives clicks on the publish button. The
 * setters mark bit 0x1 for the profile or 0x2 for the view model and request a rebind.
 * executeBindings takes and clears the bits under the lock and updates only the views those bits
 * cover. The root RelativeLayout is kept here because the base class has no field for it.
 */
package com.jd.jdsports.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jd.ifa.R;
import com.jd.jdsports.faceofjd.VoteShareViewModel;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.CustomTextView;

import app.campaign.CampaignEntry;

public class VoteShareBinding extends AbstractVoteShareBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Ids map to slots 3 to 13; slot 0 is the root, and slots 1 and 2 hold the name-age text and
     * the button bound to the view model.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iam_jd_vote_share_header, 3);
        sViewsWithIds.put(R.id.iam_jd_vote_share_heading_thankyou, 4);
        sViewsWithIds.put(R.id.iam_jd_vote_share_scroll_view, 5);
        sViewsWithIds.put(R.id.iam_jd_vote_share_details_container, 6);
        sViewsWithIds.put(R.id.iam_jd_vote_share_details_heading, 7);
        sViewsWithIds.put(R.id.iam_jd_vote_share_details, 8);
        sViewsWithIds.put(R.id.iam_jd_vote_share_publish_container, 9);
        sViewsWithIds.put(R.id.iam_jd_vote_share_publish_image, 10);
        sViewsWithIds.put(R.id.iam_jd_vote_share_publish_subcaption, 11);
        sViewsWithIds.put(R.id.iam_jd_vote_share_button_container, 12);
        sViewsWithIds.put(R.id.iam_jd_vote_share_publish_button, 13);
    }
    private final RelativeLayout rootLayout;

    public VoteShareBinding(DataBindingComponent bindingComponent, View root) {
        // 14 slots, indices 0 to 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, INCLUDES, sViewsWithIds));
    }

    private VoteShareBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are passed positionally from the slots; the base class's publishButton
        // receives slot 2, the button whose tag is cleared and which gets the click listener.
        super(bindingComponent, root, 0, (LinearLayout) bindings[12]
                , (CustomButton) bindings[2]
                , (CustomEditText) bindings[8]
                , (LinearLayout) bindings[6]
                , (CustomTextView) bindings[7]
                , (LinearLayout) bindings[3]
                , (CustomTextView) bindings[4]
                , (CustomButton) bindings[13]
                , (CustomTextView) bindings[1]
                , (RelativeLayout) bindings[9]
                , (ImageView) bindings[10]
                , (CustomTextView) bindings[11]
                , (LinearLayout) bindings[5]
        );
        this.publishButton.setTag(null);
        this.nameAgeText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the tags on the bound views and tagging the root with this binding finish the
        // mapping, and markDirty then queues the first full bind.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }
    // bit 0x1: profile changed, bit 0x2: view model changed, bit 0x4: full rebind
    private long dirtyFlags = -1;
    /**
     * A single listener kept across passes; only its view model reference is replaced.
     */
    private VoteShareListener viewModelOnPublishButtonClickedVoteShareViewModel;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CampaignEntry profile = this.mProfile;
        VoteShareViewModel viewModel = this.mViewModel;
        VoteShareListener publishButtonListener = null;
        String nameAgeFormatted = null;

        // Mask 0x5 is profile or full rebind; a null profile passes a null name and age into the
        // format.
        if ((dirtyFlags & 0x5L) != 0) {
            String profileName = null;
            String profileAge = null;

            if (profile != null) {
                profileName = profile.getProfileName();
                profileAge = profile.getProfileAge();
            }

            nameAgeFormatted = nameAgeText.getResources().getString(R.string.iam_jd_profile_name_age, profileName, profileAge);
        }
        // The listener is built only for a non-null view model, otherwise publishButtonListener
        // stays null. For example, setViewModel(null) leaves flags 0x2, this test fails, and the
        // next block clears the earlier listener.
        if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
            if (viewModelOnPublishButtonClickedVoteShareViewModel == null) {
                viewModelOnPublishButtonClickedVoteShareViewModel = new VoteShareListener();
            }
            publishButtonListener = viewModelOnPublishButtonClickedVoteShareViewModel.value(viewModel);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.publishButton.setOnClickListener(publishButtonListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.nameAgeText, nameAgeFormatted);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, so a full rebind still counts as pending.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(VoteShareViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setProfile(CampaignEntry Profile) {
        this.mProfile = Profile;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * value returns null for a null model so the result can be handed to setOnClickListener
     * directly; onClick forwards the clicked view to onPublishButtonClicked.
     */
    public static class VoteShareListener implements View.OnClickListener{
        private VoteShareViewModel value;
        public VoteShareListener value(VoteShareViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onPublishButtonClicked(arg0);
        }
    }

    /**
     * Overwrites the flags with 0x4, which matches both masks, so any narrower pending bits are
     * covered.
     */
    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 4 and 2 are the property ids the setters notify.
        if (4 == variableId) {
            setProfile((CampaignEntry) variable);
            return true;
        } else if (2 == variableId) {
            setViewModel((VoteShareViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields.
        return false;
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }
}
