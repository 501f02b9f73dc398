// Stand-in for SmartRefreshLayout, not the real library: called when a pull down at the top
// starts a refresh.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
