/*
 * Web chrome callbacks for EnBrowserActivity that read its flags and update its views: they
 * recolor the status bar when a page finishes in red-envelope mode, close the loading dialog near
 * the end of loading, and copy page titles into the action bar.
 */
package com.velnetor.rylib.rp.ui;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;

class EnBrowserWebChromeClient extends WebChromeClient {
    private final EnBrowserActivity activity;

    EnBrowserWebChromeClient(EnBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The status bar is recolored only when all four activity conditions hold and loading
        // reaches 100; setStatusBarColor requires Lollipop.
        if (activity.isOverrideUrl && activity.robRedEnvelope && activity.window != null && newProgress >= 100
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.setStatusBarColor(activity.getResources().getColor(R.color.red_dark));
        }
        // The loading dialog closes at 95 percent, before the full load, and any exception from
        // closing is logged so it never stops the callback.
        if (newProgress >= 95) {
            try {
                DialogDisplay.getInstance().dialogCloseLoading(activity.context);
            } catch (Exception e) {
                LogUtil.e("CommonProgressDialog", e);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (activity.isWallet || activity.robRedEnvelope) {
            activity.actionbar.setTitle(title);
        }
    }
}
