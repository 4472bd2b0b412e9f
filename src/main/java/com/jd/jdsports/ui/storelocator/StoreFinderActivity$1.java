/*
 * Runnable bound to one StoreFinderActivity that calls that activity's runPendingAction when run.
 */
package com.jd.jdsports.ui.storelocator;

class StoreFinderActivity$1 implements Runnable {
    final /* synthetic */ StoreFinderActivity this$0;

    StoreFinderActivity$1(StoreFinderActivity storeFinderActivity) {
        this.this$0 = storeFinderActivity;
    }

    @Override
    public void run() {
        this.this$0.runPendingAction();
    }
}
