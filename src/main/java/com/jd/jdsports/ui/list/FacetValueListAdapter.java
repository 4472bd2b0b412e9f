/*
 * Lists the values of one search facet as toggle buttons labelled with name and count, and records
 * selection on the FacetValue objects themselves. The list passed in is stored as given and
 * changed in place, so the caller reads the chosen values from the same objects. Each click
 * changes the model, then notifyDataSetChanged rebinds every row. onBindViewHolder then sets each
 * button's checked state from its value's selected flag.
 */
package com.jd.jdsports.ui.list;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.search.facet.FacetValue;

import com.jd.ifa.R;
import com.jd.jdsports.ui.customviews.button.QuickToggleButton;

import java.util.List;

/**
 * Shows the values of a facet as toggle buttons, allowing single
 * or multiple selection.
 */

public class FacetValueListAdapter extends RecyclerView.Adapter<FacetValueListAdapter.ViewHolder>{

    private List<FacetValue> facets = null;
    /**
     * When true, at most one value in the list is selected after any click; when false, each click
     * flips only the clicked value.
     */
    private boolean singleChoice = false;

    /**
     * Viewholder that holds the view for the RecyclerView
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private QuickToggleButton toggleButton;

        public ViewHolder(View view) {
            super(view);

            this.toggleButton = (QuickToggleButton) view.findViewById( R.id.facet_value_toggle );
        }
    }

    public FacetValueListAdapter( List<FacetValue> fev, boolean sc ){
        this.facets = fev;
        this.singleChoice = sc;
    }

    @Override
    public void onBindViewHolder(FacetValueListAdapter.ViewHolder holder, int position) {
        final FacetValue facet = this.facets.get(position);

        // A value "Red" with count 12 is labelled "Red (12)".
        String title = facet.getDisplayName()+" ("+facet.getCount()+")";

        // setAllCaps exists only from API level 14, hence the version check; turning it off keeps
        // the label's case as given.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
            holder.toggleButton.setAllCaps(false);
        }
        // The same text is used for the plain, on and off labels, so toggling changes only the
        // checked state, not the words.
        holder.toggleButton.setText(title);
        holder.toggleButton.setTextOn(title);
        holder.toggleButton.setTextOff(title);

        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {

                                                       // The prior state is read before all values are
                                                       // cleared, because clearing would overwrite it.
                                                       // Clicking an unselected value leaves only that one
                                                       // selected; clicking the selected one leaves none
                                                       // selected.
                                                       if(singleChoice) {
                                                           boolean selected = facet.getSelected();
                                                           // Unselect others
                                                           for(FacetValue value : facets) {
                                                               value.setSelected(false);
                                                           }

                                                           if(!selected) {
                                                               // Select this one
                                                               facet.setSelected(true);
                                                           } else {
                                                               // Unselect it as we have unselected all others.
                                                               facet.setSelected(false);
                                                           }
                                                       } else {

                                                           // Set the selection of the item clicked manually.
                                                           // This is because of the use of a toggle button.
                                                           if(facet.getSelected()){
                                                               facet.setSelected(false);
                                                           } else {
                                                               facet.setSelected(true);
                                                           }
                                                       }

                                                       // Needed in both modes: in single choice other rows
                                                       // may have changed too, and every button's checked
                                                       // state must be brought back in line with the model.
                                                       FacetValueListAdapter.this.notifyDataSetChanged();
                                                   }
                                               }
        );

        // The checked state comes from the model, so a reused holder never keeps the state of the
        // value it showed before.
        holder.toggleButton.setChecked(facet.getSelected());
    }

    @Override
    public FacetValueListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.facet_value_list_item, parent, false);

        FacetValueListAdapter.ViewHolder vh = new FacetValueListAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return this.facets.size();
    }



}
