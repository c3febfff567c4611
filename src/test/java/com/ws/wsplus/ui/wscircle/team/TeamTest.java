package com.ws.wsplus.ui.wscircle.team;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.ui.publish.PublishProductActivity;
import com.ws.wsplus.ui.wscircle.CircleScreens;

import foundation.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating and editing a team, applying to join, the creator's approval, the team's products. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    private CircleScreens screens;
    private String creator;

    @Before
    public void setUp() throws Exception {
        screens = new CircleScreens();
        creator = screens.as("13800000041");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private String seedTeam() throws Exception {
        JSONObject team = new JSONObject().put("user_id", creator).put("group_name", "女装团").put("category1_id", "1")
                .put("categoryName", "服装鞋包").put("introduction", "一起卖女装").put("demand", "有货源")
                .put("portrait_uri", "http://x/p.jpg").put("cover_url", "http://x/c.jpg").put("video_url", "http://x/v.mp4");
        return screens.call("createGroup", team).getString("data");
    }

    private static void done(Activity screen, String toast) {
        screen.findViewById(R.id.title_right).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void createsATeamAfterTheChecksThenTheCreatorEditsIt() throws Exception {
        CreateTeamActivity screen = screens.open(CreateTeamActivity.class, null);
        done(screen, "请上传头像");
        screen.findViewById(R.id.ll_team_logo).performClick();
        screens.pick(screen, TestSupport.imageFile("logo.jpg"));
        done(screen, "请填写团队名称");
        type(screen, R.id.et_team_name, "女装团");
        done(screen, "请上传封面");
        screen.findViewById(R.id.ll_team_face).performClick();
        screens.pick(screen, TestSupport.imageFile("face.jpg"));
        done(screen, "请选择主营");
        screen.findViewById(R.id.ll_main_business).performClick();
        screens.pickCategory(screen, 0);
        done(screen, "请填写团队简介");
        type(screen, R.id.et_team_desc, "一起卖女装");
        done(screen, "请填写入团要求");
        type(screen, R.id.et_team_request, "有货源");
        done(screen, "拍摄团队视频");
        screen.findViewById(R.id.ll_team_video).performClick();
        Intent recorder = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(recorder, Activity.RESULT_OK, new Intent()
                .putExtra("video_path", TestSupport.imageFile("team.mp4")).putExtra("video_pathimg", TestSupport.imageFile("team.jpg")));
        screen.findViewById(R.id.title_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        JSONObject team = screens.backend.teams.all().get(0);
        assertEquals("女装团", team.getString("group_name"));
        assertEquals("服装鞋包", team.getString("categoryName"));
        for (String key : new String[]{"portrait_uri", "cover_url", "video_url"}) {
            assertTrue(key, team.getString(key).startsWith("http://app-host.example/files/"));
        }
        JSONObject detail = screens.call("selectGroup?id=" + team.getString("id"), null);
        assertEquals(1, detail.getInt("personnum"));
        assertEquals(creator, detail.getJSONArray("userList").getJSONObject(0).getString("userId"));

        TeamModel model = JSONUtils.getObject(detail, TeamModel.class);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateTeamActivity.class)
                .putExtra("teamDetail", model).putExtra("groupId", model.id);
        CreateTeamActivity editor = screens.open(CreateTeamActivity.class, edit);
        assertEquals("女装团", ((EditText) editor.findViewById(R.id.et_team_name)).getText().toString());
        type(editor, R.id.et_team_name, "女装联盟");
        editor.findViewById(R.id.title_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("女装联盟", screens.backend.teams.team(model.id).getString("group_name"));
        assertEquals(team.getString("video_url"), screens.backend.teams.team(model.id).getString("video_url"));
    }

    @Test
    public void anApplicationWaitsForTheCreatorWhoLetsTheApplicantIn() throws Exception {
        String groupId = seedTeam();
        TeamModel team = JSONUtils.getObject(screens.call("selectGroup?id=" + groupId, null), TeamModel.class);
        String applicant = screens.as("13800000042");
        Activity caller = screens.open(Activity.class, null);
        ApplyJoinTeamActivity.launch(caller, team);
        ApplyJoinTeamActivity apply = screens.next(caller, ApplyJoinTeamActivity.class);
        assertEquals("女装团", ((TextView) apply.findViewById(R.id.txt_team_name)).getText().toString());
        done(apply, "请填写申请理由");
        type(apply, R.id.et_input, "我有货源");
        apply.findViewById(R.id.title_right).performClick();
        waitFor(apply::isFinishing);
        assertEquals("申请发送成功", ShadowToast.getTextOfLatestToast());

        ApplyJoinTeamActivity.launch(caller, team);
        ApplyJoinTeamActivity again = screens.next(caller, ApplyJoinTeamActivity.class);
        type(again, R.id.et_input, "再申请");
        again.findViewById(R.id.title_right).performClick();
        waitFor(() -> "已申请，请等待团队审核".equals(ShadowToast.getTextOfLatestToast()));

        // Only the creator sees the applications to the team.
        final RecyclerView none = screens.open(TeamNotifyActivity.class, null).findViewById(R.id.recyclerview);
        waitFor(() -> !screens.backend.teams.all().isEmpty());
        assertEquals(0, none.getAdapter().getItemCount());

        screens.as("13800000041");
        final RecyclerView list = screens.open(TeamNotifyActivity.class, null).findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("13800000042", ((TextView) CircleScreens.cell(list, 0, R.id.tv_user_name)).getText().toString());
        assertEquals("此人有点懒，没有签名", ((TextView) CircleScreens.cell(list, 0, R.id.tv_user_sign)).getText().toString());
        CircleScreens.cell(list, 0, R.id.tv_agree).performClick();
        waitFor(() -> CircleScreens.cell(list, 0, R.id.tv_agreed).getVisibility() == View.VISIBLE);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, CircleScreens.cell(list, 0, R.id.tv_agree).getVisibility());
        JSONArray members = screens.call("selectGroup?id=" + groupId, null).getJSONArray("userList");
        assertEquals(applicant, members.getJSONObject(1).getString("userId"));
        assertEquals(groupId, screens.call("seachUserGroup?page=1&user_id=" + applicant, null)
                .getJSONArray("results").getJSONObject(0).getString("id"));
    }

    @Test
    public void theCreatorAddsAndDeletesTeamProducts() throws Exception {
        String groupId = seedTeam();
        JSONObject product = new JSONObject().put("user_id", creator).put("group_id", groupId).put("introduction", "招牌")
                .put("goods_price", "35").put("imglist", new JSONArray().put(new JSONObject().put("file_url", "http://x/i.jpg")));
        screens.call("insertGroupProduct", product);
        Activity caller = screens.open(Activity.class, null);
        ProductListActivity.launch(caller, groupId, true);
        ProductListActivity screen = screens.next(caller, ProductListActivity.class);
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("招牌", ((TextView) CircleScreens.cell(list, 0, R.id.txt_business_info)).getText().toString());

        screen.findViewById(R.id.ll_add_product).performClick();
        Intent publish = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PublishProductActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(groupId, publish.getStringExtra("groupId"));

        CircleScreens.cell(list, 0, R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        screens.as("13800000043");
        ProductListActivity.launch(caller, groupId, false);
        ProductListActivity other = screens.next(caller, ProductListActivity.class);
        assertEquals(View.GONE, other.findViewById(R.id.ll_add_product).getVisibility());
    }
}
