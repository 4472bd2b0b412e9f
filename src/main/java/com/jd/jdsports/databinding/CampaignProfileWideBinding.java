/*
 * Binds a campaign entry and a profile actions handler to the wide, two-column profile layout,
 * with the same dirty-bit flow as the narrow binding. The setters record bit 0x1 or 0x2 and
 * request a rebind, and executeBindings refreshes the texts and second button from the entry and
 * the click listeners from the handler. It differs in its slot map, which also captures the main,
 * left and right column containers and the share container, and in passing those to
 * FragmentCampaignBinding where the narrow version passes null.
 */
package com.jd.jdsports.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.faceofjd.ProfileActionsHandler;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;

import app.campaign.CampaignEntry;

public class CampaignProfileWideBinding extends FragmentCampaignBinding {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
  /**
   * Ids take slots 10 to 24; slots 1 to 9 hold the bound views, and slot 0 is passed on as the
   * CoordinatorLayout.
   */
  private static final SparseIntArray ID_INDEX_MAP = new SparseIntArray();

  static {
    ID_INDEX_MAP.put(R.id.main_layout, 10);
    ID_INDEX_MAP.put(R.id.left_layout, 11);
    ID_INDEX_MAP.put(R.id.left_container, 12);
    ID_INDEX_MAP.put(R.id.iam_jd_gallery_container, 13);
    ID_INDEX_MAP.put(R.id.latest_entries_gallery_scroller, 14);
    ID_INDEX_MAP.put(R.id.iam_jd_social_media_container, 15);
    ID_INDEX_MAP.put(R.id.right_layout, 16);
    ID_INDEX_MAP.put(R.id.right_container, 17);
    ID_INDEX_MAP.put(R.id.right_content_layout, 18);
    ID_INDEX_MAP.put(R.id.likes_layout, 19);
    ID_INDEX_MAP.put(R.id.likes_container, 20);
    ID_INDEX_MAP.put(R.id.imageView, 21);
    ID_INDEX_MAP.put(R.id.iam_jd_casting_event, 22);
    ID_INDEX_MAP.put(R.id.share_container, 23);
    ID_INDEX_MAP.put(R.id.share_button, 24);
  }

  public CampaignProfileWideBinding(DataBindingComponent component, View root) {
    // 25 slots cover indices 0 to 24.
    this(component, root, ViewDataBinding.mapBindings(component, root, 25, INCLUDES, ID_INDEX_MAP));
  }

  private CampaignProfileWideBinding(
      DataBindingComponent component,
      View root,
      Object[] bindings) {
    // The video button container has no view in this layout and goes in as null, while the column
    // and share containers that the narrow layout lacks are passed from their slots.
    super(component, root, 0
        , (CoordinatorLayout) bindings[0]
        , (CustomTextView) bindings[22]
        , (ImageView) bindings[3]
        , (FrameLayout) bindings[13]
        , (ImageView) bindings[1]
        , (CustomTextView) bindings[5]
        , (CustomTextView) bindings[6]
        , (CustomTextView) bindings[7]
        , (ImageView) bindings[4]
        , (View) bindings[15]
        , (ImageView) bindings[2]
        , (CustomButton) bindings[8]
        , null
        , (CustomButton) bindings[9]
        , (ImageView) bindings[21]
        , (RecyclerView) bindings[14]
        , (LinearLayout) bindings[12]
        , (LinearLayout) bindings[11]
        , (LinearLayout) bindings[20]
        , (RelativeLayout) bindings[19]
        , (LinearLayout) bindings[10]
        , (RelativeLayout) bindings[17]
        , (LinearLayout) bindings[18]
        , (LinearLayout) bindings[16]
        , (CustomTextView) bindings[24]
        , (RelativeLayout) bindings[23]
        );
    // The tags the layout set on the bound views are cleared, and setRootTag then links the root
    // view to this binding.
    this.coordinator.setTag(null);
    this.iconFirst.setTag(null);
    this.iconSecond.setTag(null);
    this.subtitleFirst.setTag(null);
    this.subtitleSecond.setTag(null);
    this.subtitleThird.setTag(null);
    this.imageFirst.setTag(null);
    this.imageSecond.setTag(null);
    this.buttonFirst.setTag(null);
    this.buttonSecond.setTag(null);
    setRootTag(root);
    // Queues the first full bind so every view is filled before any setter runs.
    markDirty();
  }

  // bit 0x1: presenter changed, bit 0x2: view model changed, bit 0x4: full rebind
  private long dirtyFlags = -1;
  /**
   * Created lazily and reused on every pass; each pass only points them at the current handler.
   */
  private ProfileListenerF listenerF;
  private ProfileListenerA listenerA;
  private ProfileListenerB listenerB;
  private ProfileListenerC listenerC;
  private ProfileListenerD listenerD;
  private ProfileListenerE listenerE;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and resetting under one lock keeps bits that setters set mid-pass for the next
        // pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String voteViewVoteCountFormatJavaLangStringIntegerVote = null;
        String presenterDescription = null;
        String presenterAge = null;
        String presenterName = null;
        int presenterVoteCount = 0;
        boolean presenterActive = false;
        ProfileActionsHandler viewModel = this.viewModel;
        CampaignEntry presenter = this.presenter;
        String contributionNameViewNameAgeFormatJavaLangStringStringAge = null;

        // Bits 0x1 or 0x4 take this branch. After only setViewModel, flags are 0x2: 0x2 & 0x5 is
        // 0, so the texts stay, and 0x2 & 0x6 is 2, so the listeners are rebuilt.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null presenter leaves count 0, null name, age and description, and an inactive
            // state.
            if (presenter != null) {
                presenterVoteCount = presenter.getVoteCount();
                presenterDescription = presenter.getDescription();
                presenterAge = presenter.getAge();
                presenterName = presenter.getName();
                presenterActive = presenter.isActive();
            }

            if((dirtyFlags & 0x5L) != 0) {
                if(presenterActive) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // Strings load from the subtitle views' resources, with the count boxed as a format
            // argument.
            String voteCountText = subtitleFirst.getResources().getString(R.string.iam_jd_profile_vote_count, Integer.valueOf(presenterVoteCount));
            String nameAgeText = subtitleSecond.getResources().getString(R.string.iam_jd_profile_name_age, presenterName, presenterAge);

            voteViewVoteCountFormatJavaLangStringIntegerVote = voteCountText;
            contributionNameViewNameAgeFormatJavaLangStringStringAge = nameAgeText;
        }
        // Bits 0x2 or 0x4.
        if ((dirtyFlags & 0x6L) != 0) {

            ProfileListenerA buttonFirstClickListener = null;
            ProfileListenerB imageFirstClickListener = null;
            ProfileListenerC buttonSecondClickListener = null;
            ProfileListenerD imageSecondClickListener = null;
            ProfileListenerE iconFirstClickListener = null;
            ProfileListenerF iconSecondClickListener = null;

            // Without a handler every listener stays null, and the calls below detach the
            // listeners from earlier passes.
            if (viewModel != null) {
                if (listenerF == null) {
                    listenerF = new ProfileListenerF();
                }
                // Each value call points the cached listener at the current handler and returns
                // it.
                iconSecondClickListener = listenerF.value(viewModel);
                if (listenerA == null) {
                    listenerA = new ProfileListenerA();
                }
                buttonFirstClickListener = listenerA.value(viewModel);
                if (listenerB == null) {
                    listenerB = new ProfileListenerB();
                }
                imageFirstClickListener = listenerB.value(viewModel);
                if (listenerC == null) {
                    listenerC = new ProfileListenerC();
                }
                buttonSecondClickListener = listenerC.value(viewModel);
                if (listenerD == null) {
                    listenerD = new ProfileListenerD();
                }
                imageSecondClickListener = listenerD.value(viewModel);
                if (listenerE == null) {
                    listenerE = new ProfileListenerE();
                }
                iconFirstClickListener = listenerE.value(viewModel);
            }

            // First icon gets E, second icon F, first image B, second image D, first button A and
            // second button C.
            this.iconFirst.setOnClickListener(iconFirstClickListener);
            this.iconSecond.setOnClickListener(iconSecondClickListener);
            this.imageFirst.setOnClickListener(imageFirstClickListener);
            this.imageSecond.setOnClickListener(imageSecondClickListener);
            this.buttonFirst.setOnClickListener(buttonFirstClickListener);
            this.buttonSecond.setOnClickListener(buttonSecondClickListener);
        }
        // Applied after the listeners, from the values computed in the first branch; the defaults
        // are used when the presenter is null.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleFirst, voteViewVoteCountFormatJavaLangStringIntegerVote);
            TextViewBindingAdapter.setText(this.subtitleSecond, contributionNameViewNameAgeFormatJavaLangStringStringAge);
            TextViewBindingAdapter.setText(this.subtitleThird, presenterDescription);

            // Disabled unless the entry is active.
            this.buttonSecond.setEnabled(presenterActive);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(ProfileActionsHandler viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setPresenter(CampaignEntry Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Returns null from value for a null handler so the caller can clear the view's listener;
     * onClick calls onFirstButtonClick with the clicked view.
     */
    public static class ProfileListenerA implements View.OnClickListener{
        private ProfileActionsHandler value;
        public ProfileListenerA value(ProfileActionsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onFirstButtonClick(arg0);
        }
    }
    /**
     * Same pattern, calling onFirstImageClick.
     */
    public static class ProfileListenerB implements View.OnClickListener{
        private ProfileActionsHandler value;
        public ProfileListenerB value(ProfileActionsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onFirstImageClick(arg0);
        }
    }
    /**
     * Same pattern, calling onSecondButtonClick.
     */
    public static class ProfileListenerC implements View.OnClickListener{
        private ProfileActionsHandler value;
        public ProfileListenerC value(ProfileActionsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onSecondButtonClick(arg0);
        }
    }
    /**
     * Same pattern, calling onSecondImageClick.
     */
    public static class ProfileListenerD implements View.OnClickListener{
        private ProfileActionsHandler value;
        public ProfileListenerD value(ProfileActionsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onSecondImageClick(arg0);
        }
    }
    /**
     * Same pattern, calling onFirstIconClick.
     */
    public static class ProfileListenerE implements View.OnClickListener{
        private ProfileActionsHandler value;
        public ProfileListenerE value(ProfileActionsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onFirstIconClick(arg0);
        }
    }
    /**
     * Same pattern, calling onSecondIconClick.
     */
    public static class ProfileListenerF implements View.OnClickListener{
        private ProfileActionsHandler value;
        public ProfileListenerF value(ProfileActionsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onSecondIconClick(arg0);
        }
    }

    /**
     * Replaces all bits with 0x4 instead of adding to them; 0x4 satisfies both masks in
     * executeBindings.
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
            setPresenter((CampaignEntry) variable);
            return true;
        } else if (2 == variableId) {
            setViewModel((ProfileActionsHandler) variable);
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
