/*
 * Declares one callback that receives a name, a bundle, a flag and an extra object.
 */
package com.jd.jdsports.callbacks;

import android.os.Bundle;

public interface ActivityLauncher {
    void launchActivity(String name, Bundle bundle, boolean flag, Object data);
}
