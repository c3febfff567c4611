/*
 * Lets the user type an account name and return it to the caller. Tapping the right-hand title
 * "确定" runs goNext. Any non-empty text is returned as the "NAME" extra with RESULT_OK and the
 * screen closes; empty text shows a toast and the screen stays open.
 */
package com.ws.wsplus.ui.mine.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ws.wsplus.R;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;

public class MineNumberActivity extends  BaseActivity {
    @InjectView(id = R.id.et_name)
    EditText editName;

    @InjectView(id = R.id.done,click = true)
    TextView mDone;


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("微商账号");
        setRightTitle("确定");
    }

    @Override
    protected void goNext() {
        super.goNext();
        // Checks the raw text without trimming, so input made only of spaces is accepted.
        if(!TextUtils.isEmpty(editName.getText().toString())){
            String et = editName.getText().toString();
            // 获取Bundle
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putString("NAME", et);
            // 设置结果并返回当前Activity
            intent.putExtras(data);
            // MineInfoActivity ignores the result code and relies only on a non-null intent
            // carrying "NAME".
            this.setResult(RESULT_OK, intent);
            finish();
        }else {
            ToastManager.manager.show("输入微商账号");
        }
    }

}
