/*
 * Robolectric tests that drive the team screens of the circle section against the backend reached
 * through CircleScreens. Each test seeds teams, products, friendships or applications with
 * screens.call and switches the signed-in user with screens.as. It then opens activities, taps
 * views and checks what the views show, which activity starts next, and what the backend stores.
 * The only state shared between steps is the CircleScreens built fresh in setUp and closed in
 * tearDown, and creator, the id of the first signed-in phone. Toasts are read as the latest one,
 * so a step that expects the same text again first calls ShadowToast.reset.
 */
package com.ws.wsplus.ui.wscircle.team;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.enums.TeamType;
import com.ws.wsplus.ui.publish.PublishProductActivity;
import com.ws.wsplus.ui.msg.SelectGroupFriendActivity;
import com.ws.wsplus.ui.wscircle.CircleScreens;

import io.rong.imkit.ConversationActivity;
import io.rong.imlib.IMServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import foundation.util.JSONUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** All teams and the search, creating and editing a team, applying to join, the creator's approval, my teams, a team's detail and products. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    private CircleScreens screens;
    private String creator;

    @Before
    public void setUp() throws Exception {
        screens = new CircleScreens();
        // The id returned by as is used directly as user_id in backend calls and is compared with
        // member userIds. Tests call as("13800000041") again later to switch back to this creator.
        creator = screens.as("13800000041");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private String seedTeam() throws Exception {
        return seedTeam(creator, "女装团");
    }

    /**
     * Creates a team through createGroup with every field the create screen would send, category 1
     * named 服装鞋包, so that lists and the detail screen have something to show.
     */
    private String seedTeam(String userId, String name) throws Exception {
        JSONObject team = new JSONObject().put("user_id", userId).put("group_name", name).put("category1_id", "1")
                .put("categoryName", "服装鞋包").put("introduction", "一起卖女装").put("demand", "有货源")
                .put("portrait_uri", "http://x/p.jpg").put("cover_url", "http://x/c.jpg").put("video_url", "http://x/v.mp4");
        // The reply's data field is the new group's id; the tests pass it as id, groupId or
        // group_id in later calls.
        return screens.call("createGroup", team).getString("data");
    }

    /**
     * Adds one product, owned by creator, with introduction 招牌 and a single image; the
     * product-list and detail tests expect exactly this one row.
     */
    private void seedProduct(String groupId) throws Exception {
        JSONObject product = new JSONObject().put("user_id", creator).put("group_id", groupId).put("introduction", "招牌")
                .put("goods_price", "35").put("imglist", new JSONArray().put(new JSONObject().put("file_url", "http://x/i.jpg")));
        screens.call("insertGroupProduct", product);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) CircleScreens.cell(list, position, id)).getText().toString();
    }

    /**
     * getNextStartedActivity pops one recorded start, so two calls in a row check two successive
     * starts. If nothing was started the intent is null and getComponent throws.
     */
    private static Intent started(Activity screen, Class<?> type) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Taps the title bar's right button, which submits the form, and checks the validation toast
     * it raised; repeated calls walk through the form's checks one by one.
     */
    private static void done(Activity screen, String toast) {
        screen.findViewById(R.id.title_right).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void createsATeamAfterTheChecksThenTheCreatorEditsIt() throws Exception {
        // The form checks its fields in a fixed order: logo, name, cover, main business,
        // description, requirement, video. Each done call expects the message for the first field
        // still empty, and the following lines fill exactly that field.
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
        // The video step starts an activity for result; the test answers it the way a recorder
        // would, with video_path and video_pathimg extras.
        Intent recorder = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(recorder, Activity.RESULT_OK, new Intent()
                .putExtra("video_path", TestSupport.imageFile("team.mp4")).putExtra("video_pathimg", TestSupport.imageFile("team.jpg")));
        screen.findViewById(R.id.title_right).performClick();
        // Submitting uploads the files and creates the team asynchronously, so the test polls
        // until the screen finishes before reading the toast.
        waitFor(screen::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        JSONObject team = screens.backend.teams.all().get(0);
        assertEquals("女装团", team.getString("group_name"));
        assertEquals("服装鞋包", team.getString("categoryName"));
        for (String key : new String[]{"portrait_uri", "cover_url", "video_url"}) {
            // All three media fields must hold URLs under the files host, which shows the local
            // files were uploaded rather than stored as local paths.
            assertTrue(key, team.getString(key).startsWith("http://app-host.example/files/"));
        }
        JSONObject detail = screens.call("selectGroup?id=" + team.getString("id"), null);
        // The creator counts as the team's first member: personnum is 1 and userList[0] is the
        // creator.
        assertEquals(1, detail.getInt("personnum"));
        assertEquals(creator, detail.getJSONArray("userList").getJSONObject(0).getString("userId"));

        TeamModel model = JSONUtils.getObject(detail, TeamModel.class);
        // Edit mode is the same activity opened with the team as the serializable teamDetail extra
        // plus its groupId; the form comes up prefilled from it.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateTeamActivity.class)
                .putExtra("teamDetail", model).putExtra("groupId", model.id);
        CreateTeamActivity editor = screens.open(CreateTeamActivity.class, edit);
        assertEquals("女装团", ((EditText) editor.findViewById(R.id.et_team_name)).getText().toString());
        type(editor, R.id.et_team_name, "女装联盟");
        editor.findViewById(R.id.title_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("女装联盟", screens.backend.teams.team(model.id).getString("group_name"));
        // Editing without recording a new video keeps the stored video_url.
        assertEquals(team.getString("video_url"), screens.backend.teams.team(model.id).getString("video_url"));

        // An upload that fails on the network closes the loading dialog and says so, for a new logo or a new video.
        String proxyPort = System.getProperty("http.proxyPort");
        // A ServerSocket bound to port 0 gets a free port, and closing it at the end of the try
        // leaves nothing listening there. Setting that port as http.proxyPort makes connections
        // that go through the HTTP proxy fail.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            CreateTeamActivity logo = screens.open(CreateTeamActivity.class, edit);
            logo.findViewById(R.id.ll_team_logo).performClick();
            screens.pick(logo, TestSupport.imageFile("logo2.jpg"));
            logo.findViewById(R.id.title_right).performClick();
            waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
            // On a failed upload the loading dialog must be dismissed, not just the toast shown.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Clears the previous 创建失败 so that the next waitFor can only pass on the video
            // upload's own failure.
            ShadowToast.reset();
            CreateTeamActivity video = screens.open(CreateTeamActivity.class, edit);
            video.findViewById(R.id.ll_team_video).performClick();
            recorder = shadowOf(video).getNextStartedActivityForResult().intent;
            // Only video_path is given here, without the video_pathimg thumbnail extra.
            shadowOf(video).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("video_path", TestSupport.imageFile("team2.mp4")));
            video.findViewById(R.id.title_right).performClick();
            waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the proxy port so that the rest of the test reaches the backend again.
            System.setProperty("http.proxyPort", proxyPort);
        }

        // A refused update (the team was dismissed meanwhile) is no success.
        CreateTeamActivity late = screens.open(CreateTeamActivity.class, edit);
        // The team is deleted in the backend after the editor was opened, so its update is
        // refused.
        screens.call("deleteGroup?groupId=" + model.id + "&user_id=" + creator, null);
        ShadowToast.reset();
        late.findViewById(R.id.title_right).performClick();
        waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused update leaves the editor open.
        assertFalse(late.isFinishing());
    }

    @Test
    public void anApplicationWaitsForTheCreatorWhoLetsTheApplicantIn() throws Exception {
        String groupId = seedTeam();
        TeamModel team = JSONUtils.getObject(screens.call("selectGroup?id=" + groupId, null), TeamModel.class);
        String applicant = screens.as("13800000042");
        // A bare Activity serves as the caller, so that launch records its start there and
        // screens.next can open the activity it started.
        Activity caller = screens.open(Activity.class, null);
        ApplyJoinTeamActivity.launch(caller, team);
        ApplyJoinTeamActivity apply = screens.next(caller, ApplyJoinTeamActivity.class);
        assertEquals("女装团", ((TextView) apply.findViewById(R.id.txt_team_name)).getText().toString());
        // An empty reason is rejected before anything is sent.
        done(apply, "请填写申请理由");
        type(apply, R.id.et_input, "我有货源");
        apply.findViewById(R.id.title_right).performClick();
        waitFor(apply::isFinishing);
        assertEquals("申请发送成功", ShadowToast.getTextOfLatestToast());

        // A second application while the first is still pending is answered with 已申请 instead of a
        // new request.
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
        // The applicant has an empty signature, so the row shows this placeholder text.
        assertEquals("此人有点懒，没有签名", ((TextView) CircleScreens.cell(list, 0, R.id.tv_user_sign)).getText().toString());
        CircleScreens.cell(list, 0, R.id.tv_agree).performClick();
        // Agreeing is asynchronous; when it succeeds the row swaps its agree button for the agreed
        // label.
        waitFor(() -> CircleScreens.cell(list, 0, R.id.tv_agreed).getVisibility() == View.VISIBLE);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, CircleScreens.cell(list, 0, R.id.tv_agree).getVisibility());
        JSONArray members = screens.call("selectGroup?id=" + groupId, null).getJSONArray("userList");
        // Index 1 because the creator stays member 0 and the accepted applicant is added after
        // them.
        assertEquals(applicant, members.getJSONObject(1).getString("userId"));
        // The team must now also appear in the applicant's own list of teams.
        assertEquals(groupId, screens.call("seachUserGroup?page=1&user_id=" + applicant, null)
                .getJSONArray("results").getJSONObject(0).getString("id"));
    }

    @Test
    public void theCreatorAddsAndDeletesTeamProducts() throws Exception {
        String groupId = seedTeam();
        seedProduct(groupId);
        Activity caller = screens.open(Activity.class, null);
        // The third argument true opens the list in operate mode, with the add and delete
        // controls.
        ProductListActivity.launch(caller, groupId, true);
        ProductListActivity screen = screens.next(caller, ProductListActivity.class);
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("招牌", ((TextView) CircleScreens.cell(list, 0, R.id.txt_business_info)).getText().toString());

        screen.findViewById(R.id.ll_add_product).performClick();
        // Adding a product starts PublishProductActivity for result with this team's groupId, so
        // the new product is filed under the team.
        Intent publish = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PublishProductActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(groupId, publish.getStringExtra("groupId"));

        CircleScreens.cell(list, 0, R.id.tv_delete).performClick();
        // Deleting first asks for confirmation; only the positive button removes the row and
        // raises the toast.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        screens.as("13800000043");
        // Another user with operate false gets no add-product control.
        ProductListActivity.launch(caller, groupId, false);
        ProductListActivity other = screens.next(caller, ProductListActivity.class);
        assertEquals(View.GONE, other.findViewById(R.id.ll_add_product).getVisibility());
    }

    @Test
    public void browsesAndSearchesAllTeamsToApplyOrSeeADetail() throws Exception {
        String groupId = seedTeam();
        String tea = seedTeam(creator, "茶叶团");
        screens.as("13800000042");
        WsTeamActivity screen = screens.open(WsTeamActivity.class, null);
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Two teams are seeded and the later one, 茶叶团, shows at row 0, so 女装团 is checked at row 1.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue("the rows show below the banner", CircleScreens.firstRowShown(screen, list));
        assertEquals("女装团", text(list, 1, R.id.txt_team_name));
        assertEquals("服装鞋包", text(list, 1, R.id.txt_tag));
        assertEquals("1人", text(list, 1, R.id.tv_team_num));
        // The viewer did not create this team, so the row hides the creator's operate controls.
        assertEquals(View.GONE, CircleScreens.cell(list, 1, R.id.ll_operate).getVisibility());
        CircleScreens.cell(list, 1, R.id.tv_apply_join).performClick();
        // The apply button hands the whole row model over as the teamModel extra.
        assertEquals(groupId, ((TeamModel) started(screen, ApplyJoinTeamActivity.class).getSerializableExtra("teamModel")).id);
        CircleScreens.cell(list, 1, R.id.rel_content).performClick();
        final TeamDetailActivity detail = screens.open(TeamDetailActivity.class, started(screen, TeamDetailActivity.class));
        waitFor(() -> "女装团".equals(text(detail.getWindow().getDecorView(), R.id.txt_team_name)));
        // The detail screen hides its title-bar menu from a user who did not create the team.
        assertEquals(View.GONE, detail.findViewById(R.id.title_right_img).getVisibility());

        screen.findViewById(R.id.title_right_img).performClick();
        TeamSearchActvity search = screens.next(screen, TeamSearchActvity.class);
        // One button does two jobs by label: with 取消 it closes the screen, and with 搜索, shown once
        // the field has text, it runs the search. After the search it reads 取消 again.
        TextView button = search.findViewById(R.id.tv_cancel);
        assertEquals("取消", button.getText().toString());
        type(search, R.id.et_search, "茶叶");
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        final RecyclerView found = search.findViewById(R.id.rl_team);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("茶叶团", text(found, 0, R.id.txt_team_name));
        assertEquals(View.VISIBLE, CircleScreens.cell(found, 0, R.id.tv_apply_join).getVisibility());
        assertEquals("取消", button.getText().toString());
        CircleScreens.cell(found, 0, R.id.rel_content).performClick();
        assertEquals(tea, started(search, TeamDetailActivity.class).getStringExtra("groupId"));
        type(search, R.id.et_search, "没有这个");
        button.performClick();
        // A search with no results hides the list, and then the list is empty.
        waitFor(() -> !found.isShown());
        assertEquals(0, found.getAdapter().getItemCount());
        // The label is 取消 again, so this tap closes the search screen.
        button.performClick();
        assertTrue(search.isFinishing());

        // A pager or the back stack destroys the list's view and makes it again, the fragment kept.
        WsTeamFragment teams = WsTeamFragment.getNewInstance(TeamType.微团队, com.ws.wsplus.enums.ChatType.团队);
        android.support.v4.app.FragmentManager manager = screens.host(teams).getSupportFragmentManager();
        // Detaching and reattaching the fragment destroys and recreates its view while the same
        // fragment instance stays. The assertion requires that the fragment is registered on the
        // default EventBus again afterwards.
        manager.beginTransaction().detach(teams).commitNow();
        manager.beginTransaction().attach(teams).commitNow();
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(teams));
    }

    @Test
    public void aNewSearchAfterLoadingMoreShowsOnlyItsTeams() throws Exception {
        // Eleven 女装团 teams plus 茶叶团 give 12 teams matching 团. The first answer fills 10 rows, and
        // scrolling to the end loads the remaining 2.
        for (int i = 0; i < 11; i++) {
            seedTeam(creator, "女装团" + i);
        }
        seedTeam(creator, "茶叶团");
        TeamSearchActvity search = screens.open(TeamSearchActvity.class, null);
        final RecyclerView found = search.findViewById(R.id.rl_team);
        type(search, R.id.et_search, "团");
        search.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> found.getAdapter().getItemCount() == 10);
        CircleScreens.firstRowShown(search, found);
        found.scrollBy(0, 100000);
        waitFor(() -> found.getAdapter().getItemCount() == 12);
        // The new search must replace the 12 loaded rows, not append to them, so only 茶叶团 remains.
        type(search, R.id.et_search, "茶叶");
        search.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("茶叶团", text(found, 0, R.id.txt_team_name));
    }

    @Test
    public void myTeamsAreSplitIntoCreatedAndJoinedWithTheApplicationsBadge() throws Exception {
        String mine = seedTeam();
        String other = screens.as("13800000043");
        String theirs = seedTeam(other, "茶叶团");
        // The creator applies to the other user's team and that user then adds them, so the
        // creator is a member of a team they did not create.
        screens.call("applyGroupUser?groupId=" + theirs + "&userId=" + creator + "&extra=x", null);
        screens.call("addGroupUser?groupId=" + theirs + "&user_id=" + other + "&userIds=" + creator, null);
        // One pending application to the creator's own team, which the title badge shows as 1.
        screens.call("applyGroupUser?groupId=" + mine + "&userId=" + other + "&extra=x", null);
        screens.as("13800000041");
        final MyTeamActivity screen = screens.open(MyTeamActivity.class, null);
        waitFor(() -> "1".equals(text(screen.getWindow().getDecorView(), R.id.title_num)));
        ViewPager pager = screen.findViewById(R.id.nav_pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Page 0 of the pager lists the teams the user created, and page 1 the teams they joined.
        final RecyclerView created = pages.getItem(0).getView().findViewById(R.id.recyclerview);
        waitFor(() -> created.getAdapter().getItemCount() == 1);
        assertEquals("女装团", text(created, 0, R.id.txt_team_name));
        assertEquals(View.GONE, CircleScreens.cell(created, 0, R.id.tv_apply_join).getVisibility());
        CircleScreens.cell(created, 0, R.id.tv_start).performClick();
        Intent chat = started(screen, ConversationActivity.class);
        // Starting a chat opens a group conversation whose target is the team's id and whose title
        // is the team's name.
        assertEquals("GROUP", chat.getStringExtra(ConversationActivity.EXTRA_TYPE));
        assertEquals(mine, chat.getStringExtra(ConversationActivity.EXTRA_TARGET_ID));
        assertEquals("女装团", chat.getStringExtra(ConversationActivity.EXTRA_TITLE));
        CircleScreens.cell(created, 0, R.id.tv_daibiao).performClick();
        // Products of a created team open in operate mode; for a joined team the flag is false
        // (checked below).
        assertTrue(started(screen, ProductListActivity.class).getBooleanExtra("operate", false));

        ((TabLayout) screen.findViewById(R.id.nav_tabs)).getTabAt(1).select();
        // Lets the main looper run so that the selected page gets its view before the test reads
        // it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final RecyclerView joined = pages.getItem(1).getView().findViewById(R.id.recyclerview);
        // Every team I am in, those I created too.
        waitFor(() -> joined.getAdapter().getItemCount() == 2);
        assertEquals("茶叶团", text(joined, 0, R.id.txt_team_name));
        CircleScreens.cell(joined, 0, R.id.tv_daibiao).performClick();
        assertFalse(started(screen, ProductListActivity.class).getBooleanExtra("operate", true));
        screen.findViewById(R.id.title_right_img).performClick();
        // The title-bar image on this screen leads to the team applications.
        started(screen, TeamNotifyActivity.class);

        screens.as("13800000044");
        final MyTeamActivity none = screens.open(MyTeamActivity.class, null);
        // A user in no team gets the create prompt, which leads to CreateTeamActivity.
        waitFor(() -> none.findViewById(R.id.tv_create) != null && none.findViewById(R.id.tv_create).isShown());
        none.findViewById(R.id.tv_create).performClick();
        started(none, CreateTeamActivity.class);
    }

    @Test
    public void theCreatorAddsAFriendFromTheDetailThenEditsAndDismissesTheTeam() throws Exception {
        String groupId = seedTeam();
        seedProduct(groupId);
        String friend = screens.as("13800000044");
        // A friend request followed by addFriend makes this user the creator's only friend, so the
        // pick list below has exactly one row.
        screens.call("sendAddFriendInfo?fromUserId=" + friend + "&targetUserId=" + creator, null);
        screens.call("addFriend?user_id=" + creator + "&friend_id=" + friend, null);
        screens.as("13800000041");
        Activity caller = screens.open(Activity.class, null);
        TeamDetailActivity.launch(caller, groupId, TeamType.我创建的团队);
        final TeamDetailActivity screen = screens.next(caller, TeamDetailActivity.class);
        final View page = screen.getWindow().getDecorView();
        waitFor(() -> "女装团".equals(text(page, R.id.txt_team_name)) && screen.findViewById(R.id.tv_daibiao).isShown());
        assertEquals("1人", text(page, R.id.tv_team_num));
        assertEquals("有货源", text(page, R.id.tv_team_request));
        assertEquals(1, ((GridView) screen.findViewById(R.id.grid_product)).getAdapter().getCount());
        final GridView members = screen.findViewById(R.id.grid_member);
        // The member grid is the members followed by an add cell and a remove cell. With 1 member
        // it has 3 cells and the add cell is at 1; with 2 members it has 4 cells, the new member
        // at 1 and the remove cell at 3.
        assertEquals(3, members.getAdapter().getCount());
        members.getAdapter().getView(1, null, members).findViewById(R.id.iv_picture).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(add.intent.getBooleanExtra("isAddGroupMember", false));
        SelectGroupFriendActivity select = screens.open(SelectGroupFriendActivity.class, add.intent);
        final ListView friends = select.findViewById(R.id.list_friends);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        friends.setItemChecked(0, true);
        select.findViewById(R.id.title_right).performClick();
        waitFor(select::isFinishing);
        // Hands the picker's result code back to the detail screen without data. The screen then
        // reloads, and the member count goes from 1人 to 2人.
        shadowOf(screen).receiveResult(add.intent, shadowOf(select).getResultCode(), null);
        waitFor(() -> "2人".equals(text(page, R.id.tv_team_num)));
        assertEquals(4, members.getAdapter().getCount());
        assertEquals("13800000044", text(members.getAdapter().getView(1, null, members), R.id.tv_name));
        members.getAdapter().getView(3, null, members).findViewById(R.id.iv_picture).performClick();
        ShadowActivity.IntentForResult remove = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(remove.intent.getBooleanExtra("isDeleteGroupMember", false));
        SelectGroupFriendActivity removing = screens.open(SelectGroupFriendActivity.class, remove.intent);
        final ListView others = removing.findViewById(R.id.list_friends);
        waitFor(() -> others.getAdapter().getCount() == 1);
        // The removal list offers the members other than the creator, here only the added friend's
        // name.
        assertEquals("13800000044", others.getAdapter().getItem(0));
        others.setItemChecked(0, true);
        removing.findViewById(R.id.title_right).performClick();
        waitFor(removing::isFinishing);
        shadowOf(screen).receiveResult(remove.intent, shadowOf(removing).getResultCode(), null);
        waitFor(() -> "1人".equals(text(page, R.id.tv_team_num)));
        // After the removal, a group message from the creator must not open a conversation for the
        // removed friend, so the group membership on the IM side was dropped as well.
        IMServer.sendMessage(Conversation.ConversationType.GROUP, creator, groupId, TextMessage.obtain("欢迎"));
        assertTrue(IMServer.getConversations(friend).isEmpty());

        screen.findViewById(R.id.title_right_img).performClick();
        // The creator's menu dialog offers edit (tv_updata) and dismiss (tv_dismiss); edit reopens
        // CreateTeamActivity with groupId and teamDetail.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_updata).performClick();
        Intent edit = started(screen, CreateTeamActivity.class);
        assertEquals(groupId, edit.getStringExtra("groupId"));
        assertEquals("女装团", ((TeamModel) edit.getSerializableExtra("teamDetail")).group_name);
        screen.findViewById(R.id.title_right_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dismiss).performClick();
        waitFor(screen::isFinishing);
        assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
        // Dismissing the team deletes it in the backend, so the lookup gives null.
        assertNull(screens.backend.teams.team(groupId));
    }
}
