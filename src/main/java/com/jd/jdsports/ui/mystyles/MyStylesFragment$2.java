/*
 * Click handler that adds MyStylesStep1Fragment into content_frame and records the transaction on
 * the back stack, so pressing back removes it.
 */
package com.jd.jdsports.ui.mystyles;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.jd.ifa.R;

/* compiled from: MyStylesFragment */
class MyStylesFragment$2 implements View.OnClickListener {
    final MyStylesFragment fragment;

    MyStylesFragment$2(MyStylesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MyStylesStep1Fragment fragment1 = new MyStylesStep1Fragment();
        FragmentTransaction transaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
        // add places the new fragment over the existing one instead of replacing it.
        transaction.add(R.id.content_frame, fragment1);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
