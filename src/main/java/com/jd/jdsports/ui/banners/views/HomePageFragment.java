/*
 * Displays a page of banner rows and, for the home page, a strip of HTML snippets and a row of
 * customer photo tiles. load picks the requests from the "target" argument: a section key loads
 * only that navigation page, otherwise the presenter fetches the screen's banners, slides and
 * photos. The presenter answers through the view methods, most of which return early when the
 * fragment is no longer added, so answers that arrive after detach are dropped. The adapter is
 * rebuilt on each showBannerSections call, and its switchers are paused and resumed with the
 * fragment's lifecycle.
 */
package com.jd.jdsports.ui.banners.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.model.product.Product;
import app.config2.BannerConfig;
import app.config2.BannerHolder;
import app.config2.Snippet;
import app.tracking.TrackingAction;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FeatureFlags;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.banners.adapters.HomePageAdapter;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;
import com.jd.jdsports.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of banner sets: the store's home page, or with the argument "target" the navigation
 * page of that key. Banner rows come from HomePageAdapter; the home page also shows the snippet
 * strip and up to four customer photos. A tap on the error text loads again.
 */
public class HomePageFragment extends Fragment implements HomePageContract$View, ActionBarProperties {

    /**
     * Package-visible and set through setPresenter; it must be set before onViewCreated calls
     * load.
     */
    HomePageContract$Presenter presenter;
    private RecyclerView bannerList;
    private LinearLayout snippetStrip;
    private LinearLayout photoStrip;
    private ProgressBar progressBar;
    private TextView errorView;
    /**
     * Null until the first showBannerSections call that finds holders; onResume and onPause check
     * for that before touching it.
     */
    private HomePageAdapter adapter;

    @Override
    public void setPresenter(HomePageContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        bannerList = view.findViewById(R.id.home_page_banners);
        bannerList.setLayoutManager(new LinearLayoutManager(getContext()));
        snippetStrip = view.findViewById(R.id.home_page_snippets);
        photoStrip = view.findViewById(R.id.home_page_photos);
        progressBar = view.findViewById(R.id.home_page_progress);
        errorView = view.findViewById(R.id.home_page_error);
        errorView.setOnClickListener(new HomePageFragment$1(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after onCreateView has bound every view field, because the
        // presenter's callbacks write to them.
        load();
    }

    /** The page "target" when given, else the home banners with snippets and photos. */
    private void load() {
        // Hides an earlier error, so a retry from handleClick starts without the old message.
        errorView.setVisibility(View.GONE);
        ClientHeaders client = new ClientHeaders(getContext());
        String target = getArguments() != null ? getArguments().getString("target") : null;
        if (target != null) {
            presenter.loadBannerSection(client, target);
        } else {
            // The tracking flag passed on is the feature flags' default-enabled state.
            presenter.loadBannersForScreen(client, FeatureFlags.getInstance().isDefaultEnabled());
            presenter.loadBannerSlides(client);
            presenter.loadPhotos(client);
        }
    }

    /** The error text was tapped: try again. */
    void handleClick() {
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setSwitchersPaused(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Switchers stop while the page is out of the foreground, and onResume starts them
            // again.
            adapter.setSwitchersPaused(true);
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Answers that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One row per banner holder of every set, in order; the actions (the decision engine's
     * carousel orders) go to the adapter as its layout configs.
     */
    @Override
    public void showBannerSections(List<BannerConfig> sections, List<TrackingAction> actions) {
        if (!isAdded()) {
            return;
        }
        // Flattens every config's holders into one list in set order; a null sections list or a
        // null holder list adds nothing. For example, two sets with 3 and 2 holders give 5 rows.
        List<BannerHolder> holders = new ArrayList<>();
        if (sections != null) {
            for (BannerConfig config : sections) {
                if (config.getHolders() != null) {
                    for (BannerHolder holder : config.getHolders()) {
                        // getBannerCount records a STATIC template, which the adapter reads
                        // through isStaticHolder before asking for the count
                        holder.getBannerCount();
                        holders.add(holder);
                    }
                }
            }
        }
        // With no holders at all, including a null or empty sections list, the presenter's
        // empty-state path runs instead of a blank list.
        if (holders.isEmpty()) {
            presenter.showEmptyState();
            return;
        }
        // A new adapter is built on each call and replaces the previous one; it is the one onPause
        // and onResume then control.
        adapter = new HomePageAdapter(getActivity(), holders, false, 0, getResources(), this,
                actions, presenter.getScreenName());
        bannerList.setAdapter(adapter);
        bannerList.setVisibility(View.VISIBLE);
        // The title is refreshed only when the host is MainActivity, using the presenter's screen
        // name through getTitle.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTitle(getTitle());
        }
    }

    /** The snippet strip: each snippet's HTML content as text. */
    @Override
    public void showBanners(List<Snippet> sections) {
        if (!isAdded() || sections == null) {
            return;
        }
        // The strip is rebuilt from scratch; snippets with null content are skipped, and the strip
        // hides when none remain.
        snippetStrip.removeAllViews();
        for (Snippet snippet : sections) {
            if (snippet.getContent() != null) {
                TextView text = new TextView(getContext());
                text.setText(HtmlCompat.fromHtml(snippet.getContent(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                snippetStrip.addView(text);
            }
        }
        snippetStrip.setVisibility(snippetStrip.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideBanners() {
        if (isAdded()) {
            bannerList.setVisibility(View.GONE);
        }
    }

    /** Customer photos, a square tile each, a quarter of the width. */
    @Override
    public void showPhotos(List<Product> photos) {
        if (!isAdded()) {
            return;
        }
        photoStrip.removeAllViews();
        for (Product photo : photos) {
            // Photos without a large square image are skipped, so fewer tiles than photos can
            // appear.
            if (photo.getMedia().getLargeSquare() == null) {
                continue;
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(photo.getMedia().getLargeSquare().getLink());
            // Zero width with weight 1 shares the strip's width equally among the tiles, and the
            // height is a quarter of the screen width. On a 1080 px screen each tile is 270 px
            // tall, which is square when four tiles share the row.
            photoStrip.addView(image, new LinearLayout.LayoutParams(0, getResources().getDisplayMetrics().widthPixels / 4, 1f));
            ImageLoader.with(this).load(photo.getMedia().getLargeSquare().getLink()).into(image);
        }
        photoStrip.setVisibility(photoStrip.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        if (isAdded()) {
            errorView.setText(errorMessage);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getErrorMessage(int error) {
        // The error string resource is formatted with the app name as its argument.
        return getString(error, getString(R.string.app_name));
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public String getTitle() {
        // Null while no presenter is set; showBannerSections uses this value as the activity
        // title.
        return presenter != null ? presenter.getScreenName() : null;
    }

    @Override
    public MainActivity.ActionBarType getActionBarType() {
        return MainActivity.ActionBarType.DEFAULT;
    }

    @Override
    public int getActionBarVisibility() {
        return View.VISIBLE;
    }
}
