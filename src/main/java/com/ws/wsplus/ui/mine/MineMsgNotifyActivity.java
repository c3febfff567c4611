/*
 * Shows the message-notification settings screen. It inflates its layout, then after
 * super.onCreate looks up the back icon and four switches and sends all their clicks to one
 * onClick. The back icon closes the screen, and each switch only shows a toast naming its setting;
 * nothing here reads or stores the switch state.
 */
package com.ws.wsplus.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.ws.wsplus.R;

import foundation.base.activity.BaseActivity;

/**
 *文件描述：消息通知
 */
public class MineMsgNotifyActivity extends BaseActivity {

    private ImageView mIvTitleBack;
    private Switch mNewmessageHintSwith;
    private Switch mVoiceSwith;
    private Switch mShakeSwith;
    private Switch mTroubleSwith;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_msg_notify);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs after super.onCreate so the views it looks up already exist in the content
        // view.
        initView();
    }

    private void initView(){
        mIvTitleBack = (ImageView) findViewById(R.id.iv_title_back);
        mNewmessageHintSwith = (Switch) findViewById(R.id.newmessage_hint_swith);
        mVoiceSwith = (Switch) findViewById(R.id.voice_swith);
        mShakeSwith = (Switch) findViewById(R.id.shake_swith);
        mTroubleSwith = (Switch) findViewById(R.id.trouble_swith);

        // The activity itself is the listener, so every one of these five views reaches onClick
        // below, which branches on the view id.
        mIvTitleBack.setOnClickListener(this);
        mNewmessageHintSwith.setOnClickListener(this);
        mVoiceSwith.setOnClickListener(this);
        mShakeSwith.setOnClickListener(this);
        mTroubleSwith.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()){
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.newmessage_hint_swith://新消息提醒

                showToast("新消息提醒");
                break;
            case R.id.voice_swith://声音
                showToast("声音");
                break;
            case R.id.shake_swith://震动
                showToast("震动");
                break;

            case R.id.trouble_swith://防打扰设置
                showToast("防打扰设置");
                break;
        }
    }
}
