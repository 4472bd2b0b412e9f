/*
 * Adapter for a RecyclerView list of store countries: each position holds a country code string
 * that is turned into a localized name and a flag drawable, with a tick image shown only on the
 * row whose code equals the selected country passed in at construction. onCreateViewHolder
 * inflates a row and gives its holder the shared click callback. onBindViewHolder then fills that
 * holder from the code at the given position. A tapped row reports only its adapter position, so
 * the caller must look the code up in the same list it handed to the adapter.
 */
package com.jd.jdsports.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomTextView;

import java.util.List;
import java.util.Locale;

/**
 * Populates the store country list
 */
public class StoreCountryListAdapter extends RecyclerView.Adapter<StoreCountryListAdapter.ViewHolder> {

    /**
     * Context
     */
    private Context context;

    /**
     * List of country codes
     */
    private List<String> countryCodes;

    /**
     * Click callback
     */
    private StoreCountryClickedCallback callback;

    /**
     * The selected country
     */
    private String selectedCountry;

    /**
     * The constructor method
     *
     * @param selectedCountry - selected country
     * @param context         - the context from which the list is built
     * @param countryCodes    - the code of each country to be displayed in the list
     * @param callback        - click callback
     */
    public StoreCountryListAdapter(String selectedCountry, Context context, List<String> countryCodes,
                                   StoreCountryClickedCallback callback) {
        // The adapter keeps the list reference as given, so getItemCount and binding always
        // reflect the caller's list as it is now.
        this.context = context;
        this.countryCodes = countryCodes;
        this.callback = callback;
        this.selectedCountry = selectedCountry;
    }

    /**
     * Maps a code to its display string through the context's resources. Any code not listed, for
     * example "US", leaves the initial empty string, so the row shows no name. The switch needs a
     * non-null code, which onBindViewHolder guarantees.
     */
    private String getCountryName(String countryCode) {
        String name = "";
        switch (countryCode) {
            case "GB":
                name = context.getResources().getString(R.string.country_uk);
                break;
            case "IE":
                name = context.getResources().getString(R.string.country_ireland);
                break;
            case "FR":
                name = context.getResources().getString(R.string.country_france);
                break;
            case "ES":
                name = context.getResources().getString(R.string.country_spain);
                break;
            case "NL":
                name = context.getResources().getString(R.string.country_netherlands);
                break;
            case "DE":
                name = context.getResources().getString(R.string.country_germany);
                break;
            case "BE":
                name = context.getResources().getString(R.string.country_belgium);
                break;
            case "DK":
                name = context.getResources().getString(R.string.country_denmark);
                break;
            case "IT":
                name = context.getResources().getString(R.string.country_italy);
                break;
            case "SE":
                name = context.getResources().getString(R.string.country_sweden);
                break;
            case "MY":
                name = context.getResources().getString(R.string.country_malaysia);
                break;
            case "AU":
                name = context.getResources().getString(R.string.country_australia);
                break;
            case "FI":
                name = context.getResources().getString(R.string.country_finland);
                break;
            case "AT":
                name = context.getResources().getString(R.string.country_austria);
                break;
            case "SG":
                name = context.getResources().getString(R.string.country_singapore);
                break;
            case "PT":
                name = context.getResources().getString(R.string.country_portugal);
                break;
            case "JX":
                name = context.getResources().getString(R.string.country_rest_of_the_worls);
                break;
            // "Automatic" is a pseudo-code. Only its name is resolved here, while its flag comes
            // from the device locale in onBindViewHolder.
            case "Automatic":
                name = context.getResources().getString(R.string.country_automatic);
                break;
        }
        return name;

    }

    /**
     * Returns a drawable id for a flag code. Any unlisted code falls back to the jx drawable,
     * which is also the image used for the "JX" entry.
     */
    private int getCountryFlagResource(String countryCode) {
        int flag = R.drawable.ic_action_jx;
        // There is no "Automatic" case because onBindViewHolder replaces that value with the
        // locale's country before calling this method. A locale country missing from this list,
        // such as "US", therefore shows the jx drawable.
        switch (countryCode) {
            case "GB":
                flag = R.drawable.flag_uk;
                break;
            case "IE":
                flag = R.drawable.flag_ireland;
                break;
            case "FR":
                flag = R.drawable.flag_france;
                break;
            case "ES":
                flag = R.drawable.flag_spain;
                break;
            case "NL":
                flag = R.drawable.flag_netherlands;
                break;
            case "DE":
                flag = R.drawable.flag_germany;
                break;
            case "BE":
                flag = R.drawable.flag_belgium;
                break;
            case "DK":
                flag = R.drawable.ic_action_denmark;
                break;
            case "IT":
                flag = R.drawable.ic_action_italy;
                break;
            case "SE":
                flag = R.drawable.ic_action_sweden;
                break;
            case "MY":
                flag = R.drawable.ic_action_malaysia;
                break;
            case "AU":
                flag = R.drawable.ic_action_australia;
                break;
            case "FI":
                flag = R.drawable.flag_finland;
                break;
            case "AT":
                flag = R.drawable.ic_action_austria;
                break;
            case "SG":
                flag = R.drawable.flag_singapore;
                break;
            case "PT":
                flag = R.drawable.ic_action_portugal;
                break;
            case "JX":
                flag = R.drawable.ic_action_jx;
                break;
        }
        return flag;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Get the individual country data from the list
        String countryCode = countryCodes.get(position);

        // A null entry skips all binding, so the row is not updated for that position.
        if (countryCode != null) {
            // The flag code and the name code differ only for "Automatic". The name still uses the
            // original code, so that row reads as the automatic option while showing the local
            // flag.
            String flagCountryCode = countryCode;
            if (countryCode.equals("Automatic")) {
                // handle automatic flag
                Locale locale = Locale.getDefault();
                flagCountryCode = locale.getCountry();
            }

            // Set the drawable flag
            viewHolder.flagImage.setBackgroundResource(getCountryFlagResource(flagCountryCode));

            // Set the country name
            viewHolder.nameView.setText(getCountryName(countryCode));

            // Both visibility branches are set because holders are recycled. Setting only VISIBLE
            // would leave a stale tick on a reused row. Matching is exact and case-sensitive
            // string equality against selectedCountry.
            if (!this.selectedCountry.equals(countryCode)) {
                viewHolder.selectedImage.setVisibility(View.GONE);
            } else {
                viewHolder.selectedImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public StoreCountryListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Create a new view
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params of the item layout are applied.
        View view = inflater.inflate(R.layout.store_country_list_item, viewGroup, false);

        // Every holder receives the same callback instance. The click handling is wired once here
        // and is not redone on each bind.
        return new ViewHolder(view, this.callback);
    }

    @Override
    public int getItemCount() {
        return countryCodes.size();
    }

    public interface StoreCountryClickedCallback {
        void onCountryClicked(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Country name
         */
        private CustomTextView nameView;

        /**
         * Country flag
         */
        private ImageView flagImage;

        /**
         * Selected country image
         */
        private ImageView selectedImage;

        /**
         * Callback
         */
        private StoreCountryClickedCallback listener;

        public ViewHolder(View view, StoreCountryClickedCallback listener) {
            super(view);

            // find the country item view
            this.nameView = view.findViewById(R.id.store_country_item_name);
            this.selectedImage = view.findViewById(R.id.store_country_list_item_selected_image);
            // The three views are looked up once per holder, so onBindViewHolder only sets their
            // values.
            this.flagImage = (ImageView) view.findViewById(R.id.store_country_flag_image);
            this.listener = listener;

            // The whole row is the click target. The tick and flag images need no listeners of
            // their own.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position in the adapter rather than the
            // position it had when it was bound. The callback gets only that int, not the country
            // code.
            this.listener.onCountryClicked(getAdapterPosition());
        }
    }
}
