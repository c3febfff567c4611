/*
 * Hosts NavGroupTeamFragment in fram_content under the title 群聊/团队, and its right title action
 * opens SelectGroupFriendActivity to create a group.
 */
package com.ws.wsplus.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ws.wsplus.R;

import foundation.base.activity.BaseActivity;

public class GroupAndTeamActivity extends BaseActivity {

    private Fragment navGroupTeamFragment;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_my_hudong);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("群聊/团队");
        setRightTitle("创建群聊");
        navGroupTeamFragment = new NavGroupTeamFragment();
        replaceFragment(R.id.fram_content,navGroupTeamFragment);
    }

    @Override
    protected void goNext() {
        super.goNext();
        Intent intent = new Intent(this,SelectGroupFriendActivity.class);
        // The createGroup flag set to true tells SelectGroupFriendActivity that it was opened to
        // create a group chat.
        intent.putExtra("createGroup",true);
        startActivity(intent);
    }
}
