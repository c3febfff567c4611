package com.ws.wsplus.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.mine.SystemModel;

import foundation.base.activity.SimpleWebviewActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;

@SuppressLint("Registered")
public class MineAboutActivity extends SimpleWebviewActivity {

	@Override
	protected View onCreateContentView() {
		View contentView = inflateContentView(R.layout.layout_about_us);
		// getAboutInfo later loads its content into this field.
		_webView = (WebView) contentView.findViewById(R.id.webview);

		return contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("关于");
		getAboutInfo();
	}

	private void getAboutInfo() {
		new SystemModel(new ICallback1<BaseRestApi>() {
			@Override
			public void callback(BaseRestApi result) {
				if (ApiHelper.filterError(result)) {
					// The value is loaded as HTML content, not opened as a URL; with a base URL the
					// data is not percent-decoded, so '#' and '%' in it stay text. An empty or
					// missing value leaves the page blank.
					String fileUrl = JSONUtils.getString(result.responseData, "dictdataValue", "");
					if (StringUtil.isNotEmpty(fileUrl)) {
						_webView.loadDataWithBaseURL(null, fileUrl, "text/html", "UTF-8", null);
					}
				}
			}
		}).getAboutInfo();
	}
}
