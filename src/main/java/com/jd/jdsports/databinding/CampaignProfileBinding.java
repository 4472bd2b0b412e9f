/*
 * Binds a campaign entry and a profile actions handler to the narrow profile layout. The public
 * constructor maps the view tree into a slot array, and the private one hands those views to
 * FragmentCampaignBinding, clears binding tags and schedules a full bind. The two setters store
 * their value, set a dirty bit and request a rebind. executeBindings later reads and clears the
 * bits under the object lock, then refreshes three subtitles and the second button's enabled state
 * from the entry, and six click listeners from the handler. Listener objects are cached and reused
 * across passes.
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

public class CampaignProfileBinding extends FragmentCampaignBinding {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
  /**
   * Maps layout ids to slots 10 to 18 of the bindings array; slots 0 to 9 go to the root and to
   * the bound views whose tags the constructor later clears.
   */
  private static final SparseIntArray ID_INDEX_MAP = new SparseIntArray();

  static {
    ID_INDEX_MAP.put(R.id.iam_jd_gallery_container, 10);
    ID_INDEX_MAP.put(R.id.latest_entries_gallery_scroller, 11);
    ID_INDEX_MAP.put(R.id.iam_jd_casting_event, 12);
    ID_INDEX_MAP.put(R.id.likes_layout, 13);
    ID_INDEX_MAP.put(R.id.likes_container, 14);
    ID_INDEX_MAP.put(R.id.imageView, 15);
    ID_INDEX_MAP.put(R.id.iam_jd_video_button_container, 16);
    ID_INDEX_MAP.put(R.id.iam_jd_social_media_container, 17);
    ID_INDEX_MAP.put(R.id.share_button, 18);
  }

  public CampaignProfileBinding(DataBindingComponent component, View root) {
    // 19 is the array size, one more than the highest slot used, 18.
    this(component, root, ViewDataBinding.mapBindings(component, root, 19, INCLUDES, ID_INDEX_MAP));
  }

  private CampaignProfileBinding(
      DataBindingComponent component,
      View root,
      Object[] bindings) {
    // Each argument is picked by slot and cast to its expected type, with null where this layout
    // has no view for that parameter; a wrong slot fails with ClassCastException at construction
    // when the types differ.
    super(component, root, 0
        , (CoordinatorLayout) bindings[0]
        , (CustomTextView) bindings[12]
        , (ImageView) bindings[8]
        , (FrameLayout) bindings[10]
        , (ImageView) bindings[6]
        , (CustomTextView) bindings[3]
        , (CustomTextView) bindings[1]
        , (CustomTextView) bindings[2]
        , (ImageView) bindings[9]
        , (View) bindings[17]
        , (ImageView) bindings[7]
        , (CustomButton) bindings[4]
        , (RelativeLayout) bindings[16]
        , (CustomButton) bindings[5]
        , (ImageView) bindings[15]
        , (RecyclerView) bindings[11]
        , null
        , null
        , (LinearLayout) bindings[14]
        , (RelativeLayout) bindings[13]
        , null
        , null
        , null
        , null
        , (CustomTextView) bindings[18]
        , null
        );
    // Clearing the tags removes the markers mapBindings used to find these views, and setRootTag
    // then attaches this binding to the root so it can be looked up from the view.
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
    // Starts with a full rebind pending, so the first executeBindings updates every view even if
    // no setter is ever called.
    markDirty();
  }

  // bit 0x1: presenter changed, bit 0x2: view model changed, bit 0x4: full rebind
  private long dirtyFlags = -1;
  /**
   * Created on first need and kept, so later passes reuse the same listener objects and only swap
   * the handler they forward to.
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
        // Copying and zeroing under the lock means a setter that runs during binding sets its bit
        // for the next pass instead of having it wiped.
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

        // Mask 0x5 is presenter or full rebind. After only setPresenter, flags are 0x1: 0x1 & 0x5
        // is 1, so the texts refresh, while 0x1 & 0x6 is 0, so the listeners are left alone.
        if ((dirtyFlags & 0x5L) != 0) {
            // With a null presenter the locals keep their defaults, so the vote count formats as
            // 0, the description is cleared and the second button ends up disabled.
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

            // The vote count is boxed to serve as a format argument; each subtitle's own resources
            // load and format its string.
            String voteCountText = subtitleFirst.getResources().getString(R.string.iam_jd_profile_vote_count, Integer.valueOf(presenterVoteCount));
            String nameAgeText = subtitleSecond.getResources().getString(R.string.iam_jd_profile_name_age, presenterName, presenterAge);

            voteViewVoteCountFormatJavaLangStringIntegerVote = voteCountText;
            contributionNameViewNameAgeFormatJavaLangStringStringAge = nameAgeText;
        }
        // Mask 0x6 is view model or full rebind.
        if ((dirtyFlags & 0x6L) != 0) {

            ProfileListenerA buttonFirstClickListener = null;
            ProfileListenerB imageFirstClickListener = null;
            ProfileListenerC buttonSecondClickListener = null;
            ProfileListenerD imageSecondClickListener = null;
            ProfileListenerE iconFirstClickListener = null;
            ProfileListenerF iconSecondClickListener = null;

            // A null handler leaves all six listeners null, so the setOnClickListener calls below
            // remove any listeners set by an earlier pass.
            if (viewModel != null) {
                if (listenerF == null) {
                    listenerF = new ProfileListenerF();
                }
                // value stores the handler and returns the same cached instance, because the
                // handler here is never null.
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

            // Icons get E and F, images B and D, buttons A and C; each listener forwards to one
            // handler method.
            this.iconFirst.setOnClickListener(iconFirstClickListener);
            this.iconSecond.setOnClickListener(iconSecondClickListener);
            this.imageFirst.setOnClickListener(imageFirstClickListener);
            this.imageSecond.setOnClickListener(imageSecondClickListener);
            this.buttonFirst.setOnClickListener(buttonFirstClickListener);
            this.buttonSecond.setOnClickListener(buttonSecondClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleFirst, voteViewVoteCountFormatJavaLangStringIntegerVote);
            TextViewBindingAdapter.setText(this.subtitleSecond, contributionNameViewNameAgeFormatJavaLangStringStringAge);
            TextViewBindingAdapter.setText(this.subtitleThird, presenterDescription);

            // The second button is enabled only for an active entry, and this runs on the same
            // presenter or full-rebind bits as the texts.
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
     * value returns null for a null handler so its result can go straight to setOnClickListener;
     * onClick passes the clicked view to onFirstButtonClick.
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
     * Same pattern, forwarding to onFirstImageClick.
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
     * Same pattern, forwarding to onSecondButtonClick.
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
     * Same pattern, forwarding to onSecondImageClick.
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
     * Same pattern, forwarding to onFirstIconClick.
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
     * Same pattern, forwarding to onSecondIconClick.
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
     * Assigns rather than ORs 0x4, dropping other pending bits, since 0x4 matches both the 0x5 and
     * 0x6 masks and so covers them.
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
