/*
 * Sends a friend request, with an optional message, to a user passed in as a UserModel under the
 * "data" extra. launch builds that intent, and the droidparts annotations inject the user and the
 * views. setView shows the target's avatar, nickname and signature. Pressing the "发送" right title
 * calls goNext and then sendRequest, which posts the request through MessageModel and closes the
 * screen on success. When no user is passed, the screen stays blank and sending does nothing.
 */
package com.ws.wsplus.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.message.MessageModel;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class SendAddFriendInfoActivity extends BaseActivity{


    /**
     * The key matches the one launch writes; the field is null when the activity is started
     * without it, which both setView and goNext check for.
     */
    @InjectBundleExtra(key = "data")
    private UserModel userModel;

    @InjectView
    private TextView txt_team_name, txt_business_info;
    @InjectView
    private ImageView iv_picture;
    @InjectView
    private EditText et_input;

    public static void launch(Context context, UserModel model){
        Intent i = new Intent(context,SendAddFriendInfoActivity.class);
        i.putExtra("data",model);
        context.startActivity(i);
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_send_add_friend_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("添加好友");
        setRightTitle("发送");

        setView();
    }

    @Override
    protected void goNext() {
        super.goNext();

        // With no target user there is no id to send to, so the tap is ignored.
        if(userModel == null){
            return;
        }

        sendRequest();
    }

    private String getContent(){
        // The message is sent exactly as typed; it may be empty and is not trimmed.
        return et_input.getText().toString();
    }


    private void setView() {
        if(userModel == null){
            return;
        }

        GlideImageLoader.create(iv_picture).loadCircleImage(userModel.head_img_url,R.mipmap.widget_default_face);

        txt_team_name.setText("昵称："+userModel.nickname);
        // The fallback text is used when the signature is null or empty.
        txt_business_info.setText(TextUtils.isEmpty(userModel.signature)?"此人很懒，没有签名":userModel.signature);
    }

    private void sendRequest() {
        // The request carries the target's id and the current text from et_input, read at the
        // moment of sending.
        new MessageModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                // Only the success path acts here; if the request fails, the screen stays open
                // with the text kept, so the user can send again.
                if (ApiHelper.filterError(result)) {
                    ToastManager.manager.show("请求发送成功");
                    finish();
                }
            }
        }).sendAddFriendInfo(userModel.id,getContent());
    }
}
