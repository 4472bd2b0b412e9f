/*
 * Shows an upgrade prompt built from arguments written by newInstance: a fixed title, the passed
 * message, an upgrade button that opens the app store, and a cancel button only when the upgrade
 * is not forced. Cancelling notifies the host when it is MainActivity, then dismisses the dialog.
 * Each resume records an analytics screen view.
 */
package com.jd.jdsports.ui.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.deeplink.DeepLinkNavigator;
import com.jd.jdsports.ui.MainActivity;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class UpgradeDialogFragment extends DialogFragment implements TraceFieldInterface {

    /**
     * The title parameter is stored under the "message" key and becomes the dialog body, not its
     * heading; onCreateDialog reads the "forced" and "message" keys back, so arguments must be set
     * the way this factory sets them.
     */
    public static UpgradeDialogFragment newInstance(boolean forced, String title) {
        UpgradeDialogFragment upgradeFragment = new UpgradeDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean("forced", forced);
        args.putString("message", title);
        upgradeFragment.setArguments(args);

        return upgradeFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        boolean forcedUpgrade = getArguments().getBoolean("forced");
        String message = getArguments().getString("message");

        builder.setTitle(getString(R.string.api_version_title));

        builder.setMessage(message);

        builder.setPositiveButton(R.string.api_version_upgrade, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                DeepLinkNavigator.getInstance().openAppStore(getContext(), true, null);
            }
        });

        // A forced upgrade gets no negative button, leaving the upgrade action as the dialog's
        // only button.
        if (!forcedUpgrade) {
            builder.setNegativeButton(R.string.api_version_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The cancel notice only reaches a MainActivity host; under any other host the
                    // click just dismisses the dialog.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).onUpgradeCancelled();
                    }
                    dismiss();
                }
            });
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recorded on every resume, so returning to the dialog logs the screen again rather than
        // once per creation.
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Upgrade screen", UpgradeDialogFragment.class.getSimpleName());
    }

    @Override
    public void _nr_setTrace(Trace trace) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
