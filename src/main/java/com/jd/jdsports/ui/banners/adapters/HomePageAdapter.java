/*
 * Builds home-page banner rows for a RecyclerView: each BannerHolder section becomes one row, and
 * its views are created in code and added to the row's LinearLayout. onBindViewHolder reads the
 * screen metrics first. bindSection then picks one of four layouts: a sideways scrolling strip, a
 * single full-width banner, a paged carousel, or a row of equal-width banners. Each layout loads
 * images through Glide and sizes its views from the bitmap's aspect ratio once the bitmap arrives.
 * Taps, video touches, carousel callbacks and HTML banner script all lead to openBanner or
 * handleNavigateMessage, which feed handleAction to start the matching screen and record
 * analytics. Video banners play from a file in a cache directory when one exists; otherwise they
 * stream from the banner URL while a DownloadVideoAsync task is started with that directory.
 */
package com.jd.jdsports.ui.banners.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.config2.Banner;
import app.config2.BannerHolder;
import app.tracking.Dimension;
import app.tracking.TrackingAction;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.analytics.EcommerceTracker;
import com.jd.jdsports.callbacks.IndexedTextCallback;
import com.jd.jdsports.deeplink.DeepLinkNavigator;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.banners.util.DownloadVideoAsync;
import com.jd.jdsports.ui.banners.views.VideoActivity;
import com.jd.jdsports.ui.customviews.indicator.CirclePageIndicator;
import com.jd.jdsports.ui.customviews.viewpager.ImageViewPager;
import com.jd.jdsports.ui.customviews.viewpager.ViewPagerSwitcher;
import com.jd.jdsports.ui.getthelook.GetTheLookActivity;
import com.jd.jdsports.ui.webview.WebViewActivity;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.image.AnalyticsImageView;
import com.jd.jdsports.util.image.BannerImageAdapter;
import com.jd.jdsports.util.image.BitmapTarget;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUtils;
import com.jd.jdsports.util.log.Logger;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders each BannerHolder as one list row, picking a layout from the banner count, and sends
 * taps and HTML banner messages to handleAction.
 */
@Instrumented
public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.ViewHolder>
        implements IndexedTextCallback {

    /**
     * Sections in display order, where list index n is row n. openBanner also searches every
     * section of this list for a banner id.
     */
    private List<BannerHolder> sections;

    /**
     * Host context. handleAction and onBindViewHolder cast it to MainActivity, so the adapter only
     * works when it is built with a MainActivity.
     */
    private Context context;

    /**
     * Holds one row's views from homebanner_childview: a LinearLayout that receives every banner
     * view added in code, and one VideoView and one ProgressBar shared by all banners of the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private VideoView videoView;

        /**
         * Shown while an image or video loads. Image callbacks and video info events hide it
         * again.
         */
        ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(R.id.linearlayout_banner);
            videoView = (VideoView) view.findViewById(R.id.videoview_banner);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar_banner);
        }

    }

    /**
     * Scope for every ImageLoader request, and passed to the carousel's BannerImageAdapter.
     */
    private Fragment fragment;

    /**
     * Used to wrap loaded bitmaps into drawables through ImageUtils.toDrawable.
     */
    private Resources resources;

    /**
     * Image options to be used when loading images via the Glide
     * library.
     **/
    private static RequestOptions defaultRequestOptions =
            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .encodeQuality(60)
                    .encodeFormat(Bitmap.CompressFormat.JPEG)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .dontTransform()
                    .dontAnimate()
                    .disallowHardwareConfig();

    /**
     * Filled on every bind in onBindViewHolder. addCarousel reads its density for indicator
     * padding, so a bind must run before any carousel is built.
     */
    private DisplayMetrics displayMetrics;

    /**
     * View mode options for the media type.
     **/
    private static final int TYPE_ALL = 0;

    /**
     * View quantity preference for the layout type.
     */
    private static final int TYPE_DOUBLE = 2;

    /**
     * Screen width in pixels, refreshed on each bind and passed down as the page width of every
     * layout.
     */
    private int screenWidth;

    /**
     * Compared with TYPE_ALL to allow video banners and the cache directory. Nothing shown assigns
     * it, so it keeps its default of 0, which equals TYPE_ALL.
     */
    private int mediaMode;

    /**
     * When true, banners flagged for premium members only are shown as well; otherwise every
     * layout skips them.
     */
    private boolean showUnavailable = false;

    /**
     * Layout configs. Only the first entry is read, by filterCarouselItems, to reorder a matching
     * carousel.
     */
    private List<TrackingAction> layoutConfigs;

    /**
     * Directory that holds videos named by banner identifier plus .mp4. It is set in the
     * constructor and read by getVideoUri.
     */
    private File cacheDir;

    /**
     * Every switcher created by addCarousel, kept so setSwitchersPaused can stop or start them
     * all. The list is created on first use.
     */
    private List<ViewPagerSwitcher> switchers;

    /**
     * Source name sent with image-view analytics and with banner click tracking.
     */
    private String source;

    /**
     * Order read from the first layout config. Each filterCarouselItems call that finds configs
     * overwrites it.
     */
    private int[] carouselOrder;

    public HomePageAdapter(FragmentActivity context, List<BannerHolder> sections,
                           boolean showUnavailable, int mediaPreference, Resources res,
                           Fragment fragment, List<TrackingAction> lConfigs,
                           String source) {
        this.context = context;
        this.sections = sections;
        this.resources = res;
        this.fragment = fragment;
        this.showUnavailable = showUnavailable;
        this.layoutConfigs = lConfigs;
        this.source = source;

        // mediaMode is still 0 here, equal to TYPE_ALL, so the video cache directory under
        // external storage is prepared on construction.
        if (mediaMode == TYPE_ALL) {
            String cacheDirPath = Environment.getExternalStorageDirectory() + File.separator + "MyJD/";
            cacheDir = new File(cacheDirPath);

            // mkdirs also creates any missing parent directories; an existing directory is left as
            // it is.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
    }

    /**
     * Add all of the banners within a section via a double/triple row
     * layout mode.
     *
     * @param pageWidth The screen width of the device.
     * @param bsBanners The list of banners.
     * @param sectionId The section id being presented.
     * @param holder    The holder of the ViewHolder.
     */
    private void addBannerItems(final int pageWidth, final List<Banner> bsBanners,
                                final int sectionId,
                                final ViewHolder holder) {
        // Each banner gets an equal share of the page width, so the banners sit side by side. For
        // example, three banners on a 1080-pixel screen get 360 pixels each.
        for (int i = 0; i < bsBanners.size(); i++) {
            final Banner bsBanner = bsBanners.get(i);

            // Null banners add nothing, and neither do premium-only ones unless showUnavailable is
            // set.
            if (bsBanner != null && (!bsBanner.isOnlyForPremiumMembers() || showUnavailable)) {
                final int bannerWidth = Math.round((float) pageWidth / bsBanners.size());

                // Content type is matched exactly. "IMAGE" adds an image view, "VIDEO" plays in
                // the row's single VideoView, and any other type is skipped.
                if (bsBanner.getContentType().equals("IMAGE")) {
                    // An image row hides the shared VideoView. The progress bar turns invisible
                    // but keeps its space until a bitmap arrives.
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.videoView.setVisibility(View.GONE);
                    AnalyticsImageView ivImage =
                            new AnalyticsImageView(context.getApplicationContext());

                    // Width is 0 until the bitmap arrives. The callback then writes the real size
                    // into this same params object, which the view also receives at addView below.
                    final LayoutParams linearParams =
                            new LayoutParams(0, LayoutParams.WRAP_CONTENT);

                    ivImage.layout(0, 0, 0, 0);

                    // The height of 10 is only the requested size for the load. The displayed
                    // height is computed from the bitmap's own aspect ratio in onResourceReady.
                    RequestBuilder builder = ImageLoader.with(fragment)
                            .asBitmap()
                            .apply(defaultRequestOptions)
                            .override(bannerWidth, 10)
                            .load(bsBanner.getImage());

                    final ImageView clickableImg = ivImage;

                    builder.into(new BitmapImageViewTarget(ivImage) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // A null drawable leaves the view at its initial zero width.
                            BitmapDrawable theDrawable = ImageUtils.toDrawable(bitmap, resources);

                            if (theDrawable != null) {
                                ivImage.setAnalyticsParams(bsBanner.getName(),
                                        source, bsBanner.getNavigationTarget(), sectionId);

                                // calcHeight is an int, so the compound multiply drops any
                                // fraction. For three banners on 1080 pixels and a 600x450 image,
                                // 360 times 0.75 gives 270, and the three-banner case adds 1 for
                                // 271.
                                int calcHeight = Math.round((float) pageWidth /
                                        bsBanners.size());

                                calcHeight *= (float) theDrawable.getIntrinsicHeight() /
                                        theDrawable.getIntrinsicWidth();

                                if (bsBanners.size() == 3) {
                                    calcHeight++;
                                }

                                // These params are the ones the view was added with, so
                                // setLayoutParams makes the new size apply at the next layout
                                // pass.
                                linearParams.width = bannerWidth;
                                linearParams.height = calcHeight;
                                ivImage.setLayoutParams(linearParams);

                                ivImage.setImageDrawable(theDrawable);
                                holder.progressBar.setVisibility(View.GONE);

                                if (ivImage != null) {
                                    ivImage.setBackgroundColor(
                                            ContextCompat.getColor(context,
                                                    android.R.color.white));
                                }
                            }
                        }
                    });

                    // Only the identifier is captured for the click; openBanner looks the banner
                    // up again across all sections.
                    final String bannerId = bsBanner.getIdentifier();

                    clickableImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBanner(bannerId, sectionId);
                        }
                    });


                    clickableImg.layout(0, 0, 0, 0);
                    // The view is added at once with zero width and grows when its bitmap arrives.
                    // This keeps the banners in list order whatever order the loads finish in.
                    holder.container.addView(clickableImg, linearParams);
                } else if (bsBanner.getContentType().equals("VIDEO") && mediaMode == TYPE_ALL) {
                    //if a video
                    Uri nonSavedVideoUri = getVideoUri(bsBanner);

                    // getVideoUri returns null only when building the Uri threw; in that case no
                    // path is set.
                    if (nonSavedVideoUri != null) {
                        holder.videoView.setVideoPath(nonSavedVideoUri.toString());
                    }

                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and does not go on to its completion listener.
                    holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return true;
                        }

                    });

                    final LinearLayout.LayoutParams layoutParams =
                            new LayoutParams(0, LayoutParams.WRAP_CONTENT);

                    layoutParams.width = bannerWidth;
                    layoutParams.height = bannerWidth;

                    holder.videoView.layout(0, 0, 0, 0);

                    // setupVideo attaches the controls or the tap handler, and the prepare
                    // listener. The view is made visible afterwards.
                    setupVideo(holder.videoView, bsBanner, sectionId, holder);
                    holder.videoView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Bind a particular banner item to the layout.
     *
     * @param pageWidth The whole width of the page.
     * @param sbanner   The current banner.
     * @param sectionId The current section id being presented.
     * @param holder    The holder of the ViewHolder.
     */
    private void bindBannerItem(final int pageWidth, final Banner sbanner,
                                final int sectionId, final ViewHolder holder) {
        // A null banner leaves the row empty apart from its placeholder view, and so does a
        // premium-only banner while showUnavailable is false.
        if (sbanner != null) {
            if (sbanner.isOnlyForPremiumMembers() && !showUnavailable) {
                return;
            }

            // Created for every banner type, but added to the container only in the image branch.
            final AnalyticsImageView ivImage =
                    new AnalyticsImageView(context.getApplicationContext());

            final LayoutParams innerParams =
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT);

            ivImage.layout(0, 0, 0, 0);

            // Video is checked first and only when mediaMode is TYPE_ALL. In any other mode a
            // video banner matches none of the branches and adds nothing.
            if (sbanner.getContentType().equals("VIDEO") && mediaMode == TYPE_ALL) {
                //if a video
                Uri nonSavedVideoUri = getVideoUri(sbanner);
                if (nonSavedVideoUri != null) {
                    holder.videoView.setVideoPath(nonSavedVideoUri.toString());
                }

                holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return true;
                    }

                });

                // The video gets a square box as wide as the page on each side, for example
                // 1080x1080 pixels.
                innerParams.width = pageWidth;
                innerParams.height = pageWidth;

                holder.videoView.setLayoutParams(innerParams);
                setupVideo(holder.videoView, sbanner, sectionId, holder);
                holder.videoView.setVisibility(View.VISIBLE);

            } else if (sbanner.getContentType().equals("IMAGE")) {
                holder.videoView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                // The height of 10 is only the request size. The callback rescales the bitmap
                // itself to the page width and keeps its ratio, so a 750x500 bitmap on a
                // 1080-pixel page becomes 1080x720.
                ImageLoader.with(fragment)
                        .asBitmap()
                        .apply(defaultRequestOptions)
                        .override(pageWidth, 10)
                        .load(sbanner.getImage())
                        .into(new BitmapImageViewTarget(ivImage) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // The params object changed here is the one passed to addView
                                // below, so the new size takes effect at the next layout.
                                if (bitmap != null) {
                                    float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                                    innerParams.width = pageWidth;
                                    innerParams.height = (int) ((float) pageWidth * ratio);

                                    ivImage.setAnalyticsParams(sbanner.getName(),
                                            source, sbanner.getNavigationTarget(), sectionId);

                                    // Scaling is done once into a new bitmap with filtering off,
                                    // and FIT_XY then draws that bitmap across the whole view.
                                    ivImage.setImageDrawable(
                                            ImageUtils.toDrawable(
                                                    Bitmap.createScaledBitmap(bitmap,
                                                            innerParams.width, innerParams.height, false), resources));
                                    innerParams.gravity = Gravity.CENTER;

                                    ivImage.setScaleType(ImageView.ScaleType.FIT_XY);

                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            }
                        });

                ivImage.layout(0, 0, 0, 0);
                // sectionId is used as the child index. bindSection passes 0, so the image goes in
                // front of the placeholder view.
                holder.container.addView(ivImage, sectionId, innerParams);

                final String bannerId = sbanner.getIdentifier();

                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Banners without a navigation type do nothing when tapped.
                        if (sbanner.getNavigationType() != null) {
                            openBanner(bannerId, sectionId);
                        }
                    }
                });
            } else if (sbanner.getContentType().equals("HTML")) {
                // HTML banners hide the progress bar and VideoView at once, because nothing is
                // awaited from Glide.
                holder.progressBar.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.GONE);

                WebView webView = new WebView(context);

                // Script is enabled so page code can reach WebAppInterface. Wide viewport together
                // with overview mode makes the page zoom out to fit the view width.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                // LOAD_NO_CACHE fetches page resources from the network each time instead of using
                // the HTTP cache.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                // The WebView is made non-focusable so it does not take focus away from the list.
                webView.setFocusable(false);
                webView.setFocusableInTouchMode(false);
                // Exposes WebAppInterface to page script as window.Android; its
                // postNavigateMessage takes a JSON string.
                webView.addJavascriptInterface(new WebAppInterface(), "Android");

                // The banner's HTML is loaded inline, with no base URL.
                webView.loadData(sbanner.getHtmlContent(), "text/html; charset=utf-8", "UTF-8");

                // The WebView spans the full row and takes the height of its content.
                innerParams.width = LayoutParams.MATCH_PARENT;
                innerParams.height = LayoutParams.WRAP_CONTENT;

                holder.container.addView(webView, sectionId, innerParams);

                // Remote debugging is turned on only for debuggable builds on KitKat and later.
                // The setting is static and covers every WebView in the process.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                        (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        }
    }

    /**
     * Add a horizontal scrollable row of images.
     *
     * @param pageWidth The width of the page.
     * @param bsBanners The list of image banners.
     * @param sectionId The section id being represented.
     * @param container The container for the particular section.
     */
    private void addScrollableRow(final int pageWidth, final List<Banner> bsBanners,
                                  final int sectionId, LinearLayout container) {
        // Static sections scroll sideways: a HorizontalScrollView one page wide wraps a horizontal
        // LinearLayout that holds one image per banner.
        HorizontalScrollView hsv = new HorizontalScrollView(context);

        LayoutParams params = new LayoutParams(pageWidth, LinearLayout.
                LayoutParams.WRAP_CONTENT);


        final LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        hsv.setHorizontalScrollBarEnabled(false);

        l.setLayoutParams(childParams);
        // A HorizontalScrollView holds a single child, so every image goes into this inner row.
        hsv.addView(l);

        // A null list still adds the empty scroll view to the container.
        if (bsBanners != null) {
            for (int j = 0; j < bsBanners.size(); j++) {
                final Banner sbanner = bsBanners.get(j);

                if (sbanner != null && (!sbanner.isOnlyForPremiumMembers() || showUnavailable)) {
                    final AnalyticsImageView image =
                            new AnalyticsImageView(context.getApplicationContext());

                    ImageLoader.with(fragment)
                            .asBitmap()
                            .apply(defaultRequestOptions)
                            .load(sbanner.getImage())
                            .into(new BitmapTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // Each image is sized at twice the bitmap's pixel size, so a
                                    // 300x200 bitmap takes 600x400. An image joins the row only
                                    // when its load finishes, so images appear in completion
                                    // order, not list order.
                                    if (bitmap != null) {
                                        LayoutParams params = new LinearLayout.LayoutParams(0, 0);

                                        int theHeight = bitmap.getHeight();
                                        int theWidth = bitmap.getWidth();

                                        image.setAnalyticsParams(sbanner.getName(), source,
                                                sbanner.getNavigationTarget(), sectionId);

                                        image.setImageDrawable(ImageUtils.toDrawable(bitmap, resources));

                                        params.height = (int) (theHeight * 2.0f);
                                        params.width = (int) (theWidth * 2.0f);

                                        image.setLayoutParams(params);
                                        l.addView(image);
                                    }
                                }
                            });

                    final String bannerId = sbanner.getIdentifier();

                    // The click listener is set before the image is shown, so it works as soon as
                    // the image appears.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBanner(bannerId, sectionId);
                        }
                    });

                }
            }
        }

        // Inserted at index sectionId. bindSection passes 0, which makes it the first child of the
        // emptied container.
        container.addView(hsv, sectionId, params);
    }

    /**
     * Add a carousel component.
     *
     * @param pageWidth The width of the page.
     * @param section   The section represented in the list group.
     * @param bsBanners The list of banners represented in the carousel.
     * @param sectionId The position of the section in the view group.
     * @param holder    The holder of the ViewHolder.
     */
    private void addCarousel(final int pageWidth,
                             BannerHolder section,
                             final List<Banner> bsBanners,
                             final int sectionId,
                             final ViewHolder holder) {
        List<Banner> theBanners = bsBanners;

        // The section name is compared with the layout config name to decide whether to reorder.
        final String sectionKey = section.getName();
        // bannerCount is how many banners share one pager page. A value of 0 builds no carousel.
        final int itemsPerPagePortrait = section.getBannerCount();

        // The list is replaced by the config-ordered one when filterCarouselItems finds a matching
        // three-item config.
        theBanners = filterCarouselItems(sectionKey, bsBanners);

        // This guard also keeps the divisions by itemsPerPagePortrait below from dividing by zero.
        if (itemsPerPagePortrait != 0) {
            final BannerImageAdapter adapter;

            List<String> adapterUrls = new ArrayList<String>();
            final List<Banner> firstViewBanners = new ArrayList<Banner>();

            // URLs and banners are added together in the same step, so URL i always belongs to
            // banner i.
            for (int j = 0; j < theBanners.size(); j++) {
                final Banner sbanner = theBanners.get(j);

                if (sbanner == null || (sbanner.isOnlyForPremiumMembers() && !showUnavailable)) {
                    continue;
                }

                adapterUrls.add(sbanner.getImage());
                firstViewBanners.add(theBanners.get(j));
            }

            final RelativeLayout rl =
                    new RelativeLayout(context.getApplicationContext());

            final ImageViewPager pager = new ImageViewPager(
                    context.getApplicationContext(), null);

            // The adapter receives this class as its IndexedTextCallback, together with the
            // section index and the page width it lays pages out with.
            adapter = new BannerImageAdapter(fragment, this,
                    adapterUrls, null, firstViewBanners,
                    itemsPerPagePortrait, false, sectionId, source, pageWidth);

            pager.setAdapter(adapter);

            // Only the start of a drag is acted on: the adapter's data is refreshed so the pages
            // redraw when the user begins a swipe.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (adapter != null && state == ViewPager.SCROLL_STATE_DRAGGING) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // The pager must be inside the RelativeLayout before the image callback below runs,
            // because that callback casts its layout params to RelativeLayout.LayoutParams.
            rl.addView(pager);

            // The switcher is sized by the pager's pages, so it wraps after the last one.
            final ViewPagerSwitcher switcher =
                    new ViewPagerSwitcher(pager, adapter.getCount());

            // Started right away, and stored below so setSwitchersPaused can stop it later.
            switcher.run();

            if (switchers == null) {
                switchers = new ArrayList<ViewPagerSwitcher>();
            }

            switchers.add(switcher);

            final RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Bottom alignment places the indicator over the lower edge of the pager.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // We only want to show the page indicator if we know there will
            // be more than one page.
            if (adapterUrls.size() / itemsPerPagePortrait > 1) {
                // The page count uses integer division. Five banners at two per page give 2, so
                // the indicator shows; three banners at two per page give 1, so it does not.
                CirclePageIndicator indicator =
                        new CirclePageIndicator(
                                context.getApplicationContext());

                indicator.setViewPager(pager);

                int paddingValue = 10;
                // Converts 10 dp to pixels using the density read in onBindViewHolder. For
                // example, a density of 2.0 gives 20 pixels.
                int dpValue = (int) (paddingValue * displayMetrics.density);

                indicator.setPadding(dpValue, dpValue, dpValue, dpValue);

                rl.addView(indicator, params);
            }

            // sectionId is the child index, so 0 puts the carousel in front of the placeholder.
            holder.container.addView(rl, sectionId);

            // Only the first banner's image is loaded here, to size the pager. Its aspect ratio
            // times the page width, divided by the banners per page, gives the height: a 1200x600
            // image on 1080 pixels with two per page gives 540, then 270.
            ImageLoader.with(fragment)
                    .asBitmap()
                    .apply(defaultRequestOptions)
                    .load(theBanners.get(0).getImage())
                    .into(new BitmapTarget<Bitmap>(pageWidth, 10) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (bitmap != null) {
                                final RelativeLayout.LayoutParams layoutParams =
                                        (RelativeLayout.LayoutParams) pager.getLayoutParams();

                                float ratio = (float) bitmap.getHeight() /
                                        (float) bitmap.getWidth();

                                layoutParams.width = pageWidth;
                                // The int cast happens before the division, and the division is
                                // integer division.
                                layoutParams.height =
                                        (int) ((float) pageWidth * ratio) /
                                                itemsPerPagePortrait;

                                pager.setLayoutParams(layoutParams);
                            }
                        }
                    });

        }
    }

    /**
     * Manages the internal video view itself.
     *
     * @param video     The video view.
     * @param banner    The banner being represented.
     * @param sectionId The id of the section.
     * @param holder    The holder of the ViewHolder.
     */
    private void setupVideo(final VideoView video, final Banner banner,
                            final int sectionId, final ViewHolder holder) {
        // With controls on, the MediaController handles touches. Otherwise a banner with a
        // navigation type turns the whole video into a tap target, and a banner with neither gets
        // no touch handling.
        if (banner.getOptions().getShowVideoControls()) {
            MediaController mc = new MediaController(
                    context.getApplicationContext());

            mc.setAnchorView(video);
            mc.setMediaPlayer(video);
            video.setMediaController(mc);
            video.requestFocus();
        } else if (banner.getNavigationType() != null) {
            // Only the finger-up event opens the banner.
            video.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        openBanner(banner.getIdentifier(), sectionId);
                    }

                    // Avoid user interaction.
                    return true;
                }
            });
        }

        // Stays visible until the first frame renders. The info listener below hides it, and shows
        // it again while buffering.
        holder.progressBar.setVisibility(View.VISIBLE);

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is applied to the MediaPlayer each time it is prepared.
                if (banner.getOptions().getLoop()) {
                    mp.setLooping(true);
                }

                // Playback starts on prepare whatever the autoplay option says, and the sound is
                // muted right after.
                video.start();
                mp.setVolume(0f, 0f);

                // Returning true claims the rendering and buffering events; all other info codes
                // are reported as unhandled.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                holder.progressBar.setVisibility(View.GONE);
                                return true;

                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                holder.progressBar.setVisibility(View.VISIBLE);
                                return true;

                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                holder.progressBar.setVisibility(View.GONE);
                                return true;

                            default:
                                return false;
                        }
                    }
                });
            }

        });

        // With autoplay on, start is also requested before preparation, and VideoView then starts
        // once it is prepared. Any exception is reported, not thrown.
        if (banner.getOptions().getAutoPlayVideo()) {
            try {
                video.start();
            } catch (Exception e) {
                Logger.reportException(e);
            }
        }
    }

    /**
     * Download video, should it be required.
     *
     * @param video The banner representation.
     * @return Returns the Uri of the downloaded video.
     */
    private Uri getVideoUri(Banner video) {
        // The cache file name is the banner identifier plus .mp4 inside cacheDir.
        File downloadedVideo = new File(cacheDir + File.separator + video.getIdentifier() + ".mp4");

        Uri videoUri = null;

        try {
            // A file that exists but is empty counts as not cached.
            if (downloadedVideo.exists() && (int) downloadedVideo.length() > 0) {
                videoUri = Uri.fromFile(new File(cacheDir + File.separator + video.getIdentifier() + ".mp4"));
            } else {
                // Plays from the banner's remote URL and starts DownloadVideoAsync with the banner
                // and the cache directory.
                videoUri = Uri.parse(video.getVideo());
                AsyncTaskInstrumentation.execute(new DownloadVideoAsync(video, cacheDir));
            }
        } catch (Exception e) {
            // Any exception, such as from a null video URL, is reported, and null is returned.
            Logger.reportException(e);
        }

        return videoUri;
    }

    /**
     * Manage the action of a particular banner, this would be what the
     * action taken upon the user clicking on the banner, varying depending on
     * the type.
     *
     * @param type          The type of the action.
     * @param target        The target payload.
     * @param label         The label of the target.
     * @param accompanyData JSONObject containing data which may
     *                      optionally accompany the target action data.
     */
    private void handleAction(Banner.NavigationType type, String target,
                              String label, JSONObject accompanyData,
                              List<ProductFilter> ecommerceFilters) {
        // A null type does nothing at all, not even the entry-point tracking at the end.
        if (type != null) {
            // Requires the context to be a MainActivity; any other activity throws
            // ClassCastException here.
            MainActivity activity = (MainActivity) context;
            activity.getSupportFragmentManager().beginTransaction();

            switch (type) {
                // Passes the target as the category, the accompanying data as a JSON string filter
                // and the banner's filters as product filters. The list source is then set to the
                // label.
                case CATEGORY: {
                    String filters = null;

                    // JSONObjectInstrumentation.toString produces the JSON text through the New
                    // Relic wrapper.
                    if (accompanyData != null) {
                        if (!(accompanyData instanceof JSONObject)) {
                            filters = accompanyData.toString();
                        } else {
                            filters = JSONObjectInstrumentation.toString((JSONObject) accompanyData);
                        }
                    }

                    DeepLinkNavigator.getInstance().openProductList(
                            context,
                            target,
                            filters,
                            ecommerceFilters,
                            null,
                            false,
                            null,
                            false,
                            true,
                            null);

                    AnalyticsTracker.getInstance().setListSource(label);
                    break;
                }

                // Hands the target and metadata to MainActivity.openNavigation. Metadata is an
                // empty string, not null, when there is no data.
                case NAV:
                    String metadata = "";

                    if (accompanyData != null) {
                        if (!(accompanyData instanceof JSONObject)) {
                            metadata = accompanyData.toString();
                        } else {
                            metadata = JSONObjectInstrumentation.toString((JSONObject) accompanyData);
                        }
                    }

                    activity.openNavigation(target, metadata);
                    break;

                // SEARCH puts the target in the fifth openProductList argument, the slot CATEGORY
                // leaves null, and puts the accompanying data in the filters slot.
                case SEARCH: {
                    String querySource = null;

                    if (accompanyData != null) {
                        if (!(accompanyData instanceof JSONObject)) {
                            querySource = accompanyData.toString();
                        } else {
                            querySource = JSONObjectInstrumentation.toString((JSONObject) accompanyData);
                        }
                    }

                    DeepLinkNavigator.getInstance().openProductList(
                            context,
                            null,
                            querySource,
                            ecommerceFilters,
                            target,
                            false,
                            null,
                            false,
                            true,
                            null);

                    AnalyticsTracker.getInstance().setListSource(label);
                    break;
                }

                // PRODUCT, and CUSTOM below, go through DeepLinkNavigator.routeByType with the
                // type name given as a string.
                case PRODUCT:
                    DeepLinkNavigator.getInstance()
                            .routeByType(context, "PRODUCT", target, null, true, null, null);
                    break;

                // PRODUCTS uses the same target slot as SEARCH but passes no filters.
                case PRODUCTS:
                    DeepLinkNavigator.getInstance().openProductList(context, null, null, null, target, false, null, false, true, null);
                    AnalyticsTracker.getInstance().setListSource(label);
                    break;

                // The target is URL-encoded into one query parameter, so "a b&c" becomes
                // fredhopper_url=a+b%26c. The sixth argument is true only in this case. If
                // encoding throws, query stays null.
                case FRED_HOPPER: {
                    String query = null;

                    try {
                        query = "fredhopper_url=" + URLEncoder.encode(target, "utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        Logger.reportException(uee);
                    }

                    DeepLinkNavigator.getInstance().openProductList(
                            context,
                            null,
                            null,
                            null,
                            query,
                            true,
                            null,
                            false,
                            true,
                            null);

                    AnalyticsTracker.getInstance().setListSource(label);
                    break;
                }

                case CUSTOM:
                    DeepLinkNavigator.getInstance()
                            .routeByType(context, "CUSTOM", target, null, true, null, null);
                    break;

                // YouTube links open through ACTION_VIEW only when the YouTube app is installed,
                // and do nothing otherwise. Every other link opens in WebViewActivity with
                // controls hidden.
                case LINK:
                    if (target.contains("youtube.com") || target.contains("youtu.be")) {
                        if (AppUtils.isPackageInstalled((MainActivity) context, "com.google.android.youtube")) {
                            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                            context.startActivity(youtubeIntent);
                        }
                    } else {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.setAction("webViewFromBanners");
                        intent.putExtra("showControls", false);
                        intent.putExtra("target", target);
                        intent.putExtra("isFromBanners", true);
                        context.startActivity(intent);
                    }
                    break;

                // Uses the same YouTube rule. On Lollipop and later, a target containing
                // "superstar" opens in an external viewer through ACTION_VIEW; every other case
                // opens WebViewActivity.
                case IFRAME:
                    if (target.contains("youtube.com") || target.contains("youtu.be")) {
                        if (AppUtils.isPackageInstalled((MainActivity) context, "com.google.android.youtube")) {
                            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                            context.startActivity(youtubeIntent);
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (target.contains("superstar")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(target));
                            context.startActivity(browserIntent);
                        } else {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.setAction("webViewFromBanners");
                            intent.putExtra("showControls", false);
                            intent.putExtra("target", target);
                            intent.putExtra("isFromBanners", true);
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.setAction("webViewFromBanners");
                        intent.putExtra("showControls", false);
                        intent.putExtra("target", target);
                        intent.putExtra("isFromBanners", true);
                        context.startActivity(intent);
                    }
                    break;

                // The intent declared here is reused by the two inspiration cases below, because
                // all switch cases share one scope.
                case VIDEO:
                    Intent intent = new Intent((MainActivity) context, VideoActivity.class);
                    intent.putExtra("url", target);
                    context.startActivity(intent);
                    break;

                // Exactly one of the two ids is set, and the other is put explicitly as null.
                case INSPIRATION:
                    intent = new Intent(context, GetTheLookActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("inspirationID", target);
                    bundle.putString("inspirationCollectionID", null);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case INSPIRATION_COLLECTION:
                    intent = new Intent(context, GetTheLookActivity.class);
                    bundle = new Bundle();
                    bundle.putString("inspirationID", null);
                    bundle.putString("inspirationCollectionID", target);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
            }

            // Runs for every non-null type, including one that matches no case.
            AnalyticsTracker.getInstance().setEntryPoint(EcommerceTracker.EntryPoint.BANNER, label);
        }
    }

    /**
     * Opens up a banner, used for pages with banner references.
     *
     * @param bannerId  The id of the banner being opened.
     * @param sectionId The id of the section.
     */
    private void openBanner(String bannerId, int sectionId) {
        Banner bsBanner = null;

        // Linear search over every banner of every section. The break only leaves the inner loop,
        // so when an id repeats in a later section, that later banner wins.
        for (int i = 0; i < sections.size(); i++) {
            List<Banner> banners = sections.get(i).getBanners();

            for (int j = 0; j < banners.size(); j++) {
                Banner tempBanner = banners.get(j);

                if (tempBanner != null && tempBanner.getIdentifier().equals(bannerId)) {
                    bsBanner = tempBanner;
                    break;
                }
            }
        }

        // An unknown id does nothing.
        if (bsBanner != null) {
            List<ProductFilter> ecommerceFilters = bsBanner.getFilters();

            // Banner taps pass no accompanying data; the filters come from the banner itself.
            handleAction(bsBanner.getNavigationType(), bsBanner.getNavigationTarget(), bsBanner.getName(),
                    null, ecommerceFilters);

            // Analytics positions are 1-based, so section index 0 is reported as 1.
            AnalyticsTracker.getInstance().trackBannerClick(bsBanner.getName(), source,
                    bsBanner.getNavigationTarget(), sectionId + 1);
        }
    }

    /**
     * Handles one navigation request from HTML banner script. The JSON must have string fields
     * "type" and "target" and may carry a "filters" object. A missing field throws JSONException,
     * which is reported, and no navigation happens.
     */
    private void handleNavigateMessage(JSONObject json) {
        String typeValue = null;
        String targetValue = null;

        try {
            typeValue = json.getString("type");
            targetValue = json.getString("target");

            Banner.NavigationType type = Banner
                    .parseNavigationType(typeValue);

            JSONObject filterData = null;

            // isNull is true for an absent key and for a JSON null, so either case leaves
            // filterData null.
            if (!json.isNull("filters")) {
                filterData = json.getJSONObject("filters");
            }

            // The analytics label is fixed, and HTML requests carry no product filters.
            handleAction(type, targetValue, "HTML banner", filterData, null);
        } catch (JSONException jse) {
            Logger.reportException(jse);
        }
    }

    /**
     * Reorders the banners of a three item carousel by the order set in the
     * first layout config, when that config applies to the given section.
     *
     * @param sectionKey The key of the section being laid out.
     * @param bsBanners  The banners of the section.
     * @return Returns the banners, reordered where the config applies.
     */
    private List<Banner> filterCarouselItems(String sectionKey,
                                             List<Banner> bsBanners) {
        List<Banner> items;

        // With no configs, the same list instance comes back unchanged.
        if (layoutConfigs == null || layoutConfigs.isEmpty()) {
            items = bsBanners;
        } else {
            // Only the first config is used; its Dimension supplies the order, the type and the
            // section name.
            Dimension lcCarousel =
                    layoutConfigs.get(0).getJson();

            carouselOrder = lcCarousel.getOrder();

            if (carouselOrder != null) {
                // Reordering needs all four conditions: a three-entry order, exactly three
                // banners, the type CAROUSEL, and a section name equal to the config name.
                if (carouselOrder.length == TYPE_DOUBLE + 1 &&
                        bsBanners.size() == TYPE_DOUBLE + 1 &&
                        lcCarousel.getType().equals("CAROUSEL") &&
                        sectionKey
                                .equals(lcCarousel.getName())) {
                    Banner[] orderedList =
                            new Banner[TYPE_DOUBLE + 1];

                    // Order entries are 1-based positions in the original list, so an order of 3,
                    // 1, 2 yields the third, first and second banners. An entry outside 1 to 3
                    // throws IndexOutOfBoundsException.
                    for (int i = 0; i < carouselOrder.length; i++) {
                        orderedList[i] = bsBanners.get(carouselOrder[i] - 1);
                    }

                    // Arrays.asList returns a fixed-size list backed by the array.
                    items = Arrays.asList(orderedList);
                } else {
                    items = bsBanners;
                }
            } else {
                items = bsBanners;
            }
        }

        return items;
    }

    /**
     * Bind a particular section to the view. The container is emptied first, as a holder bound
     * again comes back with the views of its last bind.
     *
     * @param container The container for the section.
     * @param section   The section to display.
     */
    private void bindSection(final ViewHolder holder,
                             LinearLayout container, BannerHolder section) {
        container.removeAllViews();
        if (section != null && section.getBanners() != null) {
            List<Banner> sectionBanners = section.getBanners();

            // Static sections use the scrolling strip whatever their banner count.
            if (section.isStaticHolder()) {
                addScrollableRow(screenWidth, sectionBanners, 0, container);
            } else {
                // A zero-width LinearLayout tagged Adjacent0 goes in at index 0 as a placeholder.
                // The single, carousel and strip layouts insert their views at index 0, ahead of
                // it; addBannerItems appends after it.
                LinearLayout hack = new LinearLayout(context);
                hack.setTag("Adjacent0");

                if (container.findViewWithTag("Adjacent0") == null) {
                    LayoutParams params =
                            new LayoutParams(0, LayoutParams.WRAP_CONTENT);

                    hack.setLayoutParams(params);
                    container.addView(hack, 0);
                }

                // Picks the layout by count. One banner shows alone at full width. More banners
                // than bannerCount become a carousel with bannerCount per page, and otherwise the
                // banners sit side by side. With bannerCount 2, five banners make a carousel and
                // two make a row. Section id 0 is passed, so analytics report section 1 for every
                // row.
                if (sectionBanners.size() == 1) {
                    bindBannerItem(screenWidth, sectionBanners.get(0), 0, holder);
                } else if (sectionBanners.size() > section.getBannerCount()) {
                    addCarousel(screenWidth, section, sectionBanners, 0, holder);
                } else {
                    addBannerItems(screenWidth, sectionBanners, 0, holder);
                }
            }
        }
    }

    /**
     * Implements IndexedTextCallback.
     *
     * @param index     The index of this item in the list group.
     * @param text      The text in the item; this represents a banner id.
     * @param sectionId allows the item to be associated with a Section in the list group.
     */
    @Override
    public void onIndexedText(int index, String text, int sectionId) {
        // A null id is dropped before the section search.
        if (text != null) {
            openBanner(text, sectionId);
        }

    }

    /**
     * Get the total number of sections in the group.
     *
     * @return Returns the total number of sections in the group.
     */
    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Stops every collected switcher when paused is true and starts them when it is false. Does
     * nothing before any carousel has been built.
     */
    public void setSwitchersPaused(boolean paused) {
        if (switchers != null && !switchers.isEmpty()) {
            for (ViewPagerSwitcher switcher : switchers) {
                if (paused) {
                    switcher.stop();
                } else {
                    switcher.start();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Metrics are read again on each bind, so screenWidth and displayMetrics follow the
        // current display size.
        displayMetrics = new DisplayMetrics();

        ((MainActivity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        BannerHolder section = sections.get(position);
        bindSection(holder, holder.container, section);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(
                R.layout.homebanner_childview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are turned on whatever value the caller passes.
        super.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the sections list keeps its order.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only recycled for the same position
        // it was built for.
        return position;
    }

    /**
     * Bridge object added to every HTML banner's WebView under the name Android. It routes into
     * the enclosing adapter's handleNavigateMessage.
     */
    public class WebAppInterface {

        /**
         * Called from page script. The WebView invokes this on its own background thread, so the
         * navigation is posted to the main thread. Malformed JSON is reported and ignored.
         */
        @JavascriptInterface
        public void postNavigateMessage(String message) {
            // Parsing happens on the calling thread, so malformed JSON is caught before anything
            // is posted.
            try {
                final JSONObject messageJSON = new JSONObject(message);
                new Handler(Looper.getMainLooper()).post(() -> handleNavigateMessage(messageJSON));
            } catch (JSONException jse) {
                Logger.reportException(jse);
            }
        }
    }
}
