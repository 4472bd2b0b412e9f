package com.jd.jdsports.ui.customviews.viewpager;

import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

/**
 * Auto-advances a ViewPager every delay ms until stopped or until the pager is collected.
 */
public class ViewPagerSwitcher implements Runnable {

    private WeakReference<ViewPager> viewPager;
    //The position of the current showed image
    private int currentPosition = 0;
    //Time interval in ms
    private int delay = 5000;
    private int pageCount;

    private Handler handler;

    public ViewPagerSwitcher(ViewPager vPager, int pageCount) {

        // Held weakly so a pending post does not keep the pager alive.
        viewPager = new WeakReference<>(vPager);
        this.pageCount = pageCount;
        // Bound to the constructing thread's Looper, so construct on a thread that has one.
        handler = new Handler();

    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    //Start/resume auto scrolling
    public void start() {
        // Each call queues another run. Call stop() first to avoid two chains.
        handler.postDelayed(this, delay);
    }

    @Override
    public void run() {

        //Calculate the position of the next image
        if (currentPosition >= pageCount - 1) {
            currentPosition = 0;
        } else {
            currentPosition++;
        }

        if (viewPager.get() != null) {
            //Scroll to the next image
            viewPager.get().setCurrentItem(currentPosition,
                    true);
            // Rescheduling happens only while the pager exists, so the chain ends once it is
            // collected.
            handler.postDelayed(this, delay);
        }
    }
}
