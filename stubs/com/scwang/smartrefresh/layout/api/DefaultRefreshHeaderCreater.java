// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served by Maven Central):
// factory for the header every SmartRefreshLayout gets when its layout names none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshHeaderCreater {
    @NonNull
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
