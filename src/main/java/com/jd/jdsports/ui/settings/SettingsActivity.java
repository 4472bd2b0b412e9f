package com.jd.jdsports.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.ifa.R;
import com.jd.jdsports.ui.settings.main.SettingsFragment;

/**
 * The settings screen (menu link "settings"): the settings list, with the licences page and the
 * country picker opening over it in the same container.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
