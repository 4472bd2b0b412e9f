/*
 * Builds a WebView with JavaScript on, wires the optional back, forward and reload buttons to it
 * and loads the "target" URL from the arguments. With no arguments or no target, the controls stay
 * hidden and nothing is loaded.
 */
package com.jd.jdsports.ui.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;

/**
 * Shows the web page "target" (menu LINK/IFRAME items, banner links). "showControls" shows the
 * back, forward and reload buttons under the page.
 */
public class WebViewFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        Bundle args = getArguments();
        boolean showControls = args != null && args.getBoolean("showControls");
        view.findViewById(R.id.web_view_controls).setVisibility(showControls ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.web_view_back).setOnClickListener(v -> {
            // The guard makes taps at either end of the history do nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        view.findViewById(R.id.web_view_forward).setOnClickListener(v -> {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });
        view.findViewById(R.id.web_view_reload).setOnClickListener(v -> webView.reload());

        String target = args != null ? args.getString("target") : null;
        if (target != null) {
            // This runs every time the view is created, so returning to this fragment loads the
            // target afresh rather than the page last viewed.
            webView.loadUrl(target);
        }
        return view;
    }
}
