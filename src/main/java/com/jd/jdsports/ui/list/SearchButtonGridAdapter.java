/*
 * Shows search terms as buttons, each labelled with its term's text. A tap passes that text to the
 * listener along with the one openSearchOnClick flag given at construction, so every button in an
 * adapter asks for the same behaviour.
 */
package com.jd.jdsports.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.search2.SearchTerm;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomButton;

import java.util.List;

public class SearchButtonGridAdapter extends RecyclerView.Adapter<SearchButtonGridAdapter.SearchButtonGridHolder> {

    private List<SearchTerm>   items;
    private ItemListener       listener;
    private boolean            openSearchOnClick;

    public SearchButtonGridAdapter(List<SearchTerm> items, ItemListener listener , boolean openSearchOnClick) {
        this.items             = items;
        this.listener          = listener;
        this.openSearchOnClick = openSearchOnClick;
    }

    public static class  SearchButtonGridHolder extends RecyclerView.ViewHolder {
        private CustomButton button;

        SearchButtonGridHolder(View v){
            super(v);
            button = (CustomButton) v.findViewById(R.id.search_term_button);
        }
    }

    @Override
    public void onBindViewHolder(SearchButtonGridHolder viewHolder, int i) {
        final SearchTerm searchTerm = items.get(i);
        viewHolder.button.setText(searchTerm.getSearchterm());
        // The click listener is rebound on each bind so a recycled button sends the term it now
        // shows.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKeywordClick(searchTerm.getSearchterm() , openSearchOnClick);
            }
        });
    }

    @Override
    public SearchButtonGridHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflated layout must contain the search_term_button view that the holder casts to
        // CustomButton.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.livesearch_keyword_button, viewGroup, false);
        return new SearchButtonGridHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no buttons instead of failing.
        return items != null ? items.size() : 0;
    }

    public interface ItemListener {
        void onKeywordClick(String keyword , boolean openSearch);
    }
}
