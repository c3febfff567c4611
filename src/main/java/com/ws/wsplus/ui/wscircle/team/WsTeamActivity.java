/*
 * Hosts the all-teams screen. It sets up the back button, title and search icon, then places a
 * WsTeamFragment in 微团队 / 团队 mode into the content frame. The right icon opens TeamSearchActvity,
 * and the my-team row opens MyTeamActivity. A returned result that matches both codes is
 * rebroadcast as a SearchOffGoodEvent, which the fragment takes as its search keyword.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.event.SearchOffGoodEvent;
import com.ws.wsplus.enums.ChatType;
import com.ws.wsplus.enums.TeamType;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;

public class WsTeamActivity extends BaseActivity {

    /**
     * onActivityResult only acts when both the request code and the result code match these
     * values.
     */
    private int REQUESTCODE = 1024;
    private int RESULTCODE = 4021;

    /**
     * click = true makes the injector route clicks on this row to onClick.
     */
    @InjectView(id = R.id.ll_my_team, click = true)
    private LinearLayout ll_my_team;

    private WsTeamFragment wsTeamFragment;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_ws_team);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack();
        setTitle("微团队");
        setRightImage(R.mipmap.icon_yuan_search);
        // The fragment reads these two values back in onAttach to pick its data source and row
        // actions.
        wsTeamFragment = WsTeamFragment.getNewInstance(TeamType.微团队, ChatType.团队);
        replaceFragment(R.id.fram_content, wsTeamFragment);
    }


    @Override
    protected void goNext() {
        super.goNext();
        startActivity(new Intent(this, TeamSearchActvity.class));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_my_team) {
            readyGo(MyTeamActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            // The result intent's "data" string becomes the event payload. WsTeamFragment in 微团队
            // mode stores it as keyword and refreshes.
            EventBus.getDefault().post(new SearchOffGoodEvent(data.getStringExtra("data")));
        }
    }
}
