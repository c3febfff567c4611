/*
 * Drives the mine screens that list circle posts under Robolectric against an in-process backend:
 * collections, follows, message threads, the micro-album and the about page. Each test seeds data
 * through MineSupport.publish, TestSupport.post or the backend's stores, then opens an activity
 * through the shared MineSupport driver. Lists load in the background, so each test polls with
 * waitFor until the adapter reaches the expected count before it asserts on cells. setUp logs in
 * the first account and registers a second one with a nickname, so posts can belong to someone
 * other than the viewer; tearDown calls closeAll on the driver after each test.
 */
package com.ws.wsplus.ui.mine;

import static com.ws.wsplus.TestSupport.waitFor;
import static com.ws.wsplus.ui.mine.MineSupport.cell;
import static com.ws.wsplus.ui.mine.MineSupport.publish;
import static com.ws.wsplus.ui.mine.MineSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import backend.Backend;

import cn.sharesdk.framework.Platform;

import com.ws.wsplus.R;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.collect.CollectModel;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.circle.BusinessModel;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.ui.city.MyGridView;
import com.ws.wsplus.ui.mine.wsphoto.WsPhotoListActivity;
import com.ws.wsplus.ui.wscircle.GoodsDetailActivity;
import com.ws.wsplus.ui.wscircle.SearchActivity;

import foundation.util.JSONUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** My collections, follows, messages, the micro-album and "about": the mine screens over the circle posts. */
@RunWith(RobolectricTestRunner.class)
public class CircleItemsTest {
    /**
     * Every screen in these tests is opened through this driver, and tearDown calls its closeAll
     * after each test.
     */
    private final MineSupport screens = new MineSupport();
    private Backend backend;
    /**
     * The account setUp logs in; its id is the user_id that posts and messages are seeded with
     * when they should be the viewer's own.
     */
    private UserModel me;

    @Before
    public void setUp() throws Exception {
        // Reassigned before each test, so each test seeds and reads the backend returned here.
        backend = TestSupport.backend();
        me = TestSupport.login(backend, "13800000001");
        // The registered account is then read back under id "2"; the nickname put on it is the
        // poster's name that rows are checked against later.
        TestSupport.register(backend, "13800000002", "pass");
        backend.accounts.user("2").put("nickname", "老李");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /**
     * Switches the app's current user by mapping the backend's stored JSON record to a UserModel;
     * the password passed is the one setUp registered.
     */
    private static void loginAs(Backend backend, String id) {
        WxAppContext.getInstance().onlogin(JSONUtils.getObject(backend.accounts.user(id), UserModel.class), "pass");
    }

    /**
     * The fragment's view must already be created, or getView returns null and the lookup fails.
     */
    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void opensAndDeletesACollection() throws Exception {
        // Published by the second account into circle 1, so the collection row shows that
        // account's nickname as the poster.
        String post = publish("2", "新款T恤", 1);
        // The one-slot array lets the callback lambda record its api; waitFor blocks until the add
        // call has answered, so the screen opened next already finds the collected post.
        final BaseRestApi[] done = new BaseRestApi[1];
        new CollectModel(api -> done[0] = api).addSc(1, post);
        waitFor(() -> done[0] != null);

        MineCollectActivity collections = screens.open(MineCollectActivity.class, null);
        // The collection list lives in the activity's first fragment.
        final RecyclerView rows = list(collections.getSupportFragmentManager().getFragments().get(0));
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("新款T恤", text(cell(rows, 0, R.id.txt_business_info)));
        assertEquals("老李", text(cell(rows, 0, R.id.tv_name)));
        // Tapping the row must start GoodsDetailActivity with the post id under "id" and
        // HomeType.微商圈 under "homeType".
        cell(rows, 0, R.id.rel_root).performClick();
        Intent detail = shadowOf(collections).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post, detail.getStringExtra("id"));
        assertEquals(HomeType.微商圈, detail.getSerializableExtra("homeType"));

        // Delete first asks in a dialog; only after tv_ok is tapped does the row go and the
        // success toast show.
        cell(rows, 0, R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followsAreListedByType() throws Exception {
        // One follow of type 0 and one of type 1; the first page lists exactly one row, and it is
        // the type 0 follow.
        backend.accounts.follow(me.id, 0, new JSONObject().put("name", "老李的店").put("content", "夏装清仓").put("headIma", ""));
        backend.accounts.follow(me.id, 1, new JSONObject().put("name", "女装团").put("content", "一起卖女装").put("headIma", ""));
        FollowActivity follows = screens.open(FollowActivity.class, null);
        // The pager has three pages although only two follow types are seeded.
        assertEquals(3, ((android.support.v4.view.ViewPager) follows.findViewById(R.id.nav_pager)).getAdapter().getCount());
        final RecyclerView rows = list(follows.getSupportFragmentManager().getFragments().get(0));
        // The adapter may still be null until the fragment's first load completes, so the check
        // guards against it.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("老李的店", text(cell(rows, 0, R.id.follow_item_name)));
        assertEquals("夏装清仓", text(cell(rows, 0, R.id.follow_item_content)));
    }

    /**
     * The thread's messages are in a MyGridView whose adapter may be null before the first load;
     * callers check for null first.
     */
    private static ListAdapter messages(Activity screen) {
        return ((MyGridView) screen.findViewById(R.id.message_list)).getAdapter();
    }

    @Test
    public void leavesAMessageThatTheOwnerAnswersFromHisMessages() throws Exception {
        String post = publish("2", "新款T恤", 1);
        BusinessModel model = JSONUtils.getObject(backend.posts.post(post), BusinessModel.class);
        final LeaveMessageActivity thread = screens.open(LeaveMessageActivity.class, new Intent().putExtra("businessModel", model)
                .putExtra("type", 1).putExtra("fadeBack", false).putExtra("friendId", ""));
        // Sending with an empty input is refused with a toast.
        thread.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        ((EditText) thread.findViewById(R.id.et_input)).setText("M码&L码各一件，100%纯棉吗？");
        thread.findViewById(R.id.tv_send).performClick();
        waitFor(() -> messages(thread) != null && messages(thread).getCount() == 1);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());

        // Switches to the post's owner, whose MineLeaveActivity lists the message left on his
        // post.
        loginAs(backend, "2");
        final MineLeaveActivity mine = screens.open(MineLeaveActivity.class, null);
        waitFor(() -> mine.mRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals("M码&L码各一件，100%纯棉吗？", text(cell(mine.mRecyclerView, 0, R.id.txt_business_info)));
        // Tapping reply starts a second LeaveMessageActivity from the list, picked up with
        // screens.next.
        cell(mine.mRecyclerView, 0, R.id.tv_fadeback).performClick();
        final LeaveMessageActivity reply = screens.next(mine, LeaveMessageActivity.class);
        ((EditText) reply.findViewById(R.id.et_input)).setText("有的");
        reply.findViewById(R.id.tv_send).performClick();
        // Waits on the reply text as well as the count, so the asserts below see the answered row
        // and not only the question.
        waitFor(() -> messages(reply) != null && messages(reply).getCount() == 1
                && text(messages(reply).getView(0, null, null).findViewById(R.id.tv_message_back)).equals("有的"));
        assertEquals(1, messages(reply).getCount());
        // Question and reply share one row: tv_message holds the question, tv_message_back the
        // answer.
        assertEquals("M码&L码各一件，100%纯棉吗？", text(messages(reply).getView(0, null, null).findViewById(R.id.tv_message)));
    }

    @Test
    public void aThreadShowsEveryMessageWholly() throws Exception {
        String post = publish("2", "新款T恤", 1);
        // The endpoint's data is the new message's id, used below as parent_id so the owner's
        // reply attaches to this question.
        String asked = TestSupport.post("leaveMessage", "user_id=" + me.id + "&micro_circle_id=" + post + "&context=有L码吗？").getString("data");
        TestSupport.post("leaveMessage", "user_id=2&friend_id=" + me.id + "&micro_circle_id=" + post + "&parent_id=" + asked + "&context=有的");
        // A second question with no reply, sent last so it is the newest.
        TestSupport.post("leaveMessage", "user_id=" + me.id + "&micro_circle_id=" + post + "&context=包邮吗？");
        BusinessModel model = JSONUtils.getObject(backend.posts.post(post), BusinessModel.class);
        final LeaveMessageActivity thread = screens.open(LeaveMessageActivity.class, new Intent().putExtra("businessModel", model)
                .putExtra("type", 1).putExtra("fadeBack", false).putExtra("friendId", ""));
        // Newest first: a message alone, then one with its reply (a taller row).
        waitFor(() -> messages(thread) != null && messages(thread).getCount() == 2);
        // Runs pending main-looper work so layout has happened and the children have real bounds.
        ShadowLooper.idleMainLooper();
        MyGridView list = thread.findViewById(R.id.message_list);
        assertEquals(2, list.getChildCount());
        // Both rows are laid out and the second, taller row ends inside the list, so no row is
        // clipped.
        assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
    }

    @Test
    public void sharingFromTheAlbumSendsTheTappedPostsText() throws Exception {
        // One post in each circle, both by the viewer; the album shows them in a single day group.
        publish(me.id, "春装上新", 1);
        publish(me.id, "夏装预售", 0);
        final WsPhotoListActivity album = screens.open(WsPhotoListActivity.class, new Intent().putExtra("user_id", me.id));
        final RecyclerView days = album.findViewById(R.id.recyclerview);
        waitFor(() -> days.getAdapter().getItemCount() == 1);
        RecyclerView posts = (RecyclerView) cell(days, 0, R.id.recyclerChild);
        // Rows run newest first, so row 1 is the earlier post and row 0, whose share is tapped, is
        // the later one.
        assertEquals("春装上新", text(cell(posts, 1, R.id.tvTitle)));
        cell(posts, 0, R.id.tv_share).performClick();
        // The share panel is found among the views added to the activity's window manager, and its
        // qq_qzon entry is clicked there.
        for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(album.getWindowManager())).getViews()) {
            if (shown.findViewById(R.id.qq_qzon) != null) shown.findViewById(R.id.qq_qzon).performClick();
        }
        // Platform.lastShare holds the last share's parameters; its text must be the tapped post's
        // introduction.
        assertEquals("夏装预售", Platform.lastShare.get("text"));
    }

    @Test
    public void theAlbumGroupsMyPostsByDayFiltersAndDeletes() throws Exception {
        publish(me.id, "春装上新", 1);
        publish(me.id, "夏装预售", 0);
        // A bare activity as caller, so the intent started by launch can be opened with
        // screens.next.
        Activity caller = screens.open(Activity.class, null);
        WsPhotoListActivity.launch(caller, me.id);
        final WsPhotoListActivity album = screens.next(caller, WsPhotoListActivity.class);
        final RecyclerView days = album.findViewById(R.id.recyclerview);
        waitFor(() -> days.getAdapter().getItemCount() == 1);
        RecyclerView posts = (RecyclerView) cell(days, 0, R.id.recyclerChild);
        assertEquals(2, posts.getAdapter().getItemCount());
        assertEquals("夏装预售", text(cell(posts, 0, R.id.tvTitle)));

        // The title's right icon starts SearchActivity for a result, tagging the request with data
        // "photolist".
        album.findViewById(R.id.title_right_img).performClick();
        ShadowActivity.IntentForResult search = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("photolist", search.intent.getStringExtra("data"));
        // The result's data is the keyword; the day group is then filtered down to the one
        // matching post.
        shadowOf(album).receiveResult(search.intent, 4021, new Intent().putExtra("data", "春装"));
        waitFor(() -> ((RecyclerView) cell(days, 0, R.id.recyclerChild)).getAdapter().getItemCount() == 1);
        // With a filter active, back clears it and reloads both posts instead of finishing the
        // screen.
        album.findViewById(R.id.title_back).performClick();
        assertFalse(album.isFinishing());
        waitFor(() -> ((RecyclerView) cell(days, 0, R.id.recyclerChild)).getAdapter().getItemCount() == 2);

        // Delete confirms through an AlertDialog; after the positive button, both the list and the
        // backend hold one post.
        cell((RecyclerView) cell(days, 0, R.id.recyclerChild), 0, R.id.tv_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((RecyclerView) cell(days, 0, R.id.recyclerChild)).getAdapter().getItemCount() == 1);
        assertEquals(1, backend.posts.all().size());
    }

    @Test
    public void anotherUsersAlbumOffersNoDelete() throws Exception {
        publish("2", "老李的货", 1);
        final WsPhotoListActivity album = screens.open(WsPhotoListActivity.class, new Intent().putExtra("user_id", "2"));
        final RecyclerView days = album.findViewById(R.id.recyclerview);
        waitFor(() -> days.getAdapter().getItemCount() == 1);
        // The first fragment's view is the header; waiting on the owner's name there confirms the
        // owner's data has loaded before delete's visibility is checked.
        final View header = album.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> text(header.findViewById(R.id.txt_user_name)).equals("老李"));
        // In another user's album the delete control is GONE.
        assertEquals(View.GONE, cell((RecyclerView) cell(days, 0, R.id.recyclerChild), 0, R.id.tv_del).getVisibility());
    }

    @Test
    public void aboutShowsTheServersText() throws Exception {
        final MineAboutActivity about = screens.open(MineAboutActivity.class, null);
        // The about text arrives in the background and is put into the WebView with
        // loadDataWithBaseURL, so the test waits until the shadow has recorded that load.
        waitFor(() -> shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("微商+"));
    }
}
