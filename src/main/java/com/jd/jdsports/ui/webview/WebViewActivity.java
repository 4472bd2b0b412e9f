/*
 * Hosts a single WebViewFragment, copying the starting intent's "target" and "showControls" extras
 * into its arguments; a missing "showControls" extra means the controls are hidden.
 */
package com.jd.jdsports.ui.webview;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.ifa.R;

/**
 * A web page on its own screen (banner links): a WebViewFragment with the extras "target" and
 * "showControls".
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would stack a second page.
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putBoolean("showControls", getIntent().getBooleanExtra("showControls", false));
            args.putString("target", getIntent().getStringExtra("target"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.web_view_container, fragment)
                    .commit();
        }
    }
}
