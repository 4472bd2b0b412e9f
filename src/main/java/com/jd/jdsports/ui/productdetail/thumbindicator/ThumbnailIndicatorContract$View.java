/*
 * Declares what the thumbnail presenter asks of its view: render the list, report an error code,
 * repaint a selection change and forward a click.
 */
package com.jd.jdsports.ui.productdetail.thumbindicator;

import com.jd.jdsports.ui.BaseView;

public interface ThumbnailIndicatorContract$View extends BaseView<ThumbnailIndicatorContract$Presenter> {

    void renderThumbnails();

    void showError(ThumbnailIndicatorPresenter.ErrorCode errorCode);

    void updateSelection(int oldSelection, int newSelection);

    void onThumbnailClicked(int position);

}
