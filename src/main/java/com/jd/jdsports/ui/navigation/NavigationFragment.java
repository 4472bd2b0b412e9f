package com.jd.jdsports.ui.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;
import app.config2.AppConfig;
import app.navigation.NavigationApi;
import app.navigation.NavigationRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.callbacks.ExpandableListener;
import com.jd.jdsports.deeplink.NavigationHandler;
import com.jd.jdsports.deeplink.NavigationManager;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.list.MenuListAdapter;
import com.jd.jdsports.ui.navigationcontainers.ActionBarProperties;

/**
 * The Shop tab's category menu: NavigationManager's rows in a list. A tap on a section expands
 * or collapses it, a tap on a leaf goes through NavigationHandler; a NAV leaf opens its
 * navigation page. The menu is loaded here when the start has not loaded it yet, and the scroll
 * position is kept in NavigationManager.
 */
public class NavigationFragment extends androidx.fragment.app.Fragment implements ExpandableListener, ActionBarProperties {

    private RecyclerView recyclerView;
    private MenuListAdapter adapter;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        recyclerView = view.findViewById(R.id.navigation_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (NavigationManager.getInstance().getItems() == null || NavigationManager.getInstance().getItems().isEmpty()) {
            NavigationRepository.getInstance(NavigationApi.getInstance(FasciaConfig.getInstance().getStore()))
                    .getNavMenu(new ClientHeaders(getContext()), new ResultCallback<AppConfig>() {
                        @Override
                        public void onSuccess(AppConfig appConfig) {
                            NavigationManager.getInstance().setItems(appConfig.getNav());
                            showItems();
                        }

                        @Override
                        public void onError(int code) {
                        }
                    });
        }
        showItems();
    }

    /** A new adapter over the manager's current list (setItems replaces the list). */
    void showItems() {
        if (recyclerView == null) {
            return;
        }
        NavigationHandler handler = new NavigationHandler(recyclerView, (AppCompatActivity) getActivity(), this);
        adapter = new MenuListAdapter(NavigationManager.getInstance().getItems(), handler, false);
        recyclerView.setAdapter(adapter);
        if (NavigationManager.getInstance().getSavedState() != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(NavigationManager.getInstance().getSavedState());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationManager.getInstance().setSavedState(recyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public void onItemExpandChanged(int position, int count, NavigationManager.ExpandAction expandAction) {
        switch (expandAction) {
            // The rows from the section down are bound again: each row's tap keeps the position
            // it was bound at, and the rows below the section have moved.
            case EXPAND:
                adapter.notifyItemRangeInserted(position + 1, count);
                adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
                break;
            case COLLAPSE:
                adapter.notifyItemRangeRemoved(position + 1, count - 1);
                adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
                break;
            default:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /** A NAV row: its page of banner sets over the tabs. */
    @Override
    public void onItemSaved(String description, String filters) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openNavigation(description, filters);
        }
    }

    /** The opened section's title shows in the toolbar. */
    @Override
    public void onItemUpdated(String title, String filters) {
        this.title = title;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTitle(title);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public String getTitle() {
        return title != null ? title : getString(R.string.menu_shop);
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
