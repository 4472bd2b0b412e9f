/*
 * Scroll listener that asks the fragment for the next page when the user nears the end of the
 * list, unless a load is already running or the presenter reports no more pages.
 */
package com.jd.jdsports.ui.socialwall;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jdsports.util.AppUtils;

class SocialWallFragment$1 extends RecyclerView.OnScrollListener {
    final /* synthetic */ SocialWallFragment this$0;

    SocialWallFragment$1(SocialWallFragment socialWallFragment) {
        this.this$0 = socialWallFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = this.this$0.layoutManager.getChildCount();
        int totalItemCount = this.this$0.layoutManager.getItemCount();
        // Only the first span's first visible position is used; a null or empty array leaves the
        // previous pastVisibleItems in place.
        int[] firstVisiblePositions = this.this$0.layoutManager.findFirstVisibleItemPositions(null);
        if (firstVisiblePositions != null && firstVisiblePositions.length > 0) {
            this.this$0.pastVisibleItems = firstVisiblePositions[0];
        }
        // On smaller screens the next page is requested ten items before the end
        if (!AppUtils.isTablet(this.this$0.getActivity())) {
            totalItemCount -= 10;
        }
        // Phone example: 50 items, 6 visible, first visible 35, so 6 + 35 = 41 is at least 50 - 10
        // = 40 and the next page loads.
        if (!this.this$0.isLoading && visibleItemCount + this.this$0.pastVisibleItems >= totalItemCount && this.this$0.presenter.hasMorePages()) {
            this.this$0.loadNextPage();
        }
    }
}
