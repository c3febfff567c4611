/*
 * Looks up another user from the text typed in the account box and, on a match, opens
 * SendAddFriendInfoActivity with that user. It also offers entries for adding from the phone
 * contacts and by scan code. The keyboard's search action and the search icon both pass the
 * current text to getData, which calls MessageModel.searchFriendByPhone and handles the reply in
 * its callback. The callback acts only when ApiHelper.filterError lets the reply through. It turns
 * responseData into a UserModel and then either shows a not-found toast or launches the next
 * screen.
 */
package com.ws.wsplus.ui.msg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.message.MessageModel;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

import org.droidparts.annotation.inject.InjectView;

public class AddFriendActivity extends BaseActivity {

    @InjectView
    private EditText et_search_code;        // 好友账号

    @InjectView(id = R.id.iv_search,click = true)
    private ImageView iv_search;            // 搜索

    @InjectView(id = R.id.rel_erwei_code,click = true)
    private RelativeLayout rel_erwei_code;      // 扫码添加

    @InjectView(id = R.id.rel_phone_num,click = true)
    private RelativeLayout rel_phone_num;       // 手机添加


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("添加微友");
        initView();
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_add_friend);
    }

    private void initView(){

        // Only IME_ACTION_SEARCH is consumed, returning true and starting the lookup; any other
        // editor action returns false so the editor's default handling still runs.
        et_search_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {      // 软键盘搜索
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getData(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 根据手机号查询用户信息
     */
    private void getData(final String code){
        MessageModel messageModel = new MessageModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)){
                    UserModel user = JSONUtils.getObject(api.responseData, UserModel.class);
                    // A reply that parses to nothing, or to a user whose id is empty, counts as
                    // not found, so the next screen is only opened with a user that has an id.
                    if (user == null || TextUtils.isEmpty(user.id)){
                        ToastManager.manager.show("未找到该好友信息");
                    }else {
                        SendAddFriendInfoActivity.launch(AddFriendActivity.this,user);
                    }
                }
            }
        });
        // This only starts the request; the callback above runs later when the reply arrives, so
        // getData returns before any result is known. The text is sent as typed, without trimming.
        messageModel.searchFriendByPhone(code);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_search:        // 根据手机号码搜索好友
                getData(et_search_code.getText().toString());
                break;
            case R.id.rel_phone_num:    // 手机通讯录
                // Adding from the phone's contacts is handed over entirely to
                // PhoneContactListActivity.
                readyGo(PhoneContactListActivity.class);
                break;
            case R.id.rel_erwei_code:   // 扫码添加
                ToastManager.manager.show("建设中");
                break;
        }
    }
}
