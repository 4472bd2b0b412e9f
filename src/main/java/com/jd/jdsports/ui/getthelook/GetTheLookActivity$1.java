package com.jd.jdsports.ui.getthelook;

import android.view.View;

// Anonymous OnClickListener that delegates back to the activity
class GetTheLookActivity$1 implements View.OnClickListener {
    final /* synthetic */ GetTheLookActivity this$0;

    GetTheLookActivity$1(GetTheLookActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click on the view is forwarded to the activity's handleClick; this listener keeps
        // no state of its own.
        this.this$0.handleClick();
    }
}
