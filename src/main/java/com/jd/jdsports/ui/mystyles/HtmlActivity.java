package com.jd.jdsports.ui.mystyles;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.ifa.R;

import app.content.ContentRepository;

/**
 * The my-styles terms: the campaign's terms HTML from ContentRepository in a web view, with a
 * back button (HtmlActivity$1).
 */
public class HtmlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        WebView webView = findViewById(R.id.html_web_view);
        findViewById(R.id.html_back_button).setOnClickListener(new HtmlActivity$1(this));
        ContentRepository.getInstance().loadTerms((success, html, callResult) -> {
            if (success && html != null) {
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }

    void goBack() {
        finish();
    }
}
