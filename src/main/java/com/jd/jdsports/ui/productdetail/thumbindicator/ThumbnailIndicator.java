package com.jd.jdsports.ui.productdetail.thumbindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jd.ifa.R;
import com.jd.jdsports.util.log.Logger;

import java.util.List;

/**
 * Defines a thumbnail indicator.
 *
 * 1. It should have a callback for thumbnail click.
 * 2. When the page is changed, ThumbnailIndicator.setSelectedItem()
 * should be called.
 *
 */
public class ThumbnailIndicator extends RelativeLayout
implements ThumbnailIndicatorContract$View
{
    private Context context;

    private RecyclerView recyclerView;

    private ThumbnailRecyclerAdapter adapter;

    private ThumbnailIndicatorContract$Presenter presenter;

    private OnThumbIndicatorClicked clickListener;

    /**
     * Defines a thumbnail indicator clicked callback
     */
    public interface OnThumbIndicatorClicked {

        /** Call back to notify an item is selected
         */
        void onThumbnailSelected(int position);

    }

    /**
     * Builds the inner layout at once. There is no presenter or adapter until setThumbnails is
     * called.
     */
    public ThumbnailIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets the click callback for the indicator
     *
     */
    public void setOnThumbIndicatorClicked(OnThumbIndicatorClicked clickCallBack) {
        this.clickListener = clickCallBack;
    }

    /**
     * Sets a presenter to the view
     */
    @Override
    public void setPresenter(ThumbnailIndicatorContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sets an item as selected in the view
     */
    public void setSelectedItem(int position) {
        // Needs a presenter, which is set by setThumbnails or setPresenter. Before that, presenter
        // is null.
        presenter.selectItem(position);
    }

    /**
     * Sets the thumbnails to the view
     */
    public void setThumbnails(List<String> thumbnailUrls) {
        // Each call builds a new model and presenter, so the selection resets to -1 (none).
        ThumbnailIndicatorModel model = new ThumbnailIndicatorModel(thumbnailUrls);
        ThumbnailIndicatorPresenter presenter = new ThumbnailIndicatorPresenter(this, model);
        setPresenter(presenter);
        // Thumbnails from an earlier call are cleared before the new list is rendered.
        recyclerView.setAdapter(null);
        // Renders only for a non-empty list. A null or empty list is logged through showError, and
        // no adapter is attached.
        presenter.prepare();
    }

    /**
     * Renders the thumbnails
     */
    @Override
    public void renderThumbnails() {
        // The adapter reads counts, URLs and selection from the current presenter. Later calls to
        // updateSelection rely on this adapter existing.
        adapter = new ThumbnailRecyclerAdapter(context, presenter);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Initialises the dynamic components of the view like RecyclerView et.al
     */
    public void init(Context context) {
        this.context = context;
        // inflate the layout and add it to this view
        View view = LayoutInflater.from(context).inflate(R.layout.thumbnail_indicator_layout,
                this, false);
        recyclerView = view.findViewById(R.id.thumb_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        RecyclerView.ItemAnimator animator =
                recyclerView.getItemAnimator();
        // This applies only when the animator is a SimpleItemAnimator. Any other animator is left as it
        // is.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        addView(view);
    }

    /**
     * Logs the error message
     */
    @Override
    public void showError(ThumbnailIndicatorPresenter.ErrorCode errorCode) {
        Logger.logDebug("error in rendering thumbnails :: " + errorCode.getMessage());
    }

    /**
     * Notification that the selection has changed.
     */
    @Override
    public void updateSelection(int oldSelection, int newSelection) {
        // Both rows are rebound so the indicator moves from one to the other. oldSelection is -1
        // on the first selection after setThumbnails.
        adapter.notifyItemChanged(oldSelection);
        adapter.notifyItemChanged(newSelection);
        // Scroll to the selected thumbnail
        recyclerView.smoothScrollToPosition(newSelection);
    }

    /**
     * Notifies that a thumbnail is clicked
     */
    @Override
    public void onThumbnailClicked(int position) {

        // Clicks are dropped when no listener has been set.
        if (clickListener != null) {
            clickListener.onThumbnailSelected(position);
        }

    }

}
