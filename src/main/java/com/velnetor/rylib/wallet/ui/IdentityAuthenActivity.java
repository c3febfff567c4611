/*
 * Collects a name and ID number, checks them locally, then acts according to the fromKey extra.
 * With fromKey 3, the values are sent through HttpManager.updateUserInfo; on success they are
 * pushed into the newest AccountInfoActivity on ActivityStack and the screen closes. With fromKey
 * 1 or 2, they are handed to SetPayPwdActivity without a request. With fromKey 1, leaving by the
 * back key or the back icon first asks for confirmation in a left/right dialog whose left button
 * finishes the activity.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.NoDoubleClickUtils;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.common.view.NoEmojiEditText;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.diaplay.InputPwdErrorDialogFragment;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.widget.TitleBar;

public class IdentityAuthenActivity extends BaseActivity {
	private NoEmojiEditText cet_name;
	private NoEmojiEditText cet_idCardNum;
	private Button btn_next;
	InputPwdErrorDialogFragment errorDialogFragment;

	/**
	 * Holds -1 until initData reads the extra; a bundle without the key yields 0, which matches
	 * none of the handled values.
	 */
	private int fromKey = -1;

	public static void intent(Activity activity, int fromKey) {
		Intent intent = new Intent(activity, IdentityAuthenActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fromKey", fromKey);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout._activity_identity_authen;
	}

	@Override
	protected void initData(Bundle bundle) {
		titleBar.setTitle("实名认证");
		if (null != bundle) {
			fromKey = bundle.getInt("fromKey");
			// Only fromKey 3 relabels the button, matching the branch in updateAccountInfo that
			// submits directly.
			if (fromKey == 3) {
				btn_next.setText("确认提交");
			}
		}
	}

	@Override
	public void initListener() {
		titleBar.getIvBack().setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void initView() {
		titleBar = ((TitleBar) findViewById(R.id.titleBar));
		cet_name = ((NoEmojiEditText) findViewById(R.id.cet_name));
		cet_idCardNum = ((NoEmojiEditText) findViewById(R.id.cet_idCardNum));
		btn_next = ((Button) findViewById(R.id.btn_next));
		KeyboardUtil.popInputMethod(this.cet_name);
	}

	/**
	 * The hardware back key and the title back icon follow the same rule: fromKey 1 asks first,
	 * and any other value closes at once.
	 */
	public void onBackPressed() {
		if (this.fromKey == 1) {
			showDialog();
		} else {
			super.onBackPressed();
		}

	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.iv_back) {
			if (this.fromKey == 1) {
				showDialog();
				return;
			} else {
				finish();
				return;
			}
		} else {
			if (id == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
				updateAccountInfo();
			}
		}

	}

	private void showDialog() {
		// The dialog fragment is built once and reused on later back presses.
		if (this.errorDialogFragment == null) {
			this.errorDialogFragment = DialogDisplay.getInstance()
					.dialogLeftAndRight(this.context, "您确定放弃实名认证吗？",
							"确定",
							"取消",
							new DialogChoiceListener(this));
		}
		this.errorDialogFragment.show(getSupportFragmentManager(),
				"input_pwd_error");
	}

	/**
	 * The left button finishes the activity passed in; the right button runs no code here, so the
	 * user stays on the form.
	 */
	public class DialogChoiceListener implements
			InputPwdErrorDialogFragment.DialogLeftAndRightBtnClick {
		private Activity activity;

		public DialogChoiceListener(Activity activity) {
			this.activity = activity;
		}

		public void btnLeft() {
			this.activity.finish();
		}

		public void btnRight() {
		}
	}

	private void updateAccountInfo() {
		// Declared final so the anonymous callback can still use the values after the request
		// returns.
		final String name = this.cet_name.getText().toString().trim();
		if (StringUtil.isEmpty(name)) {
			ToastUtil.showToast(this.context, getString(R.string.name_error));
			return;
		}
		final String idCardNum = this.cet_idCardNum.getText().toString()
				.trim();
		if (!StringUtil.isIDCard(idCardNum)) {
			ToastUtil.showToast(this.context, getString(R.string.id_card_error));
			return;
		}

		// 补完资料身份证校验
		if (this.fromKey == 3) {
			HttpManager.updateUserInfo(this.userId, this.thirdToken, name,
					idCardNum, new ModelHttpCallBack<BaseModel>() {
						public void onFail(String errorMsg) {
							ToastUtil.showToast(IdentityAuthenActivity.this.context, getString(R.string.net_error_l));
						}

						public void onSuccess(BaseModel model) {
							if (model == null) {
								ToastUtil.showToast(IdentityAuthenActivity.this.context, getString(R.string.net_error_l));
								return;
							} else if (model.isSuccess()) {
								ToastUtil.showToast(IdentityAuthenActivity.this.context, getString(R.string.update_userinfo_suc));
								// If an AccountInfoActivity is on the stack, its newest instance
								// receives the new name and ID; this screen finishes after a
								// success either way.
								AccountInfoActivity accountInfoActivity = ActivityStack.getInstance().latest(AccountInfoActivity.class);
								if (accountInfoActivity != null) {
									accountInfoActivity.updateUserInfo(name, idCardNum);
								}
								IdentityAuthenActivity.this.finish();
							} else {
								ToastUtil.showToast(IdentityAuthenActivity.this.context, model.respmsg);
							}
						}
					});
		} else {
			// Any other fromKey value passes validation and then takes no further action.
			if ((this.fromKey == 1) || (this.fromKey == 2)) {
				SetPayPwdActivity.intent(this, name, idCardNum, 4);
			}
		}
	}
}
