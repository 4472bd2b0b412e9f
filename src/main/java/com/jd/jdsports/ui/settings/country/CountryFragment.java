package com.jd.jdsports.ui.settings.country;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;

/**
 * The country picker: "Automatic", then one row per store. Picking a store switches to its
 * country (FasciaConfig.switchCountry restarts the app); "Automatic" forgets the chosen country,
 * so the restarted app picks it from the locale again.
 */
public class CountryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country, container, false);
        ListView list = view.findViewById(R.id.country_list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                FasciaConfig.getInstance().getCountryList()));
        list.setOnItemClickListener((parent, row, position, id) -> {
            // the saved store choice is the row itself: "Automatic" or the country that
            // JsonCountryPicker matches against each store's "country"
            FasciaConfig config = FasciaConfig.getInstance();
            String choice = (String) parent.getItemAtPosition(position);
            if (position == 0) {
                config.clearSelectedCountry(getContext());
                config.switchCountry(config.getCountry2(), getContext(), choice, false);
            } else {
                config.switchCountry(choice, getContext(), choice, false);
            }
        });
        return view;
    }
}
