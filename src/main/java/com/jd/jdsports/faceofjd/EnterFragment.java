/*
 * Collects a campaign entry and sends it through CampaignManager in two steps: the camera photo is
 * uploaded as soon as it is taken, and submit later builds the entry JSON, whose images come from
 * CampaignManager's current entry rather than from this form. submit proceeds only once photoAdded
 * is true, that is after an upload reported success, and after the date of birth passes
 * isWithinCutoff. A successful entry opens the profile of DeliverySlot's user entry in
 * FaceJDActivity.
 */
package com.jd.jdsports.faceofjd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.ui.mystyles.HtmlActivity;
import com.jd.jdsports.util.image.ImageLoader;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import app.campaign.CampaignEntry;
import app.campaign.CampaignManager;
import app.config.AppEnvironment;
import app.response.CallResult;

/**
 * Entering the campaign: name, email, date of birth (checked against the campaign's age cut-off),
 * gender, talent, an answer and a photo from the camera (uploaded at once); the sent entry then
 * shows as a profile.
 */
public class EnterFragment extends Fragment {

    /**
     * Request code matched in onActivityResult to recognise the camera's result.
     */
    private static final int REQUEST_CAMERA = 3;

    private EditText name;
    private EditText email;
    private EditText dob;
    private Spinner gender;
    private Spinner talent;
    private EditText answer;
    private CheckBox optIn;
    private ImageView photo;
    private TextView error;
    /**
     * Set only by the upload callback; a failed upload sets it back to false, so submit shows the
     * missing-fields error until a new photo uploads.
     */
    boolean photoAdded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_iam_jd_enter, container, false);
        name = root.findViewById(R.id.iam_jd_enter_name);
        email = root.findViewById(R.id.iam_jd_enter_email);
        dob = root.findViewById(R.id.iam_jd_enter_dob);
        gender = root.findViewById(R.id.iam_jd_enter_gender);
        talent = root.findViewById(R.id.iam_jd_enter_talent);
        answer = root.findViewById(R.id.iam_jd_enter_answer);
        optIn = root.findViewById(R.id.iam_jd_enter_opt_in);
        photo = root.findViewById(R.id.iam_jd_enter_photo);
        error = root.findViewById(R.id.iam_jd_enter_error);
        talent.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.iam_jd_talents, android.R.layout.simple_spinner_item));
        // The capture intent carries no output uri, so the camera returns only a small bitmap in
        // the result's "data" extra, which onActivityResult reads.
        root.findViewById(R.id.iam_jd_enter_photo_button).setOnClickListener(v ->
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA));
        root.findViewById(R.id.iam_jd_enter_submit).setOnClickListener(v -> submit());
        root.findViewById(R.id.iam_jd_enter_terms).setOnClickListener(v -> startActivity(new Intent(getActivity(), HtmlActivity.class)));
        return root;
    }

    /** The camera's photo is uploaded as base64 PNG; its reply carries the url to show. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without extras leaves the form and photoAdded as they
        // were.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap image = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The local bitmap shows at once; a successful upload replaces it with the server's
        // resized copy.
        photo.setImageBitmap(image);
        CampaignManager.getInstance().loadProfile(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), 0, new CampaignCallbackAdapter() {
            @Override
            public void onImageAdded(boolean success, CallResult result, JSONObject message) {
                photoAdded = success;
                if (success && isAdded()) {
                    ImageLoader.loadImage(requireContext(), message.optString("resizedImageURL"), photo);
                }
            }
        });
    }

    private void submit() {
        // Fields are trimmed first, so a name of only spaces counts as empty; these checks run
        // before the age check, so a form with missing fields never reports the age error.
        if (text(name).isEmpty() || text(email).isEmpty() || text(answer).isEmpty() || !photoAdded) {
            showError(R.string.iam_jd_enter_missing);
            return;
        }
        // The date of birth text is passed as typed (trimmed); a false result stops the submit
        // with the too-old message.
        if (!CampaignManager.getInstance().isWithinCutoff(text(dob))) {
            showError(R.string.iam_jd_enter_too_old);
            return;
        }
        error.setVisibility(View.GONE);
        JSONObject json = new JSONObject();
        try {
            json.put("FBID", AppEnvironment.getInstance().getDeviceId());
            json.put("name", text(name));
            json.put("emailAddress", text(email));
            json.put("dob", text(dob));
            json.put("gender", gender.getSelectedItem().toString());
            // Spinner position 0 sends an empty talent; any other position sends the item's text
            // in lower case, so an item "Music" is sent as "music".
            json.put("talent", talent.getSelectedItemPosition() > 0 ? talent.getSelectedItem().toString().toLowerCase() : "");
            json.put("longAnswer1", text(answer));
            json.put("optIn", optIn.isChecked());
            json.put("images", CampaignManager.getInstance().getCurrentEntry().getImages());
        } catch (Exception e) {
            showError(R.string.iam_jd_enter_failed);
            return;
        }
        CampaignManager.getInstance().submitEntry(new CampaignEntry(json, false), new CampaignCallbackAdapter() {
            @Override
            public void onEntryAdded(boolean success, CallResult result, JSONObject message) {
                // The reply may come after the user left the form; then neither the profile nor an
                // error is shown.
                if (!isAdded()) {
                    return;
                }
                if (success) {
                    ((FaceJDActivity) requireActivity()).showProfile(DeliverySlot.getInstance().getUserEntry());
                } else {
                    showError(R.string.iam_jd_enter_failed);
                }
            }
        });
    }

    private void showError(int message) {
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }
}
