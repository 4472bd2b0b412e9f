/*
 * A ViewPager that, once it claims a touch gesture, tells its parent not to intercept the rest of
 * it, so page swipes are not taken over by an enclosing scrollable view.
 */
package com.jd.jdsports.ui.customviews.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.jd.jdsports.util.AppUtils;

public class ImageViewPager extends ViewPager {

    private boolean isEnable = true;
    public ImageViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // On Kindle Fire devices with paging disabled, touches are neither intercepted nor
        // consumed.
        if (AppUtils.isKindleFire() && !isEnable) {
            return false;
        }

        boolean retVal =  super.onInterceptTouchEvent(event);

        if(retVal){
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return retVal;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AppUtils.isKindleFire() && !isEnable) {
            return false;
        }

        boolean retVal =  super.onTouchEvent(event);

        if(retVal){
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return retVal;
    }
}
