/*
 * Offers the app's country list in a dialog and reports the tap to whichever fragment listens on
 * RESULT_COUNTRY under the same parent manager, such as the address edit form.
 */
package com.jd.jdsports.ui.account.countryselector;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;

/**
 * Dialog listing the countries (with their dial codes when showDialCode is set); the picked one
 * is answered as the fragment result RESULT_COUNTRY (code, name and, with dial codes, dialCode).
 */
public class CountrySelectorFragment extends DialogFragment {

    public static final String RESULT_COUNTRY = "countrySelector";
    public static final String KEY_CODE = "code";
    public static final String KEY_NAME = "name";
    public static final String KEY_DIAL_CODE = "dialCode";

    /**
     * Must be set before the dialog is created, since it decides both the row labels and whether
     * the result carries a dial code.
     */
    public boolean showDialCode;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] codes = AppUtils.getCountryCodes(requireContext());
        String[] names = AppUtils.getCountryNames(requireContext());
        String[] dialCodes = getResources().getStringArray(R.array.account_dial_codes);
        String[] rows = new String[names.length];
        // Codes, names and dial codes are read by the same index, so a tap on row i reports entry
        // i of each. With dial codes on, a row reads as the name followed by its dial code in
        // brackets.
        for (int i = 0; i < rows.length; i++) {
            rows[i] = showDialCode ? names[i] + " (" + dialCodes[i] + ")" : names[i];
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.account_country)
                .setItems(rows, (dialog, which) -> {
                    Bundle result = new Bundle();
                    result.putString(KEY_CODE, codes[which]);
                    result.putString(KEY_NAME, names[which]);
                    if (showDialCode) {
                        result.putString(KEY_DIAL_CODE, dialCodes[which]);
                    }
                    getParentFragmentManager().setFragmentResult(RESULT_COUNTRY, result);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
