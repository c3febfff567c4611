/*
 * Shows the user's teams through MyTeamNavFragment, with a notice icon in the title bar that opens
 * TeamNotifyActivity. At start it requests the apply list and passes the number of entries in the
 * reply's "results" array to setNum.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.os.Bundle;
import android.view.View;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.TeamMemberBean;
import com.ws.wsplus.bean.circle.TeamModel;

import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

public class MyTeamActivity extends BaseActivity {
    private MyTeamNavFragment navFragment;
    /**
     * Never changed in this class, so only the first page of the apply list is ever counted.
     */
    private int kPage = 1;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_my_hudong);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        showBack();
        setTitle("我的团队");
        setRightImage(R.mipmap.icon_team_notice);
        navFragment = new MyTeamNavFragment();
        replaceFragment(R.id.fram_content, navFragment);
        loadMessage();
    }

    @Override
    protected void goNext() {
        super.goNext();
        readyGo(TeamNotifyActivity.class);
    }

    private void loadMessage() {
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    // Each entry in "results" is mapped to TeamMemberBean, but only the count of
                    // entries is used.
                    int num = JSONUtils.getObjectList(JSONUtils.getJSONArray(api.responseData, "results", null), TeamMemberBean.class).size();
                    MyTeamActivity.this.setNum(num);
                }
            }

        }).getApplyList(kPage);
    }
}
