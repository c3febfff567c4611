/*
 * Lets a wallet user recover a payment password through one of two forms held in a ViewAnimator,
 * chosen by the isBind extra passed to intent. Without a bound card, the user enters a name and ID
 * number and HttpManager.checkIdentity is called. With one, the user first requests a verification
 * code through getPwdReqCode, which stores the returned mobileToken, then sends the code with that
 * token through getPwdByCode. A successful answer on either path opens SetPayPwdActivity with the
 * returned valiToken. initData and the click handlers use the views that initView looks up, so
 * initView has to run before them.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.util.CountUtil;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.NoDoubleClickUtils;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.CheckPwdModel;
import com.velnetor.rylib.wallet.http.model.GetPwdModel;
import com.velnetor.rylib.wallet.widget.ClearEditText;
import com.velnetor.rylib.wallet.widget.TitleBar;

public class GetPwdActivity extends BaseActivity{
    private ClearEditText cet_name;
    private ClearEditText cet_idCardNum;

    private ClearEditText cet_bind_name;
    private ClearEditText cet_bind_idCardNum;
    private ClearEditText cet_bind_phone;
    private ClearEditText cet_bind_code;
    TextView tv_send_code;
    private Button btn_confirm;


    private ViewAnimator viewAnim;

    /**
     * Decides both which form initData shows and which request submit sends; it stays false when
     * no extras are delivered.
     */
    private boolean isBind=false;
    
    /**
     * Token from a successful code request; it is null until then, and bindCardUpdate refuses to
     * submit while it is empty. A later successful request replaces it.
     */
    String mobileToken;

    /**
     * Puts isBind under the "isBind" key, which initData reads back from the extras bundle.
     */
    public static void intent(Activity activity, boolean isBind) {
        Intent intent = new Intent(activity, GetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBind", isBind);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout._activity_get_pwd;
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleBar=(TitleBar)findViewById(R.id.titleBar);
        viewAnim = (ViewAnimator) findViewById(R.id.viewAnim);

        cet_name = (ClearEditText) findViewById(R.id.cet_name);
        cet_idCardNum = (ClearEditText) findViewById(R.id.cet_idCardNum);

        cet_bind_name = (ClearEditText) findViewById(R.id.cet_bind_name);
        cet_bind_idCardNum = (ClearEditText) findViewById(R.id.cet_bind_idCardNum);
        cet_bind_phone = (ClearEditText) findViewById(R.id.cet_bind_phone);
        cet_bind_code = (ClearEditText) findViewById(R.id.cet_bind_code);

        tv_send_code=(TextView)findViewById(R.id.tv_send_code);
        btn_confirm=(Button)findViewById(R.id.btn_confirm);

        // Focuses the bound-card name field first; initData then focuses the first field of the
        // form actually shown.
        KeyboardUtil.popInputMethod(cet_bind_name);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.get_pwd_title));
        // With no extras, isBind stays false and neither the displayed child nor the keyboard
        // focus is set here.
        if (bundle != null) {
            isBind = bundle.getBoolean("isBind");
            ClearEditText editText = null;
            if (isBind) {
                // Child 0 holds the bound-card form with name, ID, phone and code; child 1 holds
                // the name and ID form.
                viewAnim.setDisplayedChild(0);
                editText = cet_bind_name;
            } else {
                viewAnim.setDisplayedChild(1);
                editText = cet_name;
            }
            KeyboardUtil.popInputMethod(editText);
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }else if(id == R.id.btn_confirm) {
            // Both buttons skip their action when NoDoubleClickUtils.isDoubleClick returns true,
            // so a quick repeat tap sends no second request.
            if(!NoDoubleClickUtils.isDoubleClick()){
                submit();
            }
        }else if(id == R.id.tv_send_code) {
            if(!NoDoubleClickUtils.isDoubleClick()){
                getPwdReqCode();
            }

        }
    }

    /**
     * 根据是否绑卡提交
     */
    private void submit(){
        if(isBind){
           bindCardUpdate();
        }else{
            unbindCardUpdate();
        }
    }

    /**
     * 未绑卡状态下校验身份
     */
    private void unbindCardUpdate() {

        // The name must be non-empty after trimming and the ID number must pass
        // StringUtil.isIDCard; the first failing check shows a toast and returns before any
        // request.
        String name = cet_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.name_error));
            return;
        }
        String cardNum = cet_idCardNum.getText().toString().trim();
        if (!StringUtil.isIDCard(cardNum)) {
            ToastUtil.showToast(context, getString(R.string.id_card_error));
            return;
        }

        // The loading dialog is closed in both callbacks, so every answer, including a null model,
        // clears it.
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.checkIdentity(userId, thirdToken, name, cardNum, new ModelHttpCallBack<CheckPwdModel>() {
            @Override
            public void onSuccess(CheckPwdModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                    return;
                }
                if (model.isSuccess()) {
                    // The valiToken from the response is handed on to SetPayPwdActivity together
                    // with 6.
                    SetPayPwdActivity.intent(GetPwdActivity.this, 6, model.valiToken);
                } else {
                    // A model that reports failure shows the server's respmsg as the toast text.
                    ToastUtil.showToast(context, model.respmsg);
                }
            }
            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l)); 
            }
        });

    }
    
    /**
     * 绑卡状态下通过验证码找回密码
     */
    private void bindCardUpdate(){
        String name=cet_bind_name.getText().toString().trim();
        if(StringUtil.isEmpty(name)){
            ToastUtil.showToast(context,getString(R.string.name_error));
            return;
        }

        String id=cet_bind_idCardNum.getText().toString().trim();
        if(!StringUtil.isIDCard(id)){
            ToastUtil.showToast(context,getString(R.string.id_card_error));
            return;
        }

        String phone=cet_bind_phone.getText().toString().trim();
        if(!StringUtil.isMobile(phone)){
            ToastUtil.showToast(context,getString(R.string.phone_num_error));
            return;
        }

        // The code can only be submitted after getPwdReqCode has stored a mobileToken. Name, ID
        // and phone are checked again here, but only the token and code are sent.
        if(StringUtil.isEmpty(mobileToken)){
            ToastUtil.showToast(context,getString(R.string.req_code));
            return;
        }

        String code=cet_bind_code.getText().toString().trim();

        // The code must be exactly 6 characters; for example, "12345" and "1234567" are both
        // rejected before any request.
        if(StringUtil.isEmpty(code) || code.length() != 6){
            ToastUtil.showToast(context,getString(R.string.input_code_error));
            return;
        }

        // No loading dialog is opened for this request, so neither callback closes one.
        HttpManager.getPwdByCode(userId, thirdToken, mobileToken, code, new ModelHttpCallBack<CheckPwdModel>() {
            @Override
            public void onSuccess(CheckPwdModel model) {
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                    return;
                }
                if (model.isSuccess()) {
                    SetPayPwdActivity.intent(GetPwdActivity.this, 6, model.valiToken);
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * 获取找回密码的验证码
     */
    private void getPwdReqCode(){
        // Applies the same name, ID and phone checks as bindCardUpdate, so a code is only
        // requested for input that passes those three checks.
        String name=cet_bind_name.getText().toString().trim();
        if(StringUtil.isEmpty(name)){
            ToastUtil.showToast(context,getString(R.string.name_error));
            return;
        }

        String id=cet_bind_idCardNum.getText().toString().trim();
        if(!StringUtil.isIDCard(id)){
            ToastUtil.showToast(context,getString(R.string.id_card_error));
            return;
        }

        String phone=cet_bind_phone.getText().toString().trim();
        if(!StringUtil.isMobile(phone)){
            ToastUtil.showToast(context,getString(R.string.phone_num_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context,"");

        // Name, ID number and phone are all sent; the answer carries the mobileToken that
        // bindCardUpdate later sends along with the entered code.
        HttpManager.getPwdReqCode(userId, thirdToken, name, id, phone, new ModelHttpCallBack<GetPwdModel>() {

            @Override
            public void onSuccess(GetPwdModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                    return;
                }
                if (model.isSuccess()) {
                    ToastUtil.showToast(context, getString(R.string.send_code_suc));
                    // Starts a CountUtil on the send-code text view; each successful request
                    // creates and starts a new one.
                    new CountUtil(60000, 1000, tv_send_code, 0).start();
                    // Stored only on success, so a failed resend keeps the earlier token.
                    mobileToken = model.mobileToken;
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }
}
