/*
 * Opens a page in a WebView that the activity creates itself. showWebview packs the URL and title
 * into the intent, and onCreate reads them back, setting the title only when one was given and
 * loading only a non-empty URL.
 */
package foundation.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page (extra "url") with a title (extra "title") and a back button.
 */
public class SimpleWebviewActivity extends BaseActivity {
    protected WebView _webView;

    public static void showWebview(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebviewActivity.class).putExtra("url", url).putExtra("title", title);
        // A context that is not an activity, such as the application, has no task of its own, so
        // starting a screen from it needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected View onCreateContentView() {
        _webView = new WebView(this);
        return _webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        _webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            _webView.loadUrl(url);
        }
    }
}
