/*
 * An image view that shows one inspiration photo and paints its product tags over it, each as a
 * snapshot of a tag button joined to a 50-pixel pointer arrow. The constructor builds the sized
 * image URL that callers read through getImageUrl, and setDimensions must supply the view size
 * before drawing, because tag geometry is given in percent of it. On each onDraw with tags
 * visible, drawTags turns every tag's arrow style and position into a placement through
 * getTagPosition, paints the arrow and the button, and records each button with its on-screen
 * rectangle in tagButtons. The first draw fires listener.onTouchStart once, and every touch event
 * is also forwarded to that listener.
 */
package com.jd.jdsports.ui.customviews.inspiration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.model.inspiration.Inspiration;
import app.model.inspiration.Pin;
import app.model.inspiration.Tag2;
import app.tracking.core.ApiLogger;

import com.jd.ifa.R;
import com.jd.jdsports.callbacks.TouchListener;
import com.jd.jdsports.ui.customviews.button.InspirationTagButton;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.image.ImageUrlBuilder;
import com.privirio.meshcommercesdk.model.navigation.FilterPlacement;

import java.util.ArrayList;
import java.util.List;

public class InspirationView extends AppCompatImageView {

    private Context context;
    private List<Tag2> inspirationTagItems = new ArrayList<>();
    /**
     * Passed unchanged to each InspirationTagButton.bind when tags are drawn.
     */
    private float scale;

    private TouchListener listener;
    /**
     * Stay 0 until setDimensions is called; tag percentages are multiplied by them, so with 0
     * every tag lands at the view's top-left corner.
     */
    private int viewWidth;
    private int viewHeight;
    private String inspirationId;
    private boolean tagsAreVisible;
    private String imageUrl;
    /**
     * Rebuilt on every draw while tags are visible; while they are hidden it keeps the buttons
     * from the last visible draw.
     */
    private List<InspirationTagButton> tagButtons;
    /**
     * True until the first onDraw has notified the listener; setFirstRun(true) re-arms that
     * one-time notification.
     */
    private boolean firstRun;

    public InspirationView(Context context, Inspiration inspiration, String inspirationId, int width, float scale, TouchListener listener) {
        super(context);

        this.listener = listener;

        setScaleType(ScaleType.CENTER_CROP);
        tagsAreVisible = true;

        this.firstRun = true;

        this.context = context;
        this.inspirationTagItems = inspiration.getTaggedImage().getTags();
        this.scale = scale;
        this.inspirationId = inspirationId;
        tagButtons = new ArrayList<>();

        ImageUrlBuilder imageUrlBuilder;
        // Both branches pass the same width value, but tablets put it in the second size argument
        // and phones in the first, with 0 in the other slot.
        if (AppUtils.isTablet(context)){
            imageUrlBuilder = new ImageUrlBuilder(inspiration.getTaggedImage().getResizingService(), 0, width);
        } else {
            imageUrlBuilder = new ImageUrlBuilder(inspiration.getTaggedImage().getResizingService(), width, 0);
        }
        imageUrl = imageUrlBuilder.getSizedUrl();

    }

    // Renders each tag as a button bitmap, with a pointer arrow placed according to the tag's arrow position.
    private void drawTags(Canvas canvas, List<Tag2> inspirationTagItems) {

        // Cleared first so the list mirrors only the tags painted in this pass.
        tagButtons.clear();
        for (int n = 0; n < inspirationTagItems.size(); n++) {
            Tag2 tag = inspirationTagItems.get(n);

            // Null entries are skipped, so tagButtons can hold fewer buttons than the tag list has
            // items.
            if (tag != null) {

                // Geometry is in percent of the view, e.g. an x of 25 with viewWidth 800 gives 200
                // pixels.
                float x = percentToWidth(tag.getGeometry().getX().floatValue());
                float y = percentToHeight(tag.getGeometry().getY().floatValue());

                Paint paint = new Paint();
                paint.setColor(Color.WHITE);

                FilterPlacement position = getTagPosition(tag.getGeometry());

                InspirationTagButton button = new InspirationTagButton(context);
                button.bind(tag, scale);

                // If the measured sizes are still 0 here, each spec is 0, which Android reads as
                // UNSPECIFIED, so the button sizes itself to its content. The following layout
                // gives getWidth and getHeight the measured values used in the placement maths
                // below.
                button.measure(button.getMeasuredWidth(), button.getMeasuredHeight());
                button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());

                // The button is never added to a view tree; it is drawn into this bitmap, and the
                // bitmap is what appears on screen.
                Bitmap bmp = Bitmap.createBitmap(button.getMeasuredWidth(), button.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                Canvas buttonCanvas = new Canvas(bmp);
                button.draw(buttonCanvas);

                float left;
                float top;

                LayerDrawable arrow = null;

                // In each case left and top become the button's corner, while x and y are moved
                // from the pin point to the 50×50 arrow's corner, so the arrow straddles the point
                // and the button sits against the arrow's far side.
                switch (position) {

                    // Example with the pin at (200,100): the arrow covers 175..225 across and
                    // 75..125 down, and the button starts at (175,125), right under the arrow's
                    // bottom edge.
                    case topLeft: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_up);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x - (arrowWidth / 2.0f);
                        top = y + (arrowHeight / 2.0f);
                        x = x - (arrowWidth / 2.0f);
                        y = y - (arrowHeight / 2.0f);
                        break;
                    }

                    // The button's right edge lands at x+25, flush with the arrow's right edge, so
                    // the button extends leftwards from the arrow.
                    case topRight: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_up);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x - button.getWidth() + (arrowWidth / 2.0f);
                        top = y + (arrowHeight / 2.0f);
                        x = x - (arrowWidth / 2.0f);
                        y = y - (arrowHeight / 2.0f);
                        break;
                    }

                    // Downward arrows use thirds, e.g. pin (200,300) puts the arrow at
                    // (183.3,283.3) and the button's bottom edge at 283.3, where the arrow begins,
                    // with the button's left edge at 175.
                    case bottomLeft: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_down);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x - (arrowWidth / 2.0f);
                        top = y - button.getHeight() - (arrowHeight / 3.0f);
                        x = x - (arrowWidth / 3.0f);
                        y = y - (arrowHeight / 3.0f);
                        break;
                    }

                    case bottomRight: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_down);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x - button.getWidth() + (arrowWidth / 2.0f);
                        top = y - button.getHeight() - (arrowHeight / 3.0f);
                        x = x - (arrowWidth / 3.0f);
                        y = y - (arrowHeight / 3.0f);
                        break;
                    }

                    // The button starts at x+25, the arrow's right edge, and its top matches the
                    // arrow's top at y-25.
                    case leftTop: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_left);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x + (arrowWidth / 2.0f);
                        top = y - (arrowHeight / 2.0f);
                        x = x - (arrowWidth / 2.0f);
                        y = y - (arrowHeight / 2.0f);
                        break;
                    }

                    // The button is centred vertically on the pin, with its left edge at the
                    // arrow's right edge.
                    case leftMiddle: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_left);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x + (arrowWidth / 2.0f);
                        top = y - (button.getHeight() / 2.0f);
                        x = x - (arrowWidth / 2.0f);
                        y = y - (arrowHeight / 2.0f);
                        break;
                    }

                    // The button's bottom edge lands at y+25, level with the arrow's bottom.
                    case leftBottom: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_left);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x + (arrowWidth / 2.0f);
                        top = y - button.getHeight() + (arrowHeight / 2.0f);
                        x = x - (arrowWidth / 2.0f);
                        y = y - (arrowHeight / 2.0f);
                        break;
                    }

                    // For the right-pointing cases the button's right edge ends at x-25, where the
                    // arrow's left edge begins.
                    case rightTop: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_right);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x - button.getWidth() - (arrowWidth / 2.0f);
                        top = y - (arrowHeight / 2.0f);
                        x = x - (arrowWidth / 2.0f);
                        y = y - (arrowHeight / 2.0f);
                        break;
                    }

                    case rightMiddle: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_right);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x - button.getWidth() - (arrowWidth / 2.0f);
                        top = y - (button.getHeight() / 2.0f);
                        x = x - (arrowWidth / 2.0f);
                        y = y - (arrowHeight / 2.0f);
                        break;
                    }

                    case rightBottom: {
                        arrow = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.get_the_look_arrow_right);
                        int arrowWidth = 50;
                        int arrowHeight = 50;
                        left = x - button.getWidth() - (arrowWidth / 2.0f);
                        top = y - button.getHeight() + (arrowHeight / 2.0f);
                        x = x - (arrowWidth / 2.0f);
                        y = y - (arrowHeight / 2.0f);
                        break;
                    }

                    // Reached for none, topCenter and bottomCenter: no arrow is drawn and the
                    // button's top-left corner sits on the pin point.
                    default:
                        left = x;
                        top = y;
                        break;

                }

                if (arrow != null) {

                    int arrowWidth = 50;
                    int arrowHeight = 50;

                    arrow.setBounds(0, 0, arrowWidth, arrowHeight);

                    Bitmap arrowBmp = Bitmap.createBitmap(arrowWidth, arrowHeight, Bitmap.Config.ARGB_8888);
                    Canvas arrowCanvas = new Canvas(arrowBmp);
                    arrow.draw(arrowCanvas);

                    // The arrow is painted before the button, so where they overlap the button
                    // covers it.
                    canvas.drawBitmap(arrowBmp, x, y, paint);

                }


                // Stores where the bitmap lands in this view's coordinates, which holders of
                // getTagButtons can read back from each button.
                Rect rect = new Rect((int) left, (int) top, (int) left + button.getWidth(), (int) top + button.getHeight());

                button.setRectBounds(new RectF(rect));

                canvas.drawBitmap(bmp, left, top, paint);

                tagButtons.add(button);

            }
        }

    }

    public float percentToWidth(float number) {
        return ((number / 100.0f) * viewWidth);
    }

    public float percentToHeight(float number) {
        return ((number / 100.0f) * viewHeight);
    }

    /**
     * Maps a pin's arrow style and position text to a placement, matching case-insensitively and
     * taking CENTRE or CENTER. Any style other than BASIC, or an unmatched position, yields none.
     */
    public FilterPlacement getTagPosition(Pin pin) {
        FilterPlacement positionType = FilterPlacement.none;

        try {

            String type = pin.getArrow().getStyle();

            if (type.equalsIgnoreCase("BASIC")) {
                String position = pin.getArrow().getPosition();

                if (position.equalsIgnoreCase("TOP-LEFT")) {
                    positionType = FilterPlacement.topLeft;
                } else if (position.equalsIgnoreCase("TOP-CENTRE") || position.equalsIgnoreCase("TOP-CENTER")) {
                    positionType = FilterPlacement.topCenter;
                } else if (position.equalsIgnoreCase("TOP-RIGHT")) {
                    positionType = FilterPlacement.topRight;
                } else if (position.equalsIgnoreCase("BOTTOM-LEFT")) {
                    positionType = FilterPlacement.bottomLeft;
                } else if (position.equalsIgnoreCase("BOTTOM-CENTRE") || position.equalsIgnoreCase("BOTTOM-CENTER")) {
                    positionType = FilterPlacement.bottomCenter;
                } else if (position.equalsIgnoreCase("BOTTOM-RIGHT")) {
                    positionType = FilterPlacement.bottomRight;
                } else if (position.equalsIgnoreCase("LEFT-TOP")) {
                    positionType = FilterPlacement.leftTop;
                } else if (position.equalsIgnoreCase("LEFT-MIDDLE")) {
                    positionType = FilterPlacement.leftMiddle;
                } else if (position.equalsIgnoreCase("LEFT-BOTTOM")) {
                    positionType = FilterPlacement.leftBottom;
                } else if (position.equalsIgnoreCase("RIGHT-TOP")) {
                    positionType = FilterPlacement.rightTop;
                } else if (position.equalsIgnoreCase("RIGHT-MIDDLE")) {
                    positionType = FilterPlacement.rightMiddle;
                } else if (position.equalsIgnoreCase("RIGHT-BOTTOM")) {
                    positionType = FilterPlacement.rightBottom;
                }
            }
        } catch (Exception e) {
            ApiLogger.logException(e);
        }

        return positionType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInspirationId() {
        return inspirationId;
    }

    public List<Tag2> getInspirationTagsItems() {
        return inspirationTagItems;
    }

    /**
     * Must be called before the first draw for tags to land in the right place; it does not redraw
     * by itself.
     */
    public void setDimensions(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public List<InspirationTagButton> getTagButtons() {
        return tagButtons;
    }

    public boolean isTagsAreVisible() {
        return tagsAreVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (tagsAreVisible) {
            drawTags(canvas, inspirationTagItems);
        }

        // Runs after the first frame has drawn the image and tags, and then only again after
        // setFirstRun(true).
        if (firstRun) {
            listener.onTouchStart();
            firstRun = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);

        // When the image view consumes the event, the parent is asked not to intercept the rest of
        // the gesture.
        if (result) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // The listener sees every event, whether or not the view consumed it.
        if (listener != null) {
            listener.onTouchEvent(event);
        }

        return result;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    /**
     * Only stores the flag; the change shows at the next redraw.
     */
    public void setTagsAreVisible(boolean tagsAreVisible) {
        this.tagsAreVisible = tagsAreVisible;
    }

}
