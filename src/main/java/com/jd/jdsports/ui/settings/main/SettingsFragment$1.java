/*
 * Handles taps on the settings list. Position 0 puts a new licence page into settings_container
 * and position 1 puts in a new country screen, each with a back-stack entry. Any other position
 * does nothing.
 */
package com.jd.jdsports.ui.settings.main;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentTransaction;

import com.jd.ifa.R;
import com.jd.jdsports.ui.settings.country.CountryFragment;
import com.jd.jdsports.ui.settings.licence.LicensePageFragment;

class SettingsFragment$1 implements AdapterView.OnItemClickListener {
    /**
     * Enclosing settings fragment; its activity field begins each fragment transaction.
     */
    final /* synthetic */ SettingsFragment this$0;

    SettingsFragment$1(SettingsFragment settingsFragment) {
        this.this$0 = settingsFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                LicensePageFragment licencePageFragment = new LicensePageFragment();
                FragmentTransaction ft = this.this$0.activity.beginTransaction();
                ft.replace(R.id.settings_container, licencePageFragment);
                // The back-stack entry is named after the fragment class, so Back undoes the
                // replace and restores what settings_container held before.
                ft.addToBackStack(LicensePageFragment.class.getName());
                ft.commit();
                return;
            case 1:
                CountryFragment countryFragment = new CountryFragment();
                FragmentTransaction ft2 = this.this$0.activity.beginTransaction();
                ft2.replace(R.id.settings_container, countryFragment);
                ft2.addToBackStack(CountryFragment.class.getName());
                ft2.commit();
                return;
            default:
                return;
        }
    }
}
