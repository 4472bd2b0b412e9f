/*
 * Hosts the FAQ screens in one content container under a toolbar, with a shared progress view. The
 * home fragment is added on first creation. showCategory swaps in a category's detail and pushes
 * it on the back stack, so back returns to the home. Fragments report loading and errors through
 * the listener methods, which toggle the progress view or show a long toast.
 */
package com.jd.jdsports.ui.faq;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jd.ifa.R;
import com.jd.jdsports.ui.faq.faqdetails.FAQDetailFragment;
import com.jd.jdsports.ui.faq.faqhome.FAQHomeFragment;

/**
 * The help screen the menu opens: the FAQ home, and from it a category's articles.
 */
public class FAQActivity extends AppCompatActivity implements FAQActivityListener {

    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Toolbar toolbar = findViewById(R.id.faq_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.faq_title);
        progress = findViewById(R.id.faq_progress);

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // shown fragment, and replacing it again would put the home back over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.faq_content, new FAQHomeFragment()).commit();
        }
    }

    /**
     * Opens a category's articles, with articleId (may be null) expanded.
     */
    public void showCategory(String categoryId, String categoryName, String articleId) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.faq_content, FAQDetailFragment.newInstance(categoryId, categoryName, articleId))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setRefreshing(boolean active) {
        // Refreshing and loading share the single progress view.
        setProgressVisible(active);
    }
}
