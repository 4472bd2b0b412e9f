package com.jd.jdsports.ui.modal.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.navigation.NavigationApi;
import app.navigation.NavigationRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.ui.modal.modalcontract.ModalPageContract$Presenter;
import com.jd.jdsports.ui.modal.modalcontract.ModalPageContract$View;
import com.jd.jdsports.ui.modal.presenters.ModalPagePresenter;

/**
 * Shows one content page (intent extra "pageId") over the current screen, loaded by
 * ModalPagePresenter; the close button finishes it.
 */
public class ModalActivity extends AppCompatActivity implements ModalPageContract$View {

    private static final String EXTRA_PAGE_ID = "pageId";

    private ModalPageContract$Presenter presenter;
    private WebView content;
    private TextView errorText;
    private ProgressBar progress;

    public static Intent createIntent(Context context, String pageId) {
        return new Intent(context, ModalActivity.class).putExtra(EXTRA_PAGE_ID, pageId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal);
        content = findViewById(R.id.modal_content);
        errorText = findViewById(R.id.modal_error);
        progress = findViewById(R.id.modal_progress);
        findViewById(R.id.modal_close_button).setOnClickListener(v -> finish());
        new ModalPagePresenter(this, NavigationRepository.getInstance(NavigationApi.getInstance(FasciaConfig.getInstance().getStore())));
        setLoading(true);
        presenter.loadModal(new ClientHeaders(this));
    }

    @Override
    public void setPresenter(ModalPageContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPageId() {
        return getIntent().getStringExtra(EXTRA_PAGE_ID);
    }

    @Override
    public void showContent(String html) {
        errorText.setVisibility(View.GONE);
        content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void showError(String errorMessage) {
        errorText.setText(errorMessage);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public String getStringResource(int stringID) {
        return getString(stringID, getString(R.string.app_name));
    }

    @Override
    public void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
