/*
 * Click listener bound to one SocialWallActivity; every click, on any view, is forwarded to that
 * activity's onViewClicked.
 */
package com.jd.jdsports.ui.socialwall;

import android.view.View;

class SocialWallActivity$1 implements View.OnClickListener {
    final /* synthetic */ SocialWallActivity this$0;

    SocialWallActivity$1(SocialWallActivity socialWallActivity) {
        this.this$0 = socialWallActivity;
    }

    @Override
    public void onClick(View view) {
        this.this$0.onViewClicked();
    }
}
