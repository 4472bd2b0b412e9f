/*
 * Click listener that calls resetCrop on its MyStylesCropFragment.
 */
package com.jd.jdsports.ui.mystyles;

import android.view.View;

/* compiled from: MyStylesCropFragment */
class MyStylesCropFragment$3 implements View.OnClickListener {
    final MyStylesCropFragment fragment;

    MyStylesCropFragment$3(MyStylesCropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.resetCrop();
    }
}
