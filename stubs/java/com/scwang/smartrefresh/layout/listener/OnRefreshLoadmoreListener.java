/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): told of a pull down and
 * of a pull up.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener extends OnRefreshListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
