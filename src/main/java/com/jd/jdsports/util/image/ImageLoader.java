package com.jd.jdsports.util.image;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Static helpers returning Glide's request manager as the application's
 * GlideRequestManager type for a given host.
 */
public final class ImageLoader {

    /**
     * Each cast holds only if Glide is set up to return GlideRequestManager; otherwise it throws
     * ClassCastException.
     */
    public static GlideRequestManager with(Activity act) {
        return (GlideRequestManager) Glide.with(act);
    }

    public static  GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static  GlideRequestManager with(Fragment fm) {
        return (GlideRequestManager) Glide.with(fm);
    }

    public static  GlideRequestManager with(FragmentActivity fa) {
        return (GlideRequestManager) Glide.with(fa);
    }
}
