/*
 * Shows social wall chapters in a staggered grid that a SocialWallPresenter feeds; the fragment
 * builds that presenter itself and reads it back from the presenter field. Data comes back through
 * showChapters, which refills the single chapters list the adapter holds. isLoading marks a page
 * request in flight. Row taps come in through PositionListener and go to the presenter by
 * position. The presenter answers through showStockOptions, showLoginPrompt, showAddToCartResult
 * or the open methods. onDestroyView unsubscribes the presenter so that nothing is sent to a view
 * that is gone.
 */
package com.jd.jdsports.ui.socialwall;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.callbacks.PositionListener;
import com.jd.jdsports.deeplink.DeepLinkNavigator;
import com.jd.jdsports.ui.account.login.CustomerLoginFragment;
import com.jd.jdsports.ui.list.SocialWallListAdapter;
import com.jd.jdsports.util.AppUtils;
import com.jd.mesh.social.retrofit.model.classes.Chapter;

import java.util.ArrayList;
import java.util.List;

import app.cart2.CartManager;
import c.i.a.i.f.catalog.Product;
import lib.social.sdk.wall.data.source.chapters.SocialWallModel;

/**
 * The social wall feed: posts in a staggered grid, paged as the user scrolls (SocialWallFragment$1)
 * and reloaded by the swipe refresh. A tap opens the post's product or search; the basket button
 * offers the product's sizes and adds the picked one.
 */
public class SocialWallFragment extends Fragment implements SocialWallContract$View, PositionListener {

    /**
     * Built in onViewCreated with two columns, or three when AppUtils reports a tablet.
     */
    StaggeredGridLayoutManager layoutManager;
    int pastVisibleItems;
    /**
     * Set before every presenter load (start, refresh, next page) and cleared only in
     * showChapters; showError leaves it as it is.
     */
    boolean isLoading;
    SocialWallContract$Presenter presenter;

    private SwipeRefreshLayout swipeRefresh;
    private View progress;
    /**
     * The one list instance handed to the adapter; it is cleared and refilled in place, never
     * reassigned, so the adapter always reads the current chapters.
     */
    private final List<Chapter> chapters = new ArrayList<>();
    private SocialWallListAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_wall, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = view.findViewById(R.id.social_wall_swipe_refresh);
        progress = view.findViewById(R.id.social_wall_progress);
        RecyclerView recyclerView = view.findViewById(R.id.social_wall_list);
        layoutManager = new StaggeredGridLayoutManager(AppUtils.isTablet(getActivity()) ? 3 : 2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its PositionListener, so row taps and basket taps come
        // back to onPositionSelected and onPositionRemoved.
        adapter = new SocialWallListAdapter(getActivity(), chapters, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new SocialWallFragment$1(this));
        swipeRefresh.setOnRefreshListener(this::refresh);

        // The new presenter is not assigned here; presenter.start() below reads the field, so this
        // relies on the presenter handing itself to setPresenter while it is constructed.
        new SocialWallPresenter(this, newModel());
        isLoading = true;
        // The first load starts only after the adapter, scroll listener and refresh listener are
        // in place, so a quick answer finds the views ready.
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribed before super, while the presenter still refers to this fragment's views.
        presenter.unsubscribe();
        super.onDestroyView();
    }

    private SocialWallModel newModel() {
        // Each presenter gets a new model for the campaign name from FasciaConfig, so a refreshed
        // presenter shares no model with the one it replaces.
        return new SocialWallModel(FasciaConfig.getInstance().getSocialWallCampaignName());
    }

    /** The swipe refresh starts the wall again from its first page. */
    private void refresh() {
        // The old presenter is unsubscribed before a new one is built and takes its place in the
        // field through setPresenter; true here against false in loadNextPage.
        presenter.unsubscribe();
        new SocialWallPresenter(this, newModel());
        isLoading = true;
        presenter.loadChapters(true);
    }

    void loadNextPage() {
        // Sets isLoading before asking, so it stays true until showChapters answers.
        isLoading = true;
        presenter.loadChapters(false);
    }

    @Override
    public void setPresenter(SocialWallContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Null before onViewCreated has run, so calls that come that early are ignored.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showChapters(List<Chapter> list) {
        isLoading = false;
        // With no adapter yet nothing is drawn, but isLoading has already been cleared above.
        if (adapter == null) {
            return;
        }
        // The given list replaces the old contents rather than adding to them, so every call must
        // carry all the chapters to show, not just the newest page.
        chapters.clear();
        chapters.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        // Only while attached, since getActivity() has no activity to give the Toast otherwise.
        if (isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String getErrorMessage(int errorCode) {
        return AppUtils.resolveErrorMessage(getActivity(), errorCode);
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    /** A size picker: sizes out of stock are shown but can't be picked; a pick adds that option's SKU. */
    @Override
    public void showStockOptions(String[] sizes, boolean[] stockStates, String[] stores, Product product) {
        if (!isAdded()) {
            return;
        }
        // isEnabled reads stockStates by the same index as sizes, so stockStates and stores must
        // line up with sizes and be at least as long as it.
        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, sizes) {
            @Override
            public boolean isEnabled(int position) {
                return stockStates[position];
            }
        };
        // Picking row which passes stores[which] to postComment, for example row 2 sends
        // stores[2], with null and whether the tracker reports a valid session. The title puts the
        // product name into the choose-size string.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.social_wall_choose_size, product.getName()))
                .setAdapter(sizeAdapter, (dialog, which) -> presenter.postComment(getActivity(), stores[which], null,
                        AppUtils.getTracker().hasValidSession(getActivity())))
                .setNegativeButton(R.string.social_wall_cancel, null)
                .show();
    }

    @Override
    public void showAddToCartResult(Product product, CartManager cartManager) {
        if (isAdded()) {
            // A null product still shows the added-to-basket text, with an empty name.
            String name = product != null ? product.getName() : "";
            Toast.makeText(getActivity(), getString(R.string.social_wall_added_to_basket, name), Toast.LENGTH_LONG).show();
        }
    }

    /** Asks the user to sign in; yes opens the sign-in screen over the wall. */
    @Override
    public void showLoginPrompt() {
        if (!isAdded()) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.social_wall_sign_in_message)
                .setPositiveButton(R.string.social_wall_sign_in, (dialog, which) -> getParentFragmentManager().beginTransaction()
                        .replace(R.id.social_wall_content_frame, CustomerLoginFragment.newInstance("loginScreenSocialWall", false))
                        .addToBackStack(null)
                        .commit())
                .setNegativeButton(R.string.social_wall_cancel, null)
                .show();
    }

    @Override
    public void openSearchResults(String searchTerms, String filters) {
        // A search list built only from the search terms and filters, with every other argument
        // left null or false.
        DeepLinkNavigator.getInstance().openProductList(getActivity(), null, filters, null, searchTerms, false, null, false, false, null);
    }

    @Override
    public void openProduct(String productId) {
        DeepLinkNavigator.getInstance().openProduct(getActivity(), productId, false, null);
    }

    @Override
    public void onPositionSelected(int position) {
        // The presenter works out from the position which chapter to open, and answers through
        // openProduct or openSearchResults.
        presenter.navigateToChapter(position);
    }

    /** The row's basket button. */
    @Override
    public void onPositionRemoved(int position) {
        // Sends the host activity along with the position, because the add-to-basket flow needs a
        // context.
        presenter.openChapter(getActivity(), position);
    }
}
