/*
 * Shows one campaign entry at once from the copy passed in its arguments, then asks ProfileApi for
 * the current profile and redraws with the reply. One handleResponse receives both the profile and
 * the vote replies and tells them apart by request id; each successful reply becomes a new
 * CampaignEntry, which show stores in entry and binds. A successful vote also opens the vote-share
 * screen over this one.
 */
package com.jd.jdsports.faceofjd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.databinding.CampaignProfileBinding;
import com.jd.jdsports.databinding.CampaignProfileWideBinding;
import com.jd.jdsports.databinding.FragmentCampaignBinding;
import com.jd.jdsports.util.image.ImageLoader;

import org.json.JSONObject;

import app.api2.ProfileApi;
import app.campaign.CampaignEntry;
import app.config.AppEnvironment;
import app.network.JsonResponse;
import app.network.Response2;
import payment.callbacks.ResponseHandler;

/**
 * An entrant's profile (campaign_profile, or the wide form on tablets): photos, likes, name and
 * age, description; vote (while the entry is active), watch the video, share.
 */
public class ProfileFragment extends Fragment implements ProfileActionsHandler, ResponseHandler {

    private static final String ENTRY = "entry";
    /**
     * Request ids compared with Response2.getRequestId in handleResponse to tell the two replies
     * apart.
     */
    private static final int PROFILE = 70;
    private static final int VOTE = 71;

    FragmentCampaignBinding binding;
    private ImageView headerImage;
    private CampaignEntry entry;

    static ProfileFragment newInstance(CampaignEntry entry) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle arguments = new Bundle();
        // The entry travels as its JSON text so it survives the fragment being recreated;
        // onCreateView parses it back.
        arguments.putString(ENTRY, entry.toJson());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        entry = CampaignEntry.fromJson(requireArguments().getString(ENTRY));
        View root;
        if (getResources().getBoolean(R.bool.isTablet)) {
            root = inflater.inflate(R.layout.campaign_profile_wide, container, false);
            binding = new CampaignProfileWideBinding(null, root);
        } else {
            root = inflater.inflate(R.layout.campaign_profile, container, false);
            binding = new CampaignProfileBinding(null, root);
        }
        // Large photo at the top; clicks on the two thumbnails swap which photo it shows.
        headerImage = root.findViewById(R.id.imageView);
        binding.setViewModel(this);
        // The footer text shares the profile, the same as the share icons.
        binding.footerText.setOnClickListener(this::onFirstIconClick);
        show(entry);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProfileApi.getInstance().profileRequest2(entry.getEntryId(), null, this);
    }

    private void show(CampaignEntry shown) {
        // Stored first because loadPhoto and every click handler read this field, not the
        // argument.
        entry = shown;
        binding.setPresenter(shown);
        binding.executePendingBindings();
        binding.title.setText(shown.getTalent());
        loadPhoto(0, binding.imageFirst);
        loadPhoto(1, binding.imageSecond);
        loadPhoto(0, headerImage);
    }

    private void loadPhoto(int index, ImageView view) {
        // A missing photo leaves the view's current image, so after a refresh a thumbnail can keep
        // the photo from the earlier data.
        String url = EntriesAdapter.photoUrl(entry, index);
        if (url != null) {
            ImageLoader.loadImage(requireContext(), url, view);
        }
    }

    @Override
    public void onFirstButtonClick(View view) {
        // An empty video url makes the button do nothing.
        if (entry.getVideoUrl().length() > 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getVideoUrl())));
        }
    }

    /** Vote: one like from this device; the reply is the entry with its new count. */
    @Override
    public void onSecondButtonClick(View view) {
        // Disabled until the reply arrives, so a second tap cannot send another vote meanwhile;
        // handleResponse re-enables it.
        view.setEnabled(false);
        // JSONObject.quote escapes and quotes the device id, so an id abc gives
        // {"deviceID":"abc"}.
        String vote = "{\"deviceID\":" + JSONObject.quote(AppEnvironment.getInstance().getDeviceId()) + "}";
        ProfileApi.getInstance().profileVote(entry.getEntryId(), vote, this);
    }

    @Override
    public void onFirstImageClick(View view) {
        loadPhoto(0, headerImage);
    }

    @Override
    public void onSecondImageClick(View view) {
        loadPhoto(1, headerImage);
    }

    @Override
    public void onFirstIconClick(View view) {
        share();
    }

    @Override
    public void onSecondIconClick(View view) {
        share();
    }

    private void share() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.iam_jd_profile_name_age, entry.getName(), entry.getAge()));
        startActivity(Intent.createChooser(share, null));
    }

    @Override
    public void handleResponse(Response2 response) {
        if (!isAdded()) {
            return;
        }
        CampaignEntry updated = null;
        // An error reply, a reply that is not a JsonResponse, or JSON that CampaignEntry rejects
        // all leave updated null.
        if (response.getError() == null) {
            try {
                updated = new CampaignEntry(((JsonResponse) response).getJsonObject(), false);
            } catch (Exception e) {
                updated = null;
            }
        }
        // A failed profile refresh keeps the entry already shown and shows no message.
        if (response.getRequestId() == PROFILE && updated != null) {
            show(updated);
        } else if (response.getRequestId() == VOTE) {
            // Reads entry as it was before this reply, so voting stays enabled only while the
            // previously shown entry is active.
            binding.buttonSecond.setEnabled(entry.isActive());
            if (updated != null) {
                show(updated);
                ((FaceJDActivity) requireActivity()).showVoteShare(updated);
            } else {
                Toast.makeText(requireContext(), R.string.iam_jd_vote_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
