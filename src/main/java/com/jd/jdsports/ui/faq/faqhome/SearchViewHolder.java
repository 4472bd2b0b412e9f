/*
 * Finds the SearchView in the inflated search row and styles its text field. It then exposes the
 * SearchView, the text field and the close button so the adapter can attach listeners.
 */
package com.jd.jdsports.ui.faq.faqhome;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    public SearchView searchView;
    public EditText searchText;
    public View closeButton;

    public SearchViewHolder(View itemView, Context context) {
        super(itemView);
        searchView = (SearchView) itemView.findViewById(R.id.searchview);
        // search_src_text and search_close_btn are looked up inside the SearchView, not in the
        // whole row.
        searchText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(context.getResources().getColor(R.color.iam_jd_black));
        searchText.setHintTextColor(context.getResources().getColor(R.color.warm_grey));
        // With a single argument, setTextSize reads 14 as scaled pixels.
        searchText.setTextSize(14);
        closeButton = searchView.findViewById(R.id.search_close_btn);
    }


}
