// Stand-in for the Huawei HMS SDK (hmf tasks), not served here:
// com.huawei.hmf.tasks.OnSuccessListener, only the members the app calls.
package com.huawei.hmf.tasks;

/** Hears the result of a task that succeeded. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
