// Stand-in for SmartRefreshLayout, not the real library: called when the content reaches its end
// and the next page should be loaded.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
