package com.tornevex.hakimiapps.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for the next page when the user scrolls to its last row. It
 * asks once, then waits for onLoadMoreComplete before asking again.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when a page is asked for and cleared only by onLoadMoreComplete. If the caller never
     * calls it, no more pages are asked for.
     */
    private boolean isLoadingMore = false;
    /**
     * Stays idle until the user scrolls, so laying out the first page asks for nothing.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener. Any later setOnScrollListener call replaces it, and
        // loading more stops.
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void onLoadMoreComplete() {
        isLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * With 20 rows and rows 10 to 19 visible, 10 + 10 >= 20 asks for more. An empty list never
     * asks.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user counts, not the layout of a new page.
        if (onLoadMoreListener != null && !isLoadingMore && scrollState != SCROLL_STATE_IDLE
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback, so scrolling while it runs does not ask a second time.
            isLoadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
