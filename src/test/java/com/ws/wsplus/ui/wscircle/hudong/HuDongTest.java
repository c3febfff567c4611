/*
 * Robolectric tests drive the 微互动 list, detail and "my" screens against the backend that
 * CircleScreens provides. Each test switches the signed-in user with screens.as, opens activities,
 * and polls view or toast state with waitFor. Some tests call backend endpoints directly through
 * screens.call, and some overwrite stored rows, such as end_time, to force ended or nearly ended
 * countdowns. setUp publishes one paid interaction as the seller, and most tests reuse its id. The
 * list tests expect ten rows on page one, and scrolling to the bottom loads the rest.
 */
package com.ws.wsplus.ui.wscircle.hudong;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.ui.wscircle.CircleScreens;

import io.rong.imkit.ConversationActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The 微互动 list and its countdown, a detail (consult, forward while it has room), my interactions and forwards. */
@RunWith(RobolectricTestRunner.class)
public class HuDongTest {
    /**
     * A new harness is built in setUp and closed in tearDown, so the backend and user state of one
     * test do not carry into the next.
     */
    private CircleScreens screens;
    /**
     * User id of the publisher, returned by as for phone 13800000021. Tests that later sign in as
     * 13800000022 act as a different user viewing this seller's items.
     */
    private String seller;
    /**
     * Id of the interaction published in setUp. open() loads it, and several tests move its
     * end_time into the past.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        screens = new CircleScreens();
        seller = screens.as("13800000021");
        // The detail helper open() waits for the intro "转发有奖" as its sign that loading finished.
        id = publish("转发有奖", "1");
    }

    /**
     * Pays a charge of 150 through paidCharge first, then publishes with that charge's id and
     * returns the response's "data" as the new item id. Amounts are in cents: goods_price 9900
     * shows as "99.00", brokerage_price 500 as "佣金￥5.00", and interactive_price 150 as "推广费￥1.50".
     * inventory_count "1" caps the item at one forward, which is why rows read "互动人数0/1".
     */
    private String publish(String intro, String category) throws Exception {
        String charge = screens.paidCharge("createwhd", seller, 150);
        JSONObject item = new JSONObject().put("user_id", seller).put("category1_id", category).put("introduction", intro)
                .put("goods_price", 9900).put("brokerage_price", 500).put("interactive_price", 150).put("inventory_count", "1")
                .put("imglist", new JSONArray().put(new JSONObject().put("file_url", "http://app-host.example/files/h.jpg")));
        return screens.call("publishwhd?paytype=1&chargeId=" + charge, item).getString("data");
    }

    /**
     * Reads the text of view id in row position. A view that is not a TextView fails here with a
     * ClassCastException.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) CircleScreens.cell(list, position, id)).getText().toString();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /**
     * nowCount tells the detail how many have already interacted. With inventory 1, passing "1"
     * makes the item full. The method returns only once the intro text is shown.
     */
    private HuDongDetailActivity open(String nowCount) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuDongDetailActivity.class)
                .putExtra("id", id).putExtra("nowCount", nowCount);
        final HuDongDetailActivity screen = screens.open(HuDongDetailActivity.class, intent);
        waitFor(() -> "转发有奖".equals(((TextView) screen.findViewById(R.id.t_intr)).getText().toString()));
        return screen;
    }

    @Test
    public void anotherUserConsultsAndForwardsUntilItIsFull() throws Exception {
        String buyer = screens.as("13800000022");
        // Opened as the buyer set on the previous line, so the consult and forward buttons are
        // visible (see the last test for the seller's view).
        HuDongDetailActivity screen = open("0");
        assertEquals("佣金￥5.00", ((TextView) screen.findViewById(R.id.txt_yongjin)).getText().toString());
        assertEquals("99.00", ((TextView) screen.findViewById(R.id.t_price)).getText().toString());

        screen.findViewById(R.id.ll_zixun).performClick();
        // Consulting starts a chat screen whose target id is the seller's user id.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(seller, chat.getStringExtra(ConversationActivity.EXTRA_TARGET_ID));

        screen.findViewById(R.id.ll_zhuangfa).performClick();
        // The forward button opens a popup. Choosing ll_ws records a forward, which searchMyzf
        // then reports with hdcount 1.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_ws).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject forward = screens.call("searchMyzf?page=1&user_id=" + buyer, null).getJSONArray("results").getJSONObject(0);
        assertEquals(id, forward.getString("id"));
        assertEquals("1", forward.getString("hdcount"));

        // nowCount "1" equals the inventory of 1, so a forward click shows the "full" toast
        // instead of a popup.
        HuDongDetailActivity full = open("1");
        full.findViewById(R.id.ll_zhuangfa).performClick();
        assertEquals("互动人数已满", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDetailOpenedByItsIdAloneForwardsAndOneNotLoadedIgnoresShare() throws Exception {
        screens.as("13800000022");
        // A bare Activity acts as the caller, so screens.next can pick up the detail that
        // launchDetail starts with only an id.
        android.app.Activity caller = screens.open(android.app.Activity.class, null);
        HuDongDetailActivity.launchDetail(caller, id);
        final HuDongDetailActivity screen = screens.next(caller, HuDongDetailActivity.class);
        // The forward button is waited on with isShown, because it appears only after the detail
        // has loaded.
        waitFor(() -> screen.findViewById(R.id.ll_zhuangfa).isShown());
        screen.findViewById(R.id.ll_zhuangfa).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // No item has the id "gone", so loading fails with the "互动不存在" toast.
        HuDongDetailActivity.launchDetail(caller, "gone");
        HuDongDetailActivity gone = screens.next(caller, HuDongDetailActivity.class);
        waitFor(() -> "互动不存在".equals(ShadowToast.getTextOfLatestToast()));
        gone.findViewById(R.id.title_right_img).performClick();
        // The latest popup is still the one from the loaded detail, which shows that sharing on
        // the unloaded detail opened nothing.
        assertEquals(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aRowReusedForAnEndedItemStopsTheOldCountdownAndAPublishReloadsPageOne() throws Exception {
        // The setUp item plus ten more are moved into the past, and one running item is published
        // last: twelve items in all, ten of them on page one.
        screens.backend.hudong.interaction(id).put("end_time", "2000-01-01 00:00:00");
        for (int i = 0; i < 10; i++) {
            screens.backend.hudong.interaction(publish("结束" + i, "1")).put("end_time", "2000-01-01 00:00:00");
        }
        publish("进行中", "1");
        HuDongListActivity screen = screens.open(HuDongListActivity.class, null);
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        CircleScreens.firstRowShown(screen, list);
        // The test expects row 0 to be the running item, and keeps a reference to its view to
        // follow it through recycling.
        View running = list.getChildAt(0);
        // Six row heights scroll that view off screen, so the adapter rebinds it to an ended item
        // further down.
        for (int i = 0; i < 6; i++) {
            list.scrollBy(0, running.getHeight());
        }
        assertTrue("the running row's view now shows an ended item", list.getChildAdapterPosition(running) > 0);
        // Letting one second pass on the main looper would tick a countdown still tied to the
        // view. Hours staying GONE shows the old countdown stopped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, running.findViewById(R.id.txt_hour).getVisibility());

        // Scrolling to the bottom loads page two, giving 10 + 2 = 12 rows.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // A publish event reloads the list. Ten rows afterwards means page one replaced the list,
        // rather than a reload of the loaded page or an append.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.ws.wsplus.bean.event.PublishWsSuccessEvent());
        waitFor(() -> list.getAdapter().getItemCount() != 12);
        assertEquals(10, list.getAdapter().getItemCount());

        // An item of the second page ends while shown: the reload is page 1 too.
        screens.backend.hudong.interaction(id).put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 5000)));
        // Scrolling up and back down after the reload triggers loading page two again.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 100000);
        // The setUp item now ends five seconds from now. Up to eight real seconds, each followed
        // by a looper tick, let its countdown reach zero and trigger a reload.
        for (int i = 0; i < 8 && list.getAdapter().getItemCount() == 12; i++) {
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        waitFor(() -> list.getAdapter().getItemCount() != 12);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAForwardAfterLoadingMoreReloadsPageOne() throws Exception {
        String buyer = screens.as("13800000022");
        // The buyer forwards the setUp item and then ten more, eleven forwards in all, so the
        // forwards tab pages as 10 then 1.
        screens.call("shareToWS?type=1&id=" + id + "&userId=" + buyer, null);
        for (int i = 0; i < 10; i++) {
            screens.call("shareToWS?type=1&id=" + publish("转发" + i, "1") + "&userId=" + buyer, null);
        }
        MyHuDongActivity theirs = screens.open(MyHuDongActivity.class, null);
        // ll_zhuanfa switches the screen to the forwards tab.
        theirs.findViewById(R.id.ll_zhuanfa).performClick();
        final RecyclerView forwards = theirs.findViewById(R.id.recyclerview);
        waitFor(() -> forwards.getAdapter().getItemCount() == 10);
        CircleScreens.firstRowShown(theirs, forwards);
        forwards.scrollBy(0, 100000);
        waitFor(() -> forwards.getAdapter().getItemCount() == 11);
        forwards.scrollToPosition(0);
        // Deleting row 0 drops the count to ten either way. The check that row 0 then shows "转发8"
        // expects the forwards newest first, so "转发9" was removed and page one reloaded.
        CircleScreens.cell(forwards, 0, R.id.tv_delete).performClick();
        waitFor(() -> forwards.getAdapter().getItemCount() == 10);
        assertEquals("转发8", text(forwards, 0, R.id.txt_business_info));
    }

    @Test
    public void theListCountsDownShowsEndedItemsAndFiltersByCategory() throws Exception {
        // This item is in category "2", while the setUp item is in "1", so a filter can separate
        // them.
        String running = publish("美妆互动", "2");
        screens.backend.hudong.interaction(id).put("end_time", "2000-01-01 00:00:00");
        // Ends 2h 30m 30s from now. After one second of looper time the row shows hours "02" and
        // minutes "30".
        long end = System.currentTimeMillis() + (2 * 3600 + 30 * 60 + 30) * 1000L;
        screens.backend.hudong.interaction(running).put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)));
        HuDongListActivity screen = screens.open(HuDongListActivity.class, null);
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue("the rows show below the banner", CircleScreens.firstRowShown(screen, list));
        assertEquals("美妆互动", text(list, 0, R.id.txt_business_info));
        assertEquals("佣金￥5.00", text(list, 0, R.id.txt_yongjin));
        assertEquals("推广费￥1.50", text(list, 0, R.id.tv_tuiguang));
        // "0/1" means no forwards yet out of an inventory of 1.
        assertEquals("互动人数0/1", text(list, 0, R.id.tv_renshu));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("02", text(list, 0, R.id.txt_hour));
        assertEquals("30", text(list, 0, R.id.txt_minute));
        // The ended setUp item sits in row 1, labelled 活动结束, with its hour field hidden.
        assertEquals("活动结束", text(list, 1, R.id.txt_date));
        assertEquals(View.GONE, CircleScreens.cell(list, 1, R.id.txt_hour).getVisibility());

        screen.findViewById(R.id.title_right).performClick();
        // Picking category index 1 leaves only the category "2" item and titles the button 美妆护肤.
        // Index 9 below brings back 全部 and both rows.
        screens.pickCategory(screen, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("美妆护肤", ((TextView) screen.findViewById(R.id.title_right)).getText().toString());
        screen.findViewById(R.id.title_right).performClick();
        screens.pickCategory(screen, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("全部", ((TextView) screen.findViewById(R.id.title_right)).getText().toString());

        // Tapping a row opens the detail with that item's id and a nowCount of "0".
        CircleScreens.cell(list, 0, R.id.ll_view).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HuDongDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(running, detail.getStringExtra("id"));
        assertEquals("0", detail.getStringExtra("nowCount"));
    }

    @Test
    public void thePublisherSeesWhoForwardedAndTheForwarderDeletesTheForward() throws Exception {
        String buyer = screens.as("13800000022");
        screens.call("shareToWS?type=1&id=" + id + "&userId=" + buyer, null);
        // Back to the seller, who sees the item he published and who forwarded it.
        screens.as("13800000021");
        MyHuDongActivity mine = screens.open(MyHuDongActivity.class, null);
        final RecyclerView list = mine.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(text(list, 0, R.id.txt_date).startsWith("发布时间：20"));
        assertEquals("互动人数1/1", text(list, 0, R.id.tv_renshu));
        // Tapping the count reveals the row's grid of forwarders, whose first cell shows the
        // buyer's phone as the user name.
        CircleScreens.cell(list, 0, R.id.tv_renshu).performClick();
        View people = CircleScreens.cell(list, 0, R.id.gridview_hudong);
        assertEquals(View.VISIBLE, people.getVisibility());
        GridView grid = (GridView) people;
        assertEquals("13800000022", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txt_user_name)).getText().toString());

        screens.as("13800000022");
        MyHuDongActivity theirs = screens.open(MyHuDongActivity.class, null);
        final RecyclerView forwards = theirs.findViewById(R.id.recyclerview);
        // For the buyer the forwards list stays hidden until the forwards tab is picked.
        waitFor(() -> !forwards.isShown());
        theirs.findViewById(R.id.ll_zhuanfa).performClick();
        assertEquals("我的转发", theirs.getTitle().toString());
        waitFor(() -> forwards.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, CircleScreens.cell(forwards, 0, R.id.tv_delete).getVisibility());
        CircleScreens.cell(forwards, 0, R.id.tv_delete).performClick();
        waitFor(() -> forwards.getAdapter().getItemCount() == 0);
        // The backend confirms the delete, not just the adapter.
        assertEquals(0, screens.call("searchMyzf?page=1&user_id=" + buyer, null).getJSONArray("results").length());
    }

    @Test
    public void thePublisherCannotConsultOrForwardOwnItem() throws Exception {
        // Still signed in as the seller from setUp, who opens his own item. Both consult and
        // forward are hidden.
        HuDongDetailActivity screen = open("0");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_zixun).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_zhuangfa).getVisibility());
    }
}
