package com.jd.jdsports.ui.mystyles;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;

/**
 * First step of adding a style photo: take one with the camera (MyStylesStep1Fragment$2, asking
 * for the camera permission first) or pick one from the gallery (MyStylesStep1Fragment$1); the
 * terms open in HtmlActivity.
 */
public class MyStylesStep1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_styles_step1, container, false);
        view.findViewById(R.id.my_styles_step1_gallery_button).setOnClickListener(new MyStylesStep1Fragment$1(this));
        view.findViewById(R.id.my_styles_step1_camera_button).setOnClickListener(new MyStylesStep1Fragment$2(this));
        view.findViewById(R.id.my_styles_step1_terms).setOnClickListener(v -> startActivity(new Intent(getActivity(), HtmlActivity.class)));
        return view;
    }

    /** Gallery: the crop step picks the photo. */
    void goNext() {
        showCrop(true);
    }

    /** Camera: the crop step takes the photo. */
    void openCamera() {
        showCrop(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    private void showCrop(boolean useGallery) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, MyStylesCropFragment.newInstance(useGallery))
                .addToBackStack(null)
                .commit();
    }
}
