/*
 * Shows a two-row settings list, licences then country, and hands row clicks to
 * SettingsFragment$1, which is given this fragment. The parent fragment manager is stored in the
 * activity field before the listener is attached, so it is set by the time a row is clicked.
 */
package com.jd.jdsports.ui.settings.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jd.ifa.R;
import com.jd.jdsports.ui.list.SettingsListAdapter;

import java.util.Arrays;

/**
 * The settings list: row 0 the licences, row 1 the country (see SettingsFragment$1).
 */
public class SettingsFragment extends Fragment {

    /** The host's fragment manager, where the rows open their pages. */
    FragmentManager activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        activity = getParentFragmentManager();
        ListView list = view.findViewById(R.id.settings_list);
        // The order here fixes the positions the click listener sees: 0 is licences, 1 is country.
        list.setAdapter(new SettingsListAdapter(getContext(), R.layout.settings_list_item,
                Arrays.asList(getString(R.string.settings_licences), getString(R.string.settings_country))));
        list.setOnItemClickListener(new SettingsFragment$1(this));
        return view;
    }
}
