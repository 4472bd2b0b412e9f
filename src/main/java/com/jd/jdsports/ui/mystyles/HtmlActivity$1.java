/*
 * Click listener that sends its HtmlActivity back through goBack.
 */
package com.jd.jdsports.ui.mystyles;

import android.view.View;

/* compiled from: HtmlActivity */
class HtmlActivity$1 implements View.OnClickListener {
    final HtmlActivity activity;

    HtmlActivity$1(HtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.goBack();
    }
}
