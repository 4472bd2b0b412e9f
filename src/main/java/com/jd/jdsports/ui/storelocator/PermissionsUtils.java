/*
 * Runtime permission helpers: one checks whether the platform supports runtime requests, the other
 * requests only the permissions that are not yet granted.
 */
package com.jd.jdsports.ui.storelocator;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {
    public static boolean isRuntimePermissionSupported() {
        // SDK_INT above 22 means API 23 or later.
        return Build.VERSION.SDK_INT > 22;
    }

    @TargetApi(23)
    public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        if (isRuntimePermissionSupported() && permissions.length > 0) {
            List<String> neededPermissions = new ArrayList<>();
            for (String permission : permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED; any other result marks the permission as
                // still needed.
                if (activity.checkSelfPermission(permission) != 0) {
                    neededPermissions.add(permission);
                }
            }
            if (!neededPermissions.isEmpty()) {
                activity.requestPermissions((String[]) neededPermissions.toArray(new String[neededPermissions.size()]), requestCode);
                return true;
            }
        }
        // Returns false for older platforms, an empty array, or when every permission is already
        // granted, so true means a request was actually sent.
        return false;
    }
}
