// Stand-in for Huawei HMS Scan Kit's scanning screen (not served). There is no camera here: it
// "scans" the link named by the system property standin.scan and returns it as an HmsScan; with
// no link it returns RESULT_CANCELED.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;

public class ScanKitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = System.getProperty("standin.scan");
        if (link != null) {
            setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan(link)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
