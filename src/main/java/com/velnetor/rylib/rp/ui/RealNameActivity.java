/*
 * Collects a real name and ID number, validates them locally and submits them to the server. When
 * the submit succeeds, it opens AddCardActivity with the name and closes itself. `initView` must
 * run before `initListener`, because the listeners are attached to the views that `initView` looks
 * up. Pressing back or the action-bar back icon does not leave directly. It opens a dialog, and
 * the activity finishes only if the user confirms there.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.rp.widget.BaseDialog;
import com.velnetor.rylib.rp.widget.FloatingLabelTextView;

public class RealNameActivity extends BaseActivity {
	/**
	 * Both fields are read twice: once by `checkInput` and again on the task callback when the
	 * request is built and when the result is handled.
	 */
	FloatingLabelTextView mFtv_realname, mFtv_identityno;
	private Button mBtn_next;
	/**
	 * A new dialog replaces this reference on each back press. It is kept only as a field.
	 */
	BaseDialog tipsDialog;

	@Override
	public int getLayoutId() {
		return R.layout._activity_real_name;
	}

	@Override
	public void initView() {
		actionBarView = (ActionBarView) findViewById(R.id.actionbar);

		mFtv_realname = (FloatingLabelTextView) findViewById(R.id.ftv_realname);
		mFtv_identityno = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
		mBtn_next = (Button) findViewById(R.id.btn_next);

	}

	@Override
	public void initListener() {

		actionBarView.getIvBack().setOnClickListener(this);
		mBtn_next.setOnClickListener(this);

	}

	// Back key asks for confirmation instead of leaving directly
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			showTipsDialog();
		}
		// Returns true for every key code, not just back. No key event falls through to the
		// default handling, so back never finishes the activity without the dialog.
		return true;
	}

	@Override
	public void onClick(int id) {
		// Clicks are routed here by view id from the listeners set in `initListener`. The back
		// icon shares the dialog path with the hardware back key.
		if (id == R.id.iv_back) {
			showTipsDialog();
		} else if (id == R.id.btn_next) {
			if (checkInput()) {
				KeyboardUtil.hideKeyboard(this);
				submitData();
			}
		}
	}

	/**
	 * Stops at the first failure and shows one toast. For example, with a 14-character ID it
	 * returns false, while an ID of 15 or more characters passes.
	 */
	private boolean checkInput() {
		String name = mFtv_realname.getText().toString();
		if (name == null || name.isEmpty() || name.length() == 0) {
			ToastUtil.showToast(this, getString(R.string.name_error_tip));
			return false;
		}

		String idno = mFtv_identityno.getText().toString();
		if (idno == null || idno.isEmpty() || idno.length() < 15) {
			ToastUtil.showToast(this, getString(R.string.idcard_tip));
			return false;
		}

		return true;
	}

	/**
	 * `queding` closes the dialog and finishes the activity. `quxiao` only closes it, so the user
	 * stays on this screen.
	 */
	private void showTipsDialog() {
		tipsDialog = new BaseDialog(this, "\n您确定放弃实名认证吗？\n", "不放弃", "放弃");
		tipsDialog.setOnClickListener(new BaseDialog.OnDialogClickListener() {

			@Override
			public void queding(View v) {
				DialogDisplay.getInstance().dialogClose(RealNameActivity.this);
				finish();
			}

			@Override
			public void quxiao(View v) {
				DialogDisplay.getInstance().dialogClose(RealNameActivity.this);
			}
		});
		tipsDialog.show();
	}

	private void submitData() {
		final NetProcessTask netProcessTask = new NetProcessTask(this, new INetCallbackImpl() {

			@Override
			public Object doInBackground(int what, Object... params) {

				// The loading dialog is shown here and closed in `onPostExecute`, so each request
				// opens and closes exactly one spinner.
				DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
				// Sends the current user id, the inherited `rongCloudToken` and the trimmed field
				// texts.
				return HttpManager.submitNameAndIdentityno(CurrentUser.getUserId(), rongCloudToken, mFtv_realname.getText().toString().trim(), mFtv_identityno.getText().toString().trim());
			}

			@Override
			public void onPostExecute(int what, Object model) {
				super.onPostExecute(what, model);
				DialogDisplay.getInstance().dialogCloseLoading(context);

				// A null result or a non-`BaseModel` result both mean the request itself failed
				// and get the generic network error. A `BaseModel` with `isSuccess` false shows
				// the server's `respmsg` instead.
				if (model != null && model instanceof BaseModel) {
					if (((BaseModel) model).isSuccess()) {
						// The extra carries the untrimmed name text. The activity finishes after
						// the next one starts, so back from AddCardActivity does not return here.
						startActivity(new Intent(RealNameActivity.this, AddCardActivity.class).putExtra("realname", mFtv_realname.getText().toString()));
						finish();
					} else {
						ToastUtil.showToast(RealNameActivity.this, ((BaseModel) model).respmsg);
					}
				} else {
					ToastUtil.showToast(context, getString(R.string.net_error_l));
				}
			}
		}, null);

		TaskUtil.excuteAsyncTask(netProcessTask);
	}

}
