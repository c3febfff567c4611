/*
 * Hosts the main screen. A bottom tab bar swaps three fragments (circle, messages, mine) into one
 * container, and back presses go through a double-press exit helper. The tab bar is handed the
 * saved bundle on creation and writes into the outgoing bundle on save, so its state is carried
 * across recreation. On creation the activity also reconnects the RongIM chat client when its
 * status is DISCONNECTED, logging in with the user token kept in the app preferences.
 */
package com.ws.wsplus.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import app.AppManager;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.ui.mine.MineFragment;
import com.ws.wsplus.ui.msg.MsgMainFragment;
import com.ws.wsplus.ui.wscircle.CircleFragment;

import foundation.base.activity.BaseActivity;
import foundation.util.DoubleClickExitUtils;
import foundation.widget.tab.MainNavigateTabBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

@SuppressLint("DefaultLocale")
public class TabMainActivity extends BaseActivity{

	private static final String TAG_PAGE_MESSAGE = "消息";
	private static final String TAG_PAGE_BUSINESS = "微商圈";
	private static final String TAG_PAGE_MINE = "我的";

	private MainNavigateTabBar mNavigateTabBar;
	private DoubleClickExitUtils doubleClickExitHelper;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mNavigateTabBar = (MainNavigateTabBar) findViewById(R.id.mainTabBar);
		// The bundle is null on a first launch; after recreation it holds what onSaveInstanceState
		// stored through the same tab bar.
		mNavigateTabBar.onRestoreInstanceState(savedInstanceState);
		mNavigateTabBar.setFrameLayoutId(R.id.main_container);
		mNavigateTabBar.setSelectedTabTextColor(getResources().getColor(R.color.tab_text_normal));
		mNavigateTabBar.addTab(CircleFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.footer_circle_gray, R.mipmap.footer_circle, TAG_PAGE_BUSINESS));
		mNavigateTabBar.addTab(MsgMainFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.footer_msg_gray, R.mipmap.footer_msg, TAG_PAGE_MESSAGE));
		mNavigateTabBar.addTab(MineFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.footer_mine_gray, R.mipmap.footer_mine, TAG_PAGE_MINE));

		doubleClickExitHelper = new DoubleClickExitUtils(this);

		setSwipeBackEnable(false);

		checkRongLoginState();


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key goes to the exit helper, and the helper's return value decides whether
		// the event is consumed; every other key falls through to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return doubleClickExitHelper.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() throws Throwable {
		super.finalize();
		// Removal from the app-wide activity registry happens here, when the object is garbage
		// collected, not when the activity is destroyed.
		AppManager.getAppManager().removeActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mNavigateTabBar.onSaveInstanceState(outState);
	}


	//聊天功能重连
	private void checkRongLoginState() {
		// Only the DISCONNECTED status starts a new login; any other status, including one where a
		// connection is still being made, leaves the client alone.
		if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
			//如果SDK断开连接，则重新链接
			WxAppContext.getInstance().loginRongCloud(WxAppContext.getInstance().getAppPref().getUserToken());
		}
	}


}
