package com.ws.wsplus.commom.view;

/**
 * The app's fragment base: the library's BaseFragment under the app's own package.
 */
public class BaseFragment extends foundation.base.fragment.BaseFragment {
}
