package com.jd.jdsports.util.image;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Static helpers returning Glide's request manager for a given host.
 */
public final class ImageLoader {

    public static RequestManager with(Activity act) {
        return Glide.with(act);
    }

    public static  RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static  RequestManager with(Fragment fm) {
        return Glide.with(fm);
    }

    public static  RequestManager with(FragmentActivity fa) {
        return Glide.with(fa);
    }
}
