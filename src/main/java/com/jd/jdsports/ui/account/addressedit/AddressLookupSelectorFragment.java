/*
 * Shows the addresses from the last postcode lookup as a pick list and answers the pick to the
 * address edit form. onCreateDialog first calls presenter.start, which pushes the saved postcodes
 * as JSON into addresses, so the rows reflect the latest lookup. Without a presenter, the list
 * stays empty.
 */
package com.jd.jdsports.ui.account.addressedit;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jd.ifa.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog listing the addresses found for a postcode; the picked one is answered as the fragment
 * result RESULT_ADDRESS (address1, address2, town, county, postcode).
 */
public class AddressLookupSelectorFragment extends DialogFragment {

    public static final String RESULT_ADDRESS = "addressLookup";

    private AddressLookupSelectorPresenter presenter;
    private JSONArray addresses = new JSONArray();

    public void setPresenter(AddressLookupSelectorPresenter presenter) {
        this.presenter = presenter;
    }

    void showAddresses(JSONArray addresses) {
        this.addresses = addresses;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (presenter != null) {
            presenter.start();
        }
        // Row i labels entry i of the array, so the tapped position indexes straight back into
        // addresses. optString turns a missing key into empty text.
        String[] rows = new String[addresses.length()];
        for (int i = 0; i < rows.length; i++) {
            JSONObject address = addresses.optJSONObject(i);
            rows[i] = address.optString("address1") + ", " + address.optString("town") + ", " + address.optString("postcode");
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.account_pick_address)
                .setItems(rows, (dialog, which) -> pick(addresses.optJSONObject(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Only the five keys the edit form reads are copied, and an absent key is put as an empty
     * string.
     */
    private void pick(JSONObject address) {
        Bundle result = new Bundle();
        for (String key : new String[]{"address1", "address2", "town", "county", "postcode"}) {
            result.putString(key, address.optString(key));
        }
        getParentFragmentManager().setFragmentResult(RESULT_ADDRESS, result);
    }
}
