// Stand-in for the Huawei HMS SDK (hmf tasks), not served here:
// com.huawei.hmf.tasks.OnFailureListener, only the members the app calls.
package com.huawei.hmf.tasks;

/** Hears the exception of a task that failed. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
