/*
 * Resets a password in two server steps. `sendCode` validates name, ID and phone, requests a
 * verification code, saves the returned `mobileToken` in `serialId`, starts a 90-second countdown
 * and sets `hasReqVerCode`. `exeReset` repeats the same checks and also checks the code and
 * passwords. It refuses to run unless a code request has succeeded, then sends `serialId` with the
 * phone, code and password. The next button starts disabled and is enabled only while the password
 * field holds exactly six characters. On success the activity closes.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.DrawableUtil;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.CodeModel;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.rp.widget.ClearEditText;
import com.ta.utdid2.android.utils.StringUtils;

public class ResetPswdActivity extends BaseActivity {
	
	private ClearEditText et_username;
	private ClearEditText et_identity;
	ClearEditText et_userphone,et_vcode;
	ClearEditText et_password;
	private ClearEditText et_confirm_pwd;
	private  TextView tv_send_code;
	private  Button btn_next;
	/**
	 * Holds the `mobileToken` from the last successful code request. `exeReset` passes it back so
	 * the server can match the code request.
	 */
	String serialId;
	
	/**
	 * Becomes true only after a successful code request. `exeReset` refuses to proceed while it is
	 * false.
	 */
	boolean hasReqVerCode=false;
	
	@Override
	public int getLayoutId() {
		return R.layout._activity_rest_pswd;
	}
	
	@Override
	public void initView() {
		
		actionBarView = (ActionBarView) findViewById(R.id.actionbar);
		
		et_username=(ClearEditText) findViewById(R.id.et_username);
		et_identity=(ClearEditText) findViewById(R.id.et_identity);
		et_userphone=(ClearEditText) findViewById(R.id.et_userphone);
		et_vcode=(ClearEditText) findViewById(R.id.et_vcode);
		et_password=(ClearEditText) findViewById(R.id.et_password);
		et_confirm_pwd=(ClearEditText) findViewById(R.id.et_confirm_pwd);
		tv_send_code=(TextView) findViewById(R.id.tv_send_code);
		btn_next=(Button) findViewById(R.id.btn_next);
		// Disabling the button here means it stays unusable until the password watcher enables it.
		KeyboardUtil.popInputMethod(et_username);
		setClickable(false);
	}

	@Override
	public void initListener() {
		
		actionBarView.getIvBack().setOnClickListener(this);
		
		tv_send_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exeReset();
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Counts the untrimmed text. For example, typing a 6th character enables the
				// button, and a 7th or a deletion disables it again.
				if(text.length()==6){
					setClickable(true);
				}else{
					setClickable(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	@Override
	public void onClick(int id) {
		if (id == R.id.iv_back) {
			finish();
		}
	}
	
	 /**
	  * Created anew on each successful code request in `sendCode`.
	  */
	 MyCount countDown;
	 
    public class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
        
        @Override  
        public void onFinish() {  
	          tv_send_code.setText(getString(R.string.re_send));  
	          tv_send_code.setClickable(true);  
        }  

		   @Override  
        public void onTick(long millisUntilFinished) {  
		          // Integer division floors the time left. For example, 89400 ms shows 89, and the
		          // label stays unclickable until `onFinish` restores it.
		          tv_send_code.setText(millisUntilFinished / 1000 + "秒");  
		          tv_send_code.setClickable(false);  
        }  
    }  
    
    
    
    /**
     * Checks run in order, and only the first failing one is reported: an empty name, then an ID
     * rejected by `isIDCard`, then a phone rejected by `isMobile`.
     */
    private boolean checkUserInfo(){
    	String info = null;
    	if(StringUtil.isEmpty(et_username.getText().toString().trim())){
    		info = "姓名不能为空";
    	}else if(!StringUtil.isIDCard(et_identity.getText().toString().trim())){
    		info = "请输入正确的身份证号";
    	}else if(!StringUtil.isMobile(et_userphone.getText().toString().trim())){
    		info = "请输入正确的手机号码";
    	}else{
    		return true;
    	}
    	ToastUtil.showToast(this, info);
		return false;
		
    }
    
    final void sendCode(){
    	
    	if(!checkUserInfo()){
    		return;
    	}
    	
    	KeyboardUtil.hideKeyboard(this);
    	
		// The values are captured as finals here, so the request uses what was validated even if
		// the fields change while it runs.
		final String realname = et_username.getText().toString().trim();
		final String identity = et_identity.getText().toString().trim();
		final String phone = et_userphone.getText().toString();
    	NetProcessTask task=new NetProcessTask(this, new INetCallbackImpl() {
			
			@Override
			public Object doInBackground(int what, Object... params) {
				DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
				return HttpManager.sendResetPswdCode(CurrentUser.getUserId(), rongCloudToken, realname, identity,
						phone.trim());
			}
			
			@Override
			public void onPostExecute(int what, Object result) {
				DialogDisplay.getInstance().dialogCloseLoading(context);
				// The cast assumes the task yields a `CodeModel`. Null is treated as a network
				// failure.
				CodeModel model = (CodeModel) result;
				if(model == null){
					ToastUtil.showToast(context, getString(R.string.net_error_l));
					return;
				}
				
				if(model.isSuccess()){
					serialId = model.mobileToken;
					// 90000 ms total with 1000 ms ticks gives a 90-second countdown updated once
					// per second.
					countDown = new MyCount(90000, 1000);  
					countDown.start();
					hasReqVerCode = true;
					ToastUtil.showToast(ResetPswdActivity.this, getString(R.string.verify_code_suss));
				}else{
					ToastUtil.showToast(ResetPswdActivity.this, model.respmsg);
				}
				
			}
		}, null);
    	
    	
    	TaskUtil.excuteAsyncTask(task);
		
	}
    
    final void exeReset(){
    	
    	if(!checkUserInfo()){
    		return;
    	}
    	
    	if(StringUtils.isEmpty(et_vcode.getText().toString().trim())){
    		ToastUtil.showToast(this, "请输入验证码");
    		return;
    	}
    	
    	String pswd = et_password.getText().toString().trim();
    	String confirm = et_confirm_pwd.getText().toString().trim();
    	
    	// A password passes only if it is non-empty and exactly 6 characters after trimming. For
    	// example, "12345" and "1234567" are both rejected.
    	if(StringUtils.isEmpty(pswd) || pswd.length() != 6){
    		ToastUtil.showToast(this, "请输入6位新密码");
    		return;
    	}
    	
    	if(StringUtil.isEmpty(confirm)){
    		ToastUtil.showToast(this, "确认新密码不能为空");
    		return;
    	}
    	
    	if(!pswd.equals(confirm)){
    		ToastUtil.showToast(this, "两次密码输入不一致");
    		return;
    	}
    	
    	// This check comes after all field checks, so field errors are reported before the
    	// missing-code error.
    	if(!hasReqVerCode){
    		ToastUtil.showToast(this, "请先获取验证码");
    		return;
    	}
    	
    	NetProcessTask task=new NetProcessTask(this, new INetCallbackImpl() {
			
			@Override
			public Object doInBackground(int what, Object... params) {
				DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
				// Reads the phone, code and password from the fields again at request time and
				// sends them untrimmed, together with the `serialId` from `sendCode`.
				return HttpManager.reSetPswd(CurrentUser.getUserId(), rongCloudToken, serialId, et_userphone.getText()
						.toString(), et_vcode.getText().toString(), et_password.getText()
						.toString());
			}
			
			@Override
			public void onPostExecute(int what, Object result) {
				DialogDisplay.getInstance().dialogCloseLoading(context);
				// As in `sendCode`, a null or non-`BaseModel` result gets the generic network
				// error, and a failed model shows its `respmsg`.
				if (result != null && result instanceof BaseModel) {
					BaseModel model = (BaseModel) result;

					if (model.isSuccess()) {
						ToastUtil
								.showToast(ResetPswdActivity.this, getString(R.string.set_pwd_succ));
						finish();
					} else {
						ToastUtil.showToast(
								ResetPswdActivity.this, model.respmsg);
					}
				} else {
					ToastUtil.showToast(context,
							getString(R.string.net_error_l));
				}
				
			}
		}, null);
    	
    	TaskUtil.excuteAsyncTask(task);
    }
    
    
    /**
     * Starts this screen from any `Context` with a plain `Intent` that carries no extras.
     */
    public static void intent(Context context) {
   	 Intent intent = new Intent(context, ResetPswdActivity.class);
   	 context.startActivity(intent);
    }
    
    /**
     * Toggles clickability through `DrawableUtil` and swaps the background and text color
     * together, so the look always matches the state. Enabled uses the common selector with white
     * text, disabled uses a gray background with black text.
     */
    final void setClickable(boolean clickable){
    	if(clickable){
    		DrawableUtil.setClickable(btn_next, true);
    		btn_next.setBackgroundResource(R.drawable.selector_common_btn);
    		btn_next.setTextColor(getResources().getColor(R.color.white));
    		
    	}else{
    		DrawableUtil.setClickable(btn_next, false);
    		btn_next.setBackgroundResource(R.drawable._bg_gray_round);
    		btn_next.setTextColor(getResources().getColor(R.color.black));
    	}

    }
}
