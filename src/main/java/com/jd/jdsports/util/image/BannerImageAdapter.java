package com.jd.jdsports.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config2.Banner;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jd.jdsports.callbacks.IndexedTextCallback;

import java.util.List;

/**
 * Pager adapter supporting banner slideshow
 */
public class BannerImageAdapter extends PagerAdapter {
    private final int slideWidth;
    private IndexedTextCallback listener;
    private List<String> urls;
    private List<BitmapDrawable> bitmaps;
    private List<Banner> bannerItems;
    private Fragment fragment;
    /**
     * Must be non-zero because it divides page count and slide width. Page count rounds down: 7
     * images at 3 per page give 2 pages, and the seventh image is never shown.
     */
    private int itemsPerPage;
    /**
     * Passed unchanged into every click callback. It is not the index of the page being built.
     */
    private int pageIndex = -1;

    /**
     * constructor for BannerImageAdapter
     *
     * @param fragment      Fragment used to create the adapter
     * @param listener      IndexedTextCallback  needed to pass in callbacks
     * @param urls          List of String holding the urls of images
     * @param drawables     List of BitmapDrawable
     * @param bl            List of Banner items shown in the slides
     * @param itemsPerPage  int that represents the rendered items per page
     * @param autoPlay      unused
     * @param position      int representing the position passed to click callbacks
     * @param eventCategory unused
     * @param slideWidth    width of a slide, shared by its items
     */
    public BannerImageAdapter(Fragment fragment, IndexedTextCallback listener, List<String> urls, List<BitmapDrawable> drawables,
                              List<Banner> bl, int itemsPerPage, boolean autoPlay, int position, String eventCategory, int slideWidth) {

        this.listener = listener;
        this.urls = urls;
        this.itemsPerPage = itemsPerPage;
        this.bannerItems = bl;
        this.bitmaps = drawables;
        this.pageIndex = position;
        this.fragment = fragment;
        this.slideWidth = slideWidth;
    }

    /**
     * method used to play video
     *
     * @param videoView instance of VideoView used to play video
     * @param urlvideo  String containting the video url
     */
    private void playVideo(final VideoView videoView, String urlvideo) {
        // Looping and muting only take effect once the player reports it is prepared.
        videoView.setVideoURI(Uri.parse(urlvideo));
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Loop the video and mute it
                mp.setLooping(true);
                mp.setVolume(0, 0);
            }
        });
    }

    /**
     * Remove page from adapter at given position
     *
     * @param container pager holding the page
     * @param position  index of the page
     * @param object    page layout to remove
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);

        // Free all attached images and clear references
        releaseViews((View) object);
    }

    /**
     * Get number of pages
     */
    @Override
    public int getCount() {
        // Return count of adverts divided by number of items per page
        return (bitmaps != null) ? bitmaps.size() / itemsPerPage : urls.size() / itemsPerPage;
    }

    /**
     * Each page fills the full pager width.
     */
    @Override
    public float getPageWidth (int position) {
        return 1f;
    }

    /**
     * Instantiate page at given index position
     *
     * @param container pager holding the page
     * @param position  index of the page
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Create container for image items
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        Banner currentItem = null;
        if (bannerItems != null) {
            // For a VIDEO banner, the page position indexes bannerItems directly and the page
            // holds a single VideoView.
            currentItem = bannerItems.get(position);
        }
        if (currentItem != null && currentItem.getContentType().equals("VIDEO")){
            Log.v("BannerImageAdapter", "BannerImageAdapter calling");
            VideoView videoView = new VideoView(container.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            videoView.setLayoutParams(params);

            // Play the banner video if one is set
            if(!TextUtils.isEmpty(currentItem.getVideo())){
                playVideo(videoView, currentItem.getVideo());
            }


            // Add the VideoView to the page layout
            layout.addView(videoView);
        } else {
            // Get start and end position of images for given container index
            int startPosition = position * itemsPerPage;
            // For example, page 2 with 3 items per page covers indices 6 to 8. urls, and
            // bannerItems when set, must have that many entries.
            int endPosition = startPosition + itemsPerPage;

            // Create required ImageView items for given container index
            for (int i = startPosition; i < endPosition; i++) {
                // Image options for the banner image
                RequestOptions memory = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .encodeQuality(60)
                        .encodeFormat(Bitmap.CompressFormat.JPEG)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .dontTransform()
                        .dontAnimate()
                        .disallowHardwareConfig();

                // Create image view
                final AnalyticsImageView imageView = new AnalyticsImageView(container.getContext());
                // Each image gets an equal share of the slide width, for example 1080 / 3 = 360
                // px. Integer division drops any remainder.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(this.slideWidth / this.itemsPerPage, ViewGroup.LayoutParams.MATCH_PARENT));

                // Add view to layout of items within given container
                layout.addView(imageView);
                if (bannerItems != null) {
                    Banner item = bannerItems.get(i);

                    // Tag the image with the banner's analytics id
                 imageView.setAnalyticsId(item.getIdentifier());
                }

                // Monitor on click listener for slider image events
                final int currentIndex = i;
                // The click handler captures the item index and reads the analytics id when the
                // click happens, not when the view is built.
                imageView.setOnClickListener(v -> {
                    // Get current item in view
                    String imageId = imageView.getAnalyticsId();

                    // Invoke indexed callback listener
                    listener.onIndexedText(currentIndex, imageId, pageIndex);
                });

                // Load image into view using Glide
                ImageLoader.load(fragment, urls.get(i), imageView, memory);
            }
        }


        // Once all items have been added to container layout add page to view
        ((ViewPager) container).addView(layout, 0);
        return layout;
    }

    /**
     * Determine whether the current view is from the Object provided
     *
     * @param view   page view
     * @param object page object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the LinearLayouts returned by instantiateItem.
        return view == ((LinearLayout) object);
    }

    /**
     * Method to release background callbacks and child views held by the view. This method is
     * used recursively to clean-up any child views.
     *
     * @param view view to release
     */
    protected void releaseViews(View view) {
        // Clear any attached callbacks
        if (view.getBackground() != null) {
            // Detaching the drawable callback stops the drawable from keeping a reference to this
            // view.
            view.getBackground().setCallback(null);
        }

        // Check if current view is a grouping view. In such cases release any associated resources
        // on the child elements
        if (view instanceof ViewGroup) {
            // Release resources from each of the child elements
            final ViewGroup viewGroup = (ViewGroup) view;
            // Children are released before removeAllViews detaches them. Recursion depth follows
            // how deeply the views are nested.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                releaseViews(viewGroup.getChildAt(i));
            }
            viewGroup.removeAllViews();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
