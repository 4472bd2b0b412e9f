/*
 * Shows style photos two to a row and pages them in: onViewCreated resets the repository's paging
 * and asks for the first page, and later pages come through loadMore. The loading flag and the
 * scroll counters are package-visible fields beside loadMore. The adapter is built once, on the
 * first page that loads, and each later success only tells it the data changed.
 */
package com.jd.jdsports.ui.mystyles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.ui.list.MyStylesListAdapter;

import java.util.ArrayList;

import app.content.ContentRepository;

/**
 * The style photos in a grid, paged from ContentRepository as the user scrolls
 * (MyStylesFragment$1); the add button starts the add-a-photo steps (MyStylesFragment$2).
 */
public class MyStylesFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Set true when a request starts and false when its callback runs, whether the request
     * succeeded or failed.
     */
    boolean loading;
    private View progress;
    private MyStylesListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_styles, container, false);
        recyclerView = view.findViewById(R.id.my_styles_recycler);
        progress = view.findViewById(R.id.my_styles_progress);
        // Two columns; GridLayoutManager extends LinearLayoutManager, so the field can hold it.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new MyStylesFragment$1(this));
        view.findViewById(R.id.my_styles_add_button).setOnClickListener(new MyStylesFragment$2(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The reset comes before the first loadMore, so each new view starts its paging again.
        ContentRepository.getInstance().reset();
        loadMore();
    }

    /** Asks for the next page; the list shows every page loaded so far. */
    void loadMore() {
        loading = true;
        progress.setVisibility(View.VISIBLE);
        ContentRepository.getInstance().loadMore((outcome, result) -> {
            // Cleared before the isAdded check, so a reply that arrives after the fragment has
            // left still ends the loading state.
            loading = false;
            if (!isAdded()) {
                return;
            }
            progress.setVisibility(View.GONE);
            // A failed first page leaves adapter null, so the next success builds it; a null
            // chapter list is shown as an empty one.
            if (outcome && adapter == null) {
                adapter = new MyStylesListAdapter(ContentRepository.getInstance().getChapters() != null
                        ? ContentRepository.getInstance().getChapters() : new ArrayList<>(), null, getActivity());
                recyclerView.setAdapter(adapter);
            } else if (outcome) {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
