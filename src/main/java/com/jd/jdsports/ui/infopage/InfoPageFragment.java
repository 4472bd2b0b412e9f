/*
 * Reads "target" and "name" from the arguments and sets the title through the activity when it is
 * a TitleBarListener. It then fetches the page through the navigation repository for the store
 * from FasciaConfig. The progress bar is shown for the request; success loads the HTML into the
 * web view, and failure shows the error text instead.
 */
package com.jd.jdsports.ui.infopage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.callbacks.TitleBarListener;

import app.callback.ResultCallback;
import app.config2.ContentPage;
import app.navigation.NavigationApi;
import app.navigation.NavigationRepository;
import app.tracking.core.ClientHeaders;

/**
 * A content page of the store (menu items of type INFO_PAGE): loads the page "target" through
 * NavigationRepository.getInfoPage and shows its HTML content; "name" is the page's title.
 */
public class InfoPageFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView errorView;

    public static InfoPageFragment newInstance() {
        return new InfoPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_page, container, false);
        webView = view.findViewById(R.id.info_page_content);
        progressBar = view.findViewById(R.id.info_page_progress);
        errorView = view.findViewById(R.id.info_page_error);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments leave both values null: no title is set and no request is made.
        String target = args != null ? args.getString("target") : null;
        String name = args != null ? args.getString("name") : null;
        if (name != null && getActivity() instanceof TitleBarListener) {
            ((TitleBarListener) getActivity()).setTitle(name);
        }
        if (target == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The repository is obtained for the configured store on each call, and client headers are
        // built from the current context.
        NavigationRepository.getInstance(NavigationApi.getInstance(FasciaConfig.getInstance().getStore()))
                .getInfoPage(new ClientHeaders(getContext()), target, new ResultCallback<ContentPage>() {
                    @Override
                    public void onSuccess(ContentPage page) {
                        // The answer can arrive after the fragment has left its activity.
                        // Returning early avoids touching views and calling getString, which needs
                        // an attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // A null page or null content hides the progress bar and leaves the web
                        // view empty, with no error shown.
                        if (page != null && page.getContent() != null) {
                            // Escaped single quotes become plain ones, so the text it\'s becomes
                            // it's. The HTML is loaded with no base URL.
                            webView.loadDataWithBaseURL(null, page.getContent().replace("\\'", "'"), "text/html", "UTF-8", null);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // The error code is not used; every failure shows the same message, filled
                        // in with the app name.
                        errorView.setText(getString(R.string.api_version_error, getString(R.string.app_name)));
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
    }
}
