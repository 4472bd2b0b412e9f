/*
 * Shows a product's spin frames one at a time and turns them with touch. The constructor builds a
 * presenter but does not keep it: the field is only assigned through setPresenter, so load needs
 * that call to have come first. load starts the presenter and asks for the frames, which arrive in
 * showImages. A touch down or move maps the finger's horizontal position to a frame index, and
 * showFrame loads that frame's URL into this view unless it is already the one shown.
 */
package com.jd.jdsports.ui.productdetail.threesixty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.image.ProductImage;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.image.ImageLoader;
import com.jd.jdsports.util.image.ImageUrlBuilder;

import java.util.List;

/**
 * The 360 degree spin of a product: the spin set's frames, one shown at a time; dragging across
 * the view turns the product (the frame follows the finger's position across the width).
 */
public class Product360ImageView extends AppCompatImageView implements Product360ImageViewContract$View {

    private Product360ImageViewContract$Presenter presenter;
    private List<ProductImage> frames;
    private int shownFrame = -1;

    public Product360ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        new Product360ImageViewPresenter(this, NavigationRepository.getInstance(
                ProductRepository.getInstance(context, AppUtils.getTracker().hasValidSession(context)), FilterState.getInstance()));
    }

    /**
     * Loads the spin set of the product code.
     */
    public void load(String code) {
        presenter.start();
        presenter.loadImages(new ClientHeaders(getContext()), code);
    }

    /**
     * The index of the frame on show, -1 before any.
     */
    public int getShownFrame() {
        return shownFrame;
    }

    @Override
    public void setPresenter(Product360ImageViewContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showImages(List<ProductImage> urls) {
        frames = urls;
        // Resetting to -1 first makes showFrame(0) load frame 0 even when index 0 was shown from
        // an earlier set, since showFrame skips an index equal to shownFrame.
        shownFrame = -1;
        showFrame(0);
    }

    private void showFrame(int index) {
        if (frames == null || frames.isEmpty() || index == shownFrame) {
            return;
        }
        shownFrame = index;
        ImageLoader.load(getContext(), new ImageUrlBuilder(frames.get(index), true).getUrl(), this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frames != null && !frames.isEmpty() && getWidth() > 0
                && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
            // Clamping keeps the index inside the list: with 10 frames, a touch at or past the
            // right edge gives 0.999 * 10 = 9.99, cast to 9, and a touch left of the view gives 0.
            float fraction = Math.max(0f, Math.min(0.999f, event.getX() / getWidth()));
            showFrame((int) (fraction * frames.size()));
            // Consuming the down event makes the view keep receiving the move events that follow.
            return true;
        }
        // Other actions, and touches with no frames or before layout gives a width, get the
        // default handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void showPlaceholder() {
        setImageResource(R.drawable.product_placeholder);
    }

    @Override
    public void showError(int errorCode) {
        setVisibility(View.GONE);
        Toast.makeText(getContext(), AppUtils.getErrorMessage(getContext(), errorCode), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setLoading(boolean flag) {
        setAlpha(flag ? 0.5f : 1f);
    }
}
