/*
 * Builds the campaign page and fills its grid through two chained CampaignManager requests:
 * fetchNumberOfEntries first, then, only when its onConfigLoaded reports success,
 * fetchLatestEntries for up to twelve entries, whose result goes into the EntriesAdapter. Clicking
 * a cell hands that entry to FaceJDActivity.showProfile. The page's two buttons are bound to the
 * DeliverySlot singleton, which routes their clicks back to the same activity.
 */
package com.jd.jdsports.faceofjd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.databinding.FragmentIamJdBinding;
import com.jd.jdsports.databinding.FragmentIamJdBindingImpl;
import com.jd.jdsports.databinding.FragmentIamJdTabletBindingImpl;

import org.json.JSONObject;

import app.campaign.CampaignManager;
import app.response.CallResult;

/**
 * The campaign page (fragment_iam_jd, or its tablet form): join and enter-now buttons bound to
 * the DeliverySlot, and the latest entries in a grid once the campaign's data has loaded.
 */
public class CampaignHomeFragment extends Fragment {

    private static final int LATEST_ENTRIES = 12;
    FragmentIamJdBinding binding;
    final EntriesAdapter adapter = new EntriesAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isTablet resource picks the layout; both bindings share the FragmentIamJdBinding
        // type, so the code after this branch works with either.
        if (getResources().getBoolean(R.bool.isTablet)) {
            binding = new FragmentIamJdTabletBindingImpl(null, inflater.inflate(R.layout.fragment_iam_jd_tablet, container, false));
        } else {
            binding = new FragmentIamJdBindingImpl(null, inflater.inflate(R.layout.fragment_iam_jd, container, false));
        }
        binding.setTalent(DeliverySlot.getInstance());
        // Applies the talent binding now rather than on the next frame, so the buttons are wired
        // before the view is returned.
        binding.executePendingBindings();
        binding.profileGrid.setAdapter(adapter);
        binding.profileGrid.setOnItemClickListener((parent, view, position, id) ->
                ((FaceJDActivity) requireActivity()).showProfile(adapter.getItem(position)));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CampaignManager.getInstance().fetchNumberOfEntries(new CampaignCallbackAdapter() {
            @Override
            public void onConfigLoaded(boolean success, CallResult result, JSONObject message) {
                // Replies can arrive after the user has left the page; isAdded stops both the
                // second request and the grid update in that case.
                if (success && isAdded()) {
                    CampaignManager.getInstance().fetchLatestEntries(new CampaignCallbackAdapter() {
                        @Override
                        public void onEntriesLoaded(boolean success, CallResult result, JSONObject message) {
                            if (success && isAdded()) {
                                adapter.set(CampaignManager.getInstance().getEntries());
                            }
                        }
                    }, "", LATEST_ENTRIES);
                }
            }
        });
    }
}
