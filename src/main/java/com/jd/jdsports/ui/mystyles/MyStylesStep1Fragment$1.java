/*
 * Click listener that moves step one forward by calling goNext on its fragment.
 */
package com.jd.jdsports.ui.mystyles;

import android.view.View;

/* compiled from: MyStylesStep1Fragment */
class MyStylesStep1Fragment$1 implements View.OnClickListener {
    final MyStylesStep1Fragment fragment;

    MyStylesStep1Fragment$1(MyStylesStep1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.goNext();
    }
}
