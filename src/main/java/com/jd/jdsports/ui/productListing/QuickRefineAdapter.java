package com.jd.jdsports.ui.productListing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.search.facet.FacetValue;
import app.search.facet.SearchFacet;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomButton;

/**
 * Shows one chip per value of a single facet. Tapping a chip flips the value's selected flag in
 * place and notifies the listener. The adapter does not rebind itself, so chip colours change only
 * after the owner refreshes it.
 */
public class QuickRefineAdapter extends RecyclerView.Adapter<QuickRefineAdapter.RefineHolder> {

    private Context context;
    private SearchFacet facets;
    private QuickRefineSelectedListener listener;
    public QuickRefineAdapter(Context context, SearchFacet facets, QuickRefineSelectedListener listener) {
        this.context = context;
        this.facets = facets;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RefineHolder holder, int index) {
        FacetValue value = facets.getValues().get(index);
        holder.button.setText(value.getDisplayName());
        // The value rides on the button's tag, so a click acts on the value most recently bound to
        // this recycled holder.
        holder.button.setTag(value);
        // Both branches set background and text colour, so a recycled chip never keeps the
        // previous value's look.
        if (value.getSelected()) {
            holder.button.setBackground(context.getResources().getDrawable(R.drawable.quick_refine_chip_shape_on));
            holder.button.setTextColor(context.getResources().getColor(R.color.facet_value_list_item_on_text_colour));
        } else {
            holder.button.setBackground(context.getResources().getDrawable(R.drawable.quick_refine_chip_shape_off));
            holder.button.setTextColor(context.getResources().getColor(R.color.facet_value_list_item_off_text_colour));
        }
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacetValue obtainedFacet = (FacetValue)v.getTag();
                obtainedFacet.setSelected(!obtainedFacet.getSelected());
                listener.onRefineSelected();
            }
        });
    }

    @Override
    public RefineHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(
                parent.getContext())
                .inflate(
                        R.layout.quick_fine_button
                        , parent, false);

        return new RefineHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count follows the facet's value list as it stands, so changes to that list need a
        // notify call.
        return facets.getValues().size();
    }

    /**
     * This class implements the ViewHolder pattern, meaning that it is responsible for holding
     * representations of the item's data so that they can be reused.
     */
    public class RefineHolder extends RecyclerView.ViewHolder {

        // These variables are used to reference the views in each recycler view item.
        CustomButton button;

        /**
         * Constructor for our ViewHolder. Within this constructor, we get a reference to our
         * button and save it as a member variable.
         *
         * @param itemView The View that you inflated in
         *                 {@link QuickRefineAdapter#onCreateViewHolder(ViewGroup, int)}
         */
        public RefineHolder(View itemView) {
            super(itemView);
            button = (CustomButton) itemView.findViewById(R.id.search_term_button);
            }
    }
    public interface QuickRefineSelectedListener {
        void onRefineSelected();
    }
}
