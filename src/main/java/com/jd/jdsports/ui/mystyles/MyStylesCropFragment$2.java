package com.jd.jdsports.ui.mystyles;

import android.view.View;

import androidx.appcompat.app.c_2;

import com.jd.ifa.R;

/* compiled from: MyStylesCropFragment */
class MyStylesCropFragment$2 implements View.OnClickListener {
    final MyStylesCropFragment fragment;

    MyStylesCropFragment$2(MyStylesCropFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Confirmation dialog with the crop reminder title and details. The yes string is paired with
     * MyStylesCropFragment$2$2, which starts the crop. The no string is paired with
     * MyStylesCropFragment$2$1.
     */
    @Override
    public void onClick(View view) {
        c_2.a_2 builder = new c_2.a_2(this.fragment.getActivity());
        builder.m(this.fragment.getResources().getString(R.string.my_styles_crop_reminder_title_text));
        builder.g(this.fragment.getResources().getString(R.string.my_styles_crop_reminder_details_text));
        builder.k(android.R.string.yes, new MyStylesCropFragment$2$2(this));
        builder.h(android.R.string.no, new MyStylesCropFragment$2$1(this));
        builder.o();
    }
}
