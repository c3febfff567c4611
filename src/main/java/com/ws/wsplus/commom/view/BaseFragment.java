package com.ws.wsplus.commom.view;

import android.content.Context;

import foundation.util.ScreenUtils;

/**
 * The app's fragment base: the library's BaseFragment under the app's own package, plus the
 * screen width in pixels ({@code screenWidth}) for sizing images.
 */
public class BaseFragment extends foundation.base.fragment.BaseFragment {
    protected int screenWidth;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }
}
