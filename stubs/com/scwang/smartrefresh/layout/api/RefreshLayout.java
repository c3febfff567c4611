// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served by Maven Central):
// the RefreshLayout interface with the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    boolean isEnableRefresh();

    boolean isEnableLoadmore();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    /** Ends the load-more state after the given delay in milliseconds. */
    RefreshLayout finishLoadmore(int delayed);

    boolean isRefreshing();

    boolean isLoading();

    ViewGroup getLayout();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Colour resource ids: [0] the header's main colour, [1] its accent. */
    RefreshLayout setPrimaryColorsId(int... colorIds);
}
