/*
 * Builds a frame that stacks a zoomable image view, which starts hidden, under a small centred box
 * holding a WebView that plays a bundled loader animation. The constructor stores the context
 * before initViews runs, because initViews uses it to create every child view. loadImage hands the
 * URL and the image view to ImageLoader, and getImageView exposes that same view to callers.
 */
package com.jd.jdsports.ui.customviews.pagerzoom.touchview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.jdsports.util.image.ImageLoader;

public class UrlTouchImageView extends RelativeLayout {

    protected TouchImageView imageView;
    protected Context context;
    private WebView webView;

    public UrlTouchImageView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    protected void initViews() {

        imageView = new TouchImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        // Added first, so the loader box added later draws above it.
        addView(imageView);
        imageView.setVisibility(GONE);

        //create progress bar layout
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales 80 by the screen's horizontal dots per inch over the 160 dpi baseline, so an xdpi
        // of 320 gives 80*2 = 160 pixels; the left margin below scales 20 the same way.
        int width = Math.round(80*(metrics.xdpi/ DisplayMetrics.DENSITY_DEFAULT));
        RelativeLayout.LayoutParams paramsProgess = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        int left = Math.round(20*(metrics.xdpi /DisplayMetrics.DENSITY_DEFAULT));
        paramsProgess.setMargins(left,0, 0, 0);
        paramsProgess.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsProgess.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(paramsProgess);

        //webview showing the loader animation
        webView = new WebView(context);
        webView.loadUrl("file:///android_asset/loader.gif");


        relativeLayout.addView(webView);
        addView(relativeLayout);
    }


    public void loadImage(AppCompatActivity activity, String url) {
        ImageLoader.loadImage(activity, url, imageView);
    }


    public TouchImageView getImageView() {
        return imageView;
    }
}
