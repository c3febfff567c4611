/*
 * Shows a fixed page from the activity_agent layout with a title and a back button; it loads no
 * data and handles no input of its own.
 */
package com.ws.wsplus.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.ws.wsplus.R;

import foundation.base.activity.BaseActivity;

@SuppressLint("Registered")
public class AgentActivity extends BaseActivity {

	@Override
	protected View onCreateContentView() {
		return inflateContentView(R.layout.activity_agent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我要代理");
		showBack();
	}

}
