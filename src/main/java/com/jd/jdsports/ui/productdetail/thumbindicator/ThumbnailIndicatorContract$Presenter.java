package com.jd.jdsports.ui.productdetail.thumbindicator;

import com.jd.jdsports.ui.BasePresenter;

/**
 * Contract Presenter brings out the information
 * required view to view a thumbnail item
 */
public interface ThumbnailIndicatorContract$Presenter extends BasePresenter {

    /**
     * returns the thumbnail url of the given
     * position from the model
     * @param position for which thumbnail is required
     *
     * @return thumbnail url. Returns null if invalid
     * or missing
     */
    String getThumbnailUrl(int position);

    /**
     * Returns the number of thumbnails
     */
    int getThumbnailCount();

    /**
     * Returns the index of the current selected thumbnail
     * @return index of the selected thumbnail
     */
    int getSelectedPosition();

    /**
     * Notifies that the thumbnail at the position
     * is clicked. This event is called from view
     */
    void onThumbnailClicked(int position);

    /**
     * Call back from view to inform presenter
     * that selection has changed
     */
    void selectItem(int position);

    /**
     *  Verifies and broadcasts whether the data is proper
     *  for view to consume
     */
    void prepare();

}
