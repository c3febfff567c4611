/*
 * Opens the URL given in the intent in a WebView with JavaScript on, under a title bar whose back
 * button finishes the screen. intent() packs the URL, the title and two flags as extras. initData
 * reads them, shows the loading dialog and starts the load. onDestroy closes that dialog so it
 * does not outlive the screen.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.widget.ActionBarView;

/** The server's web pages (red-packet details, wallet pages) in a WebView. */
public class EnBrowserActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ROB = "robRedEnvelope";
    public static final String EXTRA_WALLET = "isWallet";

    boolean isOverrideUrl = true;
    boolean robRedEnvelope;
    boolean isWallet;
    Window window;
    ActionBarView actionbar;
    WebView webView;

    public static void intent(Context context, String url, String title, boolean robRedEnvelope, boolean isWallet) {
        context.startActivity(new Intent(context, EnBrowserActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ROB, robRedEnvelope).putExtra(EXTRA_WALLET, isWallet));
    }

    @Override
    public int getLayoutId() {
        return R.layout._activity_browser;
    }

    @Override
    public void initView() {
        window = getWindow();
        // Both fields point at the same title bar; initListener uses the inherited one.
        actionbar = actionBarView = findViewById(R.id.actionbar);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new EnBrowserWebChromeClient(this));
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both flags default to false when their extras are absent.
        robRedEnvelope = getIntent().getBooleanExtra(EXTRA_ROB, false);
        isWallet = getIntent().getBooleanExtra(EXTRA_WALLET, false);
        actionbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // Shown before the load starts; onDestroy closes it at the latest.
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog even if the page never finished, since it was opened with this
        // context.
        DialogDisplay.getInstance().dialogCloseLoading(context);
        super.onDestroy();
    }
}
