/*
 * Click handler that shows a yes/no reminder dialog whose title and text come from the fragment's
 * resources. Yes goes to MyStylesCropFragment$2$2, which starts the cropping task, and no goes to
 * MyStylesCropFragment$2$1.
 */
package com.jd.jdsports.ui.mystyles;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jd.ifa.R;

/* compiled from: MyStylesCropFragment */
class MyStylesCropFragment$2 implements View.OnClickListener {
    final MyStylesCropFragment fragment;

    MyStylesCropFragment$2(MyStylesCropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        builder.setTitle(this.fragment.getResources().getString(R.string.my_styles_crop_reminder_title_text));
        builder.setMessage(this.fragment.getResources().getString(R.string.my_styles_crop_reminder_details_text));
        // Both button handlers receive this listener so they can reach the fragment through its
        // fragment field.
        builder.setPositiveButton(android.R.string.yes, new MyStylesCropFragment$2$2(this));
        builder.setNegativeButton(android.R.string.no, new MyStylesCropFragment$2$1(this));
        builder.show();
    }
}
