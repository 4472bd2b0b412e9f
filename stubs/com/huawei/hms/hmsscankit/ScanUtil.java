// Stand-in for Huawei HMS Scan Kit (com.huawei.hms:scan, not served): ScanUtil.startScan opens the
// scanning screen for a result; the result extra RESULT holds the scanned HmsScan.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";

    /** Starts the scanning screen; its result comes back to the activity under requestCode. */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
        return 0;
    }
}
