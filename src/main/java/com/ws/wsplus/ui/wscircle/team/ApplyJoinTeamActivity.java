/*
 * Shows a screen for asking to join one team and sends the typed reason to the server. launch puts
 * the team into the intent, and the injected extra reads it back. setViews fills the header from
 * that team during onCreate. The send button in the title bar calls goNext, which sends a
 * non-empty reason through doApply; the screen closes only when the reply is accepted.
 */
package com.ws.wsplus.ui.wscircle.team;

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
import com.ws.wsplus.bean.circle.TeamModel;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class ApplyJoinTeamActivity extends BaseActivity {
    @InjectView
    private EditText et_input;
    @InjectView
    private ImageView iv_picture;
    @InjectView
    private TextView txt_team_name,txt_business_info,txt_tag;
    /**
     * Filled from the "teamModel" extra that launch writes; setViews reads it in onCreate, so the
     * screen must be started with a non-null team.
     */
    @InjectBundleExtra(key = "teamModel")
    private TeamModel teamModel;
    public static void launch(Context context, TeamModel team){
        Intent intent = new Intent(context,ApplyJoinTeamActivity.class);
        intent.putExtra("teamModel",team);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_apply_join_team);
    }



    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        showBack();
        setTitle("申请加入");
        setRightTitle("发送");
        setViews();
    }

    private String getContent() {
        return et_input.getText().toString().trim();
    }

    private void setViews() {
        // The portrait loads as a circle and shows the default face image as its placeholder.
        GlideImageLoader.create(iv_picture).loadCircleImage(teamModel.portrait_uri, R.mipmap.widget_default_face);
        txt_team_name.setText(teamModel.group_name);
        txt_business_info.setText(teamModel.introduction);
        txt_tag.setText(teamModel.categoryName);
    }

    @Override
    protected void goNext() {
        super.goNext();
        // The text is trimmed before the check, so a reason made only of spaces counts as empty
        // and just shows a toast.
        if(!TextUtils.isEmpty(getContent()))
            doApply();
        else
            ToastManager.manager.show("请填写申请理由");
    }

    private void doApply() {
        // A separate TeamModel, built around the callback, only sends the request; the loaded
        // teamModel supplies the team id.
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                // Only when ApiHelper.filterError accepts the reply does the screen confirm and
                // finish, so the typed reason stays in place after a failure.
                if(ApiHelper.filterError(api)) {
                    ToastManager.manager.show("申请发送成功");
                    ApplyJoinTeamActivity.this.finish();
                }
            }
        }).applyJoin(teamModel.id,getContent());
    }
}
