package com.jd.jdsports.faceofjd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.databinding.VoteShareBinding;
import com.jd.jdsports.util.image.ImageLoader;

import app.campaign.CampaignEntry;
import app.campaign.CampaignManager;

/**
 * After a vote: thanks, the entrant's name and age, a message to share with the campaign's
 * description (VoteShareViewModel), and done to go back.
 */
public class VoteShareFragment extends Fragment {

    private static final String ENTRY = "entry";

    static VoteShareFragment newInstance(CampaignEntry entry) {
        VoteShareFragment fragment = new VoteShareFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ENTRY, entry.toJson());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CampaignEntry entry = CampaignEntry.fromJson(requireArguments().getString(ENTRY));
        View root = inflater.inflate(R.layout.vote_share, container, false);
        VoteShareBinding binding = new VoteShareBinding(null, root);
        EditText details = root.findViewById(R.id.iam_jd_vote_share_details);
        binding.setProfile(entry);
        binding.setViewModel(new VoteShareViewModel(requireContext(), entry, details));
        binding.executePendingBindings();
        binding.publishSubcaption.setText(CampaignManager.getInstance().getOgDescription());
        String photo = EntriesAdapter.photoUrl(entry, 0);
        if (photo != null) {
            ImageLoader.loadImage(requireContext(), photo, binding.publishImage);
        }
        root.findViewById(R.id.iam_jd_vote_share_publish_button).setOnClickListener(v -> requireActivity().onBackPressed());
        return root;
    }
}
