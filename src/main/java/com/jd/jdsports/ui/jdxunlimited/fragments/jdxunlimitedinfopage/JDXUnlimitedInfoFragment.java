/*
 * Loads one content page through its presenter. onCreateView builds the presenter on the store's
 * navigation repository. onViewCreated passes it the "pageId" argument and asks it to load with
 * fresh client headers. The presenter answers through showInfo, setContentVisible and setLoading.
 */
package com.jd.jdsports.ui.jdxunlimited.fragments.jdxunlimitedinfopage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.navigation.NavigationApi;
import app.navigation.NavigationRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;

/**
 * A membership info page (about, returns, help, privacy, terms): the store's content page with
 * the id given as "pageId", shown as HTML.
 */
public class JDXUnlimitedInfoFragment extends Fragment implements JDXUnlimitedInfoContract$View {

    private JDXUnlimitedInfoContract$Presenter presenter;
    private WebView content;
    private View spinner;

    /**
     * The id is the only argument, and onViewCreated reads it with requireArguments, so the
     * fragment must be built through this method.
     */
    public static JDXUnlimitedInfoFragment newInstance(String pageId) {
        JDXUnlimitedInfoFragment fragment = new JDXUnlimitedInfoFragment();
        Bundle args = new Bundle();
        args.putString("pageId", pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jdx_unlimited_info, container, false);
        content = view.findViewById(R.id.jdx_unlimited_info_content);
        spinner = view.findViewById(R.id.jdx_unlimited_info_spinner);
        new JDXUnlimitedInfoPresenter(this,
                NavigationRepository.getInstance(NavigationApi.getInstance(FasciaConfig.getInstance().getStore())));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setEmail(requireArguments().getString("pageId"));
        presenter.loadInfo(new ClientHeaders(getContext()));
    }

    @Override
    public void setPresenter(JDXUnlimitedInfoContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showInfo(String html) {
        // Each view call here is skipped once the fragment is detached, since the presenter may
        // answer after the page has been left.
        if (isAdded()) {
            // Loaded with no base URL, then the web view is made visible.
            content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            setContentVisible(true);
        }
    }

    @Override
    public void setContentVisible(boolean show) {
        if (isAdded()) {
            content.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLoading(boolean show) {
        if (isAdded()) {
            spinner.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
