/*
 * Holds the thumbnail URL list and the single selected index for a thumbnail strip. prepare()
 * checks the model and either asks the view to render or reports an error code. The adapter then
 * reads the count, URLs and selection back from here. Selection changes go through selectItem(),
 * which tells the view the old and new index only when the index actually changes.
 */
package com.jd.jdsports.ui.productdetail.thumbindicator;

import java.util.List;

/**
 * Presenter implementation for thumbnail indicator view
 */
public class ThumbnailIndicatorPresenter implements ThumbnailIndicatorContract$Presenter {

    /**
     * Enum to hold some common error codes
     */
    public enum ErrorCode {

        MODEL_NOT_SET("Model is not set to presenter"),
        NO_THUMBNAILS_TO_RENDER("Thumbnail list is empty");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

    }

    private final ThumbnailIndicatorContract$View view;

    private final ThumbnailIndicatorModel model;

    /**
     * -1 means nothing is selected yet; the adapter hides every indicator in that state.
     */
    private int selectedPosition = -1;

    public ThumbnailIndicatorPresenter(ThumbnailIndicatorContract$View view,
                                       ThumbnailIndicatorModel model) {
        this.model = model;
        this.view = view;

    }

    @Override
    public void start() {
        // nothing to do here
    }

    @Override
    public String getThumbnailUrl(int position) {
        if (model != null && model.getThumbnailUrls() != null) {
            // Positions at or past the end of the list give null, as does a missing model or list.
            if (position < model.getThumbnailUrls().size()) {
                return model.getThumbnailUrls().get(position);
            }
        }

        return null;
    }

    @Override
    public int getThumbnailCount() {
        // Gives 0 when the model or its list is missing, which leaves the adapter empty.
        return model != null && model.getThumbnailUrls() != null ? model.getThumbnailUrls().size() : 0;
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void prepare() {
        if (model != null) {
            List<String> thumbnailUrls = model.getThumbnailUrls();
            // A null list and an empty list both report NO_THUMBNAILS_TO_RENDER.
            if (thumbnailUrls != null && thumbnailUrls.size() > 0) {
                view.renderThumbnails();
            } else {
                view.showError(ErrorCode.NO_THUMBNAILS_TO_RENDER);
            }
        } else {
            view.showError(ErrorCode.MODEL_NOT_SET);
        }
    }

    @Override
    public void onThumbnailClicked(int position) {
        view.onThumbnailClicked(position);
    }

    @Override
    public void selectItem(int position) {
        // only notify if the selection is changed
        if (selectedPosition != position) {
            // The first selection of index 2 calls updateSelection(-1, 2); selecting 2 again does
            // nothing.
            int oldPosition = selectedPosition;
            selectedPosition = position;
            view.updateSelection(oldPosition, position);
        }
    }

}
