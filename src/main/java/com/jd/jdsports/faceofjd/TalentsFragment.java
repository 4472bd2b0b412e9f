/*
 * Runs a gallery search through ProfileApi.profilesRequest2 when the view is created, when the
 * search button or the keyboard's search action is used, and when a spinner selection changes;
 * handleResponse fills the EntriesAdapter and the count line. The layout is chosen once, from
 * CampaignManager's regions for en_gb: with regions present, the filter layout adds a region
 * spinner whose positions line up with regionIds. Each search passes 0 and PAGE_SIZE as its paging
 * values, and nothing here asks for more.
 */
package com.jd.jdsports.faceofjd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.databinding.FragmentTalentsBinding;
import com.jd.jdsports.databinding.FragmentTalentsBindingImpl;
import com.jd.jdsports.databinding.FragmentTalentsFilterBindingImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api2.ProfileApi;
import app.campaign.CampaignEntry;
import app.campaign.CampaignManager;
import app.network.JsonResponse;
import app.network.Response2;
import payment.callbacks.ResponseHandler;

/**
 * The entrants' gallery: search by name, talent, sort order and (where the campaign has casting
 * regions for this locale) a region filter; the count of matching entries above the grid.
 */
public class TalentsFragment extends Fragment implements ResponseHandler {

    private static final String LOCALE = "en_gb";
    /**
     * Size of the single page asked for; the count line can still show a larger total taken from
     * the reply's meta.
     */
    private static final int PAGE_SIZE = 48;
    /** Sort field and order per entry of iam_jd_sort_options. */
    private static final String[][] SORTS = {{"date", "desc"}, {"votes", "desc"}, {"name", "asc"}};

    FragmentTalentsBinding binding;
    Spinner regionSpinner;
    /**
     * Parallel to the region spinner's items: index 0 is null for the all-regions item, then one
     * ID per region, so a spinner position indexes it directly.
     */
    private final List<String> regionIds = new ArrayList<>();
    final EntriesAdapter adapter = new EntriesAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JSONArray regions = CampaignManager.getInstance().getEntriesForLocale(LOCALE);
        View root;
        if (regions != null && regions.length() > 0) {
            root = inflater.inflate(R.layout.fragment_talents_filter, container, false);
            binding = new FragmentTalentsFilterBindingImpl(null, root);
            regionSpinner = root.findViewById(R.id.iam_jd_filter_by_region);
            List<String> names = new ArrayList<>();
            names.add(getString(R.string.iam_jd_all_regions));
            regionIds.add(null);
            for (int i = 0; i < regions.length(); i++) {
                // A region without a name shows its ID instead.
                names.add(regions.optJSONObject(i).optString("name", regions.optJSONObject(i).optString("ID")));
                regionIds.add(regions.optJSONObject(i).optString("ID"));
            }
            regionSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names));
        } else {
            root = inflater.inflate(R.layout.fragment_talents, container, false);
            binding = new FragmentTalentsBindingImpl(null, root);
        }
        binding.executePendingBindings();
        binding.talentsSpinner.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.iam_jd_talents, android.R.layout.simple_spinner_item));
        binding.sortBySpinner.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.iam_jd_sort_options, android.R.layout.simple_spinner_item));
        GridView grid = root.findViewById(R.id.iam_jd_profile_gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) ->
                ((FaceJDActivity) requireActivity()).showProfile(adapter.getItem(position)));

        binding.searchButton.setOnClickListener(v -> search());
        binding.searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        // One listener for all spinners: any new selection reruns the search with every current
        // filter.
        AdapterView.OnItemSelectedListener reload = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                search();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        binding.talentsSpinner.setOnItemSelectedListener(reload);
        binding.sortBySpinner.setOnItemSelectedListener(reload);
        // regionSpinner is set only when the filter layout was inflated.
        if (regionSpinner != null) {
            regionSpinner.setOnItemSelectedListener(reload);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        search();
    }

    /** Asks for the first page matching the search text, talent, region and sort order. */
    void search() {
        binding.loadingIndicator.setVisibility(View.VISIBLE);
        int talent = binding.talentsSpinner.getSelectedItemPosition();
        // getSelectedItemPosition gives -1 when nothing is selected; Math.max maps that to 0,
        // which is the first sort (date, descending) or all regions.
        String[] sort = SORTS[Math.max(0, binding.sortBySpinner.getSelectedItemPosition())];
        String region = regionSpinner != null ? regionIds.get(Math.max(0, regionSpinner.getSelectedItemPosition())) : null;
        // Talent position 0 sends null and other positions send the item's text in lower case; the
        // region is null for all regions or when there is no region spinner.
        ProfileApi.getInstance().profilesRequest2(region, LOCALE,
                talent > 0 ? binding.talentsSpinner.getSelectedItem().toString().toLowerCase() : null,
                binding.searchEdit.getText().toString().trim(), 0, PAGE_SIZE, sort[0], sort[1], this);
    }

    /** Reply 69: {"meta":{"total"},"entries":[...]}. */
    @Override
    public void handleResponse(Response2 response) {
        // Replies can arrive after the user has left the gallery; the views and getString are then
        // skipped.
        if (!isAdded()) {
            return;
        }
        // Hidden before the error check, so a failed search also stops the indicator; on error the
        // grid keeps its earlier results.
        binding.loadingIndicator.setVisibility(View.GONE);
        if (response.getError() != null) {
            return;
        }
        try {
            JSONObject reply = ((JsonResponse) response).getJsonObject();
            JSONArray rows = reply.getJSONArray("entries");
            List<CampaignEntry> entries = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                entries.add(new CampaignEntry(rows.getJSONObject(i), false));
            }
            adapter.set(entries);
            // The count prefers meta.total: 48 rows with a total of 130 shows 130, and without
            // meta or total it shows the row count.
            int total = reply.optJSONObject("meta") != null ? reply.optJSONObject("meta").optInt("total", entries.size()) : entries.size();
            binding.entriesCount.setText(getString(R.string.iam_jd_entries_count, total));
        } catch (Exception e) {
            // A reply without an entries array, or with any row that CampaignEntry rejects,
            // empties the grid; the count keeps its previous text.
            adapter.set(null);
        }
    }
}
