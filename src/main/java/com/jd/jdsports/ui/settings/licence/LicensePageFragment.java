/*
 * Inflates a fixed licences layout; with attachToRoot false, the container only supplies layout
 * parameters and the caller attaches the view.
 */
package com.jd.jdsports.ui.settings.licence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;

/**
 * The licences of the libraries the app uses.
 */
public class LicensePageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_licence_page, container, false);
    }
}
