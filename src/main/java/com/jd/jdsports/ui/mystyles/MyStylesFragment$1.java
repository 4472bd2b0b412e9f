package com.jd.jdsports.ui.mystyles;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jdsports.util.AppUtils;

/* compiled from: MyStylesFragment */
class MyStylesFragment$1 extends RecyclerView.OnScrollListener {
    final MyStylesFragment fragment;

    MyStylesFragment$1(MyStylesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Loads more when the visible range reaches the end. Tablets trigger at the exact end, phones
     * 10 items early. For 50 items on a phone, the trigger is firstVisibleItem + visibleItemCount
     * >= 40. Reaching or passing the target counts, and nothing loads while loading or when empty.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.fragment.visibleItemCount = this.fragment.recyclerView.getChildCount();
        this.fragment.totalItemCount = this.fragment.layoutManager.getItemCount();
        this.fragment.firstVisibleItem = this.fragment.layoutManager.findFirstVisibleItemPosition();
        if (this.fragment.firstVisibleItem + this.fragment.visibleItemCount >= (AppUtils.isTablet(this.fragment.getActivity()) ? this.fragment.totalItemCount : this.fragment.totalItemCount - 10) && !this.fragment.loading && this.fragment.totalItemCount != 0) {
            this.fragment.loadMore();
        }
        super.onScrolled(recyclerView, dx, dy);
    }
}
