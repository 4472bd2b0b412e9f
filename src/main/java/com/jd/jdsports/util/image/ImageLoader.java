/*
 * Wraps Glide so callers can start an image request from an activity, context, fragment or
 * fragment activity, and load a URL into an ImageView in one call. The load methods build the
 * chain as with, load, an optional apply, then into. loadImage and loadFragmentImage delegate to
 * the matching load overloads. loadWithCallback adds a listener that reports the outcome as a
 * boolean.
 */
package com.jd.jdsports.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Static helpers returning Glide's request manager for a given host, and loading an image URL into
 * an ImageView with Glide, bound to the lifecycle of the given context or fragment.
 */
public final class ImageLoader {

    /**
     * The host type chosen decides which lifecycle the returned manager follows; a fragment-bound
     * manager stops its requests along with that fragment.
     */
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

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Options are applied after the URL is set and before into, so they govern this single request
     * only.
     */
    public static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment).load(url).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, RequestOptions options) {
        Glide.with(fragment).load(url).apply(options).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    public static void loadFragmentImage(Fragment fragment, String url, ImageView imageView) {
        load(fragment, url, imageView);
    }

    /**
     * The listener hears true once the image is ready and false when the load fails.
     */
    public static void loadWithCallback(Context context, String url, ImageView imageView, final ImageLoadListener listener) {
        // Both callbacks return false, so Glide still hands the result or error drawable to the
        // ImageView after the listener has run.
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onLoadStatusChanged(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onLoadStatusChanged(true);
                return false;
            }
        }).into(imageView);
    }
}
