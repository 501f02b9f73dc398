// Stand-in for SmartRefreshLayout, not the real library: the layout as the refresh and load-more
// listeners see it (the Maven Central build needs the old android.support library).
package com.scwang.smart.refresh.layout.api;

/**
 * The finish methods return void here, while the library's return the RefreshLayout for chaining.
 */
public interface RefreshLayout {

    /** Ends a refresh; the list starts again, so more pages may be loaded. */
    void finishRefresh();

    /** Ends a load-more, so the next one can start. */
    void finishLoadMore();

    /** Ends a load-more and stops any further ones until the next refresh. */
    void finishLoadMoreWithNoMoreData();
}
