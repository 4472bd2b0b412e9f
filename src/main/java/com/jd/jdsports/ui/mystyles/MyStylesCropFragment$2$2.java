/*
 * Yes-button handler of the crop reminder dialog. It reads the crop view's zoomed rectangle and
 * starts GenerateCroppedImageTask on the fragment's source image, using New Relic's AsyncTask
 * instrumentation wrapper.
 */
package com.jd.jdsports.ui.mystyles;

import android.content.DialogInterface;
import android.graphics.RectF;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/* compiled from: MyStylesCropFragment */
@Instrumented
class MyStylesCropFragment$2$2 implements DialogInterface.OnClickListener {
    final MyStylesCropFragment$2 parent;

    MyStylesCropFragment$2$2(MyStylesCropFragment$2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The bounds are read when yes is pressed, so they match the crop as the user left it.
        RectF cropBounds = this.parent.fragment.cropView.getZoomedRect();
        AsyncTaskInstrumentation.execute(this.parent.fragment.new GenerateCroppedImageTask(this.parent.fragment.sourceImage, cropBounds), new Void[0]);
    }
}
