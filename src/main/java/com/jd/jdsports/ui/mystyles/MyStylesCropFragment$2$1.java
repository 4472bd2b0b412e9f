package com.jd.jdsports.ui.mystyles;

import android.content.DialogInterface;

/* compiled from: MyStylesCropFragment */
class MyStylesCropFragment$2$1 implements DialogInterface.OnClickListener {
    final MyStylesCropFragment$2 parent;

    MyStylesCropFragment$2$1(MyStylesCropFragment$2 parent) {
        this.parent = parent;
    }

    /**
     * Cancels the confirmation: the dialog closes and the crop stays as it is.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
