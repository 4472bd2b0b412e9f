/*
 * Camera button handler for step one. It opens the camera at once when CAMERA is granted;
 * otherwise it requests the permission with request code 1 and does not open the camera in that
 * call.
 */
package com.jd.jdsports.ui.mystyles;

import androidx.core.content.ContextCompat;

import android.view.View;

/* compiled from: MyStylesStep1Fragment */
class MyStylesStep1Fragment$2 implements View.OnClickListener {
    final MyStylesStep1Fragment fragment;

    MyStylesStep1Fragment$2(MyStylesStep1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(this.fragment.getActivity(), "android.permission.CAMERA") != 0) {
            this.fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
        } else {
            this.fragment.openCamera();
        }
    }
}
