/*
 * Reads the sender from CurrentUser when the screen starts. Once a subclass has an order from the
 * server, it shows a pay dialog for that order. Confirming calls payRp with a loading dialog up.
 * On success the packet goes to the private chat named by the TargetId extra and the screen closes
 * with RESULT_OK; a failed or missing answer only shows a toast.
 */
package com.velnetor.rylib.rp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.extend.JrmfRedPacketMessage;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.RedEnvelopeModel;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** Base of the send screens: the sender, the amount limit, and paying the packet once the server took the order. */
public abstract class BaseSendActivity extends BaseActivity {
    String userid;
    String username;
    String usericon;
    /** The most one packet may hold, in yuan. */
    float maxLimitMoney = 200f;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Subclasses that override initData must call this first, or the sender fields stay null.
        userid = CurrentUser.getUserId();
        username = CurrentUser.getName();
        usericon = CurrentUser.getUserIcon();
    }

    /**
     * The pay step: the wallet's balance pays the packet (with the pay password when isVailPwd). Once paid the
     * packet is sent into the chat (type 2: a one-to-one packet) and the screen closes.
     */
    void jumpPayTypeActivity(final RedEnvelopeModel model, final String msg, String amount, final int type,
                             final boolean isVailPwd) {
        // The password field is built every time, but it is only put in the dialog when a password
        // is required. The numeric password type masks the digits.
        final EditText pwd = new EditText(this);
        pwd.setHint("请输入6位支付密码");
        pwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("零钱支付 ￥" + amount)
                .setMessage("零钱余额 ￥" + model.balance)
                .setNegativeButton("取消", null)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read only at the click, so it holds what was typed. When no
                        // password is required, an empty string is sent.
                        pay(model, isVailPwd ? pwd.getText().toString() : "", msg);
                    }
                });
        if (isVailPwd) builder.setView(pwd);
        builder.show();
    }

    private void pay(final RedEnvelopeModel model, final String password, final String msg) {
        TaskUtil.excuteAsyncTask(new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int what, Object... params) {
                // dialogLoading moves itself to the main thread, so calling it here works from
                // whatever thread runs this.
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                return HttpManager.payRp(CurrentUser.getUserId(), rongCloudToken, model.envelopesID, password);
            }

            @Override
            public void onPostExecute(int what, Object result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // Also covers null, which the blocking HttpManager calls return when the server
                // can't be reached.
                if (!(result instanceof BaseModel)) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else if (!((BaseModel) result).isSuccess()) {
                    ToastUtil.showToast(context, ((BaseModel) result).respmsg);
                } else {
                    // An empty message falls back to the default blessing, which also builds the
                    // list summary: "" gives "[红包]恭喜发财，大吉大利！".
                    String blessing = msg.isEmpty() ? "恭喜发财，大吉大利！" : msg;
                    // No send callback is passed, so the screen finishes without waiting for the
                    // message to go out.
                    RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
                            getIntent().getStringExtra("TargetId"),
                            new JrmfRedPacketMessage(model.envelopesID, blessing, "云红包", "[红包]" + blessing));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, null));
    }
}
