package com.jd.jdsports.ui.customisation;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.ifa.R;

/**
 * The product customisation page (DeepLinkNavigator.openCustomisation): the page "sku" (its URL)
 * in a web view under the title "image". Reaching the page "size" (the back page) or tapping done
 * ends it with RESULT_OK for request 678.
 */
public class CustomisationActivity extends AppCompatActivity {

    private String backPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customisation);
        String url = getIntent().getStringExtra("sku");
        backPage = getIntent().getStringExtra("size");
        String title = getIntent().getStringExtra("image");
        if (title != null) {
            setTitle(title);
        }
        WebView webView = findViewById(R.id.customisation_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String next) {
                if (backPage != null && next.startsWith(backPage)) {
                    onViewClicked();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.customisation_done).setOnClickListener(new CustomisationActivity$1(this));
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    void onViewClicked() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
