/*
 * Binds the phone layout of the talent fragment, turning the talent variable into click listeners
 * on the join campaign and enter now buttons. setTalent and invalidateAll raise a bit in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears the flags under the
 * lock, then points two reusable listener objects at the current DeliverySlot, or installs null
 * listeners when it is null. The listeners forward each click, with its view, to the slot's
 * onJoinCampaignClick or onEnterNowClick.
 */
package com.jd.jdsports.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jd.ifa.R;
import com.jd.jdsports.faceofjd.DeliverySlot;
import com.jd.jdsports.ui.customviews.gridview.ExpandableHeightGridView;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomTextView;

public class FragmentIamJdBindingImpl extends FragmentIamJdBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created lazily on the first bind that has a non-null talent and reused afterwards, so a
     * later talent retargets the same object.
     */
    private EnterNowClickListener enterNowListener;
    private JoinCampaignClickListener joinCampaignListener;
    /**
     * Bit 1 marks the talent as changed and bit 2 requests a full rebind; executeBindings tests
     * both with the mask 3. The initial -1 is replaced by 2 in the constructor.
     */
    private long mDirtyFlags = -1;

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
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
        // Slots 0 to 2 are not listed here; the constructor takes them as the coordinator, the
        // join campaign button and the enter now button, the three views whose tags it clears.
        sparseIntArray.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.place_holder_banner, 4);
        sViewsWithIds.put(R.id.iam_jd_enter_now_container, 5);
        sViewsWithIds.put(R.id.iam_jd_got_talent, 6);
        sViewsWithIds.put(R.id.iam_jd_join_campaign, 7);
        sViewsWithIds.put(R.id.iam_jd_profile_container, 8);
        sViewsWithIds.put(R.id.iam_jd_profile_container_title, 9);
        sViewsWithIds.put(R.id.iam_jd_profile_gridview, 10);
    }

    public FragmentIamJdBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentIamJdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two nulls fill the tablet-only text view parameters, which this layout does not
        // have; every other argument is a slot of the eleven-entry array.
        super(bindingComponent, root, 0, (CoordinatorLayout) bindings[0], (CustomButton) bindings[1], (RelativeLayout) bindings[5], (CustomTextView) bindings[6], (CustomTextView) bindings[7], null, null, (RelativeLayout) bindings[8], (RelativeLayout) bindings[9], (ExpandableHeightGridView) bindings[10], (CustomButton) bindings[2], (ImageView) bindings[4], (NestedScrollView) bindings[3]);
        this.coordinator.setTag(null);
        this.joinCampaignButton.setTag(null);
        this.enterNowButton.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 2, so the first executeBindings sets both button listeners even if
        // no talent has been set, to null in that case.
        invalidateAll();
    }

    @Override // com.jd.jdsports.databinding.FragmentIamJdBinding
    public void setTalent(DeliverySlot talent) {
        this.talent = talent;
        synchronized (this) {
            // OR keeps any pending invalidate bit; if no bind has run since construction, 2
            // becomes 3, so the next bind still sees both reasons.
            this.mDirtyFlags |= 1;
        }
        // 2 is the property id of the talent variable
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        JoinCampaignClickListener talentJoinCampaignAndroidViewViewOnClickListener;
        EnterNowClickListener talentEnterNowAndroidViewViewOnClickListener;
        synchronized (this) {
            // The flags are copied and reset inside the lock, so a setTalent arriving during the
            // bind raises a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DeliverySlot talent = this.talent;
        // Mask 3 checks both dirty bits. Example: flags 1 with a talent present take the else
        // branch, flags 0 skip all work, and flags 2 with a null talent leave both listeners null.
        if ((dirtyFlags & 3) == 0 || talent == null) {
            talentJoinCampaignAndroidViewViewOnClickListener = null;
            talentEnterNowAndroidViewViewOnClickListener = null;
        } else {
            JoinCampaignClickListener talentJoinCampaignAndroidViewViewOnClickListener2 = this.joinCampaignListener;
            if (talentJoinCampaignAndroidViewViewOnClickListener2 == null) {
                talentJoinCampaignAndroidViewViewOnClickListener2 = new JoinCampaignClickListener();
                this.joinCampaignListener = talentJoinCampaignAndroidViewViewOnClickListener2;
            }
            // withTalent stores the slot on the shared listener and returns it; its null branch
            // cannot be reached here because talent was checked above.
            JoinCampaignClickListener talentJoinCampaignAndroidViewViewOnClickListener3 = talentJoinCampaignAndroidViewViewOnClickListener2.withTalent(talent);
            EnterNowClickListener talentEnterNowAndroidViewViewOnClickListener2 = this.enterNowListener;
            if (talentEnterNowAndroidViewViewOnClickListener2 == null) {
                talentEnterNowAndroidViewViewOnClickListener2 = new EnterNowClickListener();
                this.enterNowListener = talentEnterNowAndroidViewViewOnClickListener2;
            }
            EnterNowClickListener talentEnterNowAndroidViewViewOnClickListener3 = talentEnterNowAndroidViewViewOnClickListener2.withTalent(talent);
            talentJoinCampaignAndroidViewViewOnClickListener = talentJoinCampaignAndroidViewViewOnClickListener3;
            talentEnterNowAndroidViewViewOnClickListener = talentEnterNowAndroidViewViewOnClickListener3;
        }
        // Touches the buttons only when something was dirty; with a null talent, passing null
        // removes any earlier listener.
        if ((dirtyFlags & 3) != 0) {
            this.joinCampaignButton.setOnClickListener(talentJoinCampaignAndroidViewViewOnClickListener);
            this.enterNowButton.setOnClickListener(talentEnterNowAndroidViewViewOnClickListener);
        }
    }

    public static class EnterNowClickListener implements View.OnClickListener {
        private DeliverySlot talent;

        @Override // android.view.View.OnClickListener
        public void onClick(View arg0) {
            // Forwards the clicked view to the slot held at the last bind.
            this.talent.onEnterNowClick(arg0);
        }

        /**
         * Returns null for a null slot so the caller installs no listener; the field is updated
         * either way.
         */
        public EnterNowClickListener withTalent(DeliverySlot talent2) {
            this.talent = talent2;
            if (talent2 == null) {
                return null;
            }
            return this;
        }
    }

    public static class JoinCampaignClickListener implements View.OnClickListener {
        private DeliverySlot talent;

        @Override // android.view.View.OnClickListener
        public void onClick(View arg0) {
            this.talent.onJoinCampaignClick(arg0);
        }

        public JoinCampaignClickListener withTalent(DeliverySlot talent2) {
            this.talent = talent2;
            if (talent2 == null) {
                return null;
            }
            return this;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // 2 is the property id of the talent variable, as setTalent notifies it.
        if (2 == variableId) {
            // The cast is unchecked, so a value that is not a DeliverySlot throws
            // ClassCastException.
            setTalent((DeliverySlot) variable);
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields.
        return false;
    }
}
