/*
 * Click handler for choosing the crop screen's image. It opens the gallery when the fragment's
 * useGallery flag is set. Otherwise it opens the camera, first requesting the CAMERA permission
 * with request code 1 if it is not yet granted.
 */
package com.jd.jdsports.ui.mystyles;

import androidx.core.content.ContextCompat;

import android.view.View;

/* compiled from: MyStylesCropFragment */
class MyStylesCropFragment$1 implements View.OnClickListener {
    final MyStylesCropFragment fragment;

    MyStylesCropFragment$1(MyStylesCropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.useGallery) {
            this.fragment.openGallery();
        } else if (ContextCompat.checkSelfPermission(this.fragment.getActivity(), "android.permission.CAMERA") != 0) {
            this.fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
        } else {
            this.fragment.openCamera();
        }
    }
}
