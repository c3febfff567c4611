/*
 * Screen for setting a six-digit payment password. Digits go into the field et_default, while six
 * EditText cells in layout_pswd only show a dot for each character typed. Tapping any cell moves
 * input back to et_default, and the next button is enabled only when six characters are present.
 * Next sends et_default's text to the server and closes the screen when the server accepts it.
 */
package com.velnetor.rylib.rp.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.DrawableUtil;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.TextWatcherAdapter;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.widget.ActionBarView;

/**
 * 类描述：设置密码页面
 */
public class SettingPswdActivity extends BaseActivity {


    private LinearLayout layout_pswd;
    EditText et_default;
    /**
     * Cells that show the password progress; they are filled from layout_pswd in initView.
     */
    EditText[] tvArray = new EditText[6];
    Button btn_next;

    @Override
    public int getLayoutId() {
        return R.layout._activity_setting_pswd;
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);//返回
        //密码输入框监听
        et_default.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // All six cells are cleared first, so deleting a digit removes its dot.
                for (int i = 0; i < 6; i++) {
                    tvArray[i].setBackgroundResource(0);
                }
                if (s != null && s.length() > 0) {
                    // Cells are indexed by character position, so et_default must hold at most six
                    // characters.
                    for (int i = 0; i < s.length(); i++) {
                        tvArray[i].setBackgroundResource(R.drawable._point);
                    }
                    // Example: four characters give four dots and a disabled button; the sixth
                    // enables it.
                    DrawableUtil.setClickable(btn_next, s.length() == 6);
                }
            }

        });
        //下一步
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetProcessTask task = new NetProcessTask(SettingPswdActivity.this, new INetCallbackImpl() {
                    @Override
                    public Object doInBackground(int what, Object... params) {
                        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                        // Sends the full text of et_default as the new password, together with the
                        // current user id and token.
                        return HttpManager.setPswd(CurrentUser.getUserId(), rongCloudToken, et_default.getText().toString());
                    }

                    @Override
                    public void onPostExecute(int what, Object response) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        if (response != null && response instanceof BaseModel) {
                            BaseModel model = (BaseModel)response;
                            // On success the user gets a toast and the screen finishes; on failure
                            // the server message is toasted and the screen stays open for another
                            // try.
                            if (model.isSuccess()) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 600);
                                ToastUtil.showToast(getApplicationContext(), getString(R.string.set_pwd_succ));
                                finish();
                                return;
                            }else {
                                ToastUtil.showToast(getApplicationContext(),model.respmsg);
                            }
                        } else {
                            ToastUtil.showToast(context, getString(R.string.net_error_l));
                        }
                    }
                }, null);
                TaskUtil.excuteAsyncTask(task);
            }
        });


    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        KeyboardUtil.showKeyboard(this);
        layout_pswd = (LinearLayout) findViewById(R.id.layout_pswd);
        btn_next = (Button) findViewById(R.id.btn_next);

        DrawableUtil.setClickable(btn_next, false);
        // The first six children of layout_pswd are cast to EditText, so they must be EditText
        // views in that order.
        for (int i = 0; i < tvArray.length; i++) {
            View view = layout_pswd.getChildAt(i);
            tvArray[i] = (EditText) view;
            tvArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtil.popInputMethod(et_default);
                }
            });
            tvArray[i].setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // et_default is looked up after the cells; listeners that use it run only after initView
        // has returned.
        et_default = (EditText) findViewById(R.id.et_default);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Keyboard is opened on et_default after a 300 ms delay rather than at once while
                // the view is being set up.
                KeyboardUtil.popInputMethod(et_default);
            }
        }, 300);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        }
    }

}
