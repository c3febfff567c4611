/*
 * Exercises the circle feeds, the post detail, search and comment-thread screens under Robolectric
 * against a test backend. setUp signs in two phone numbers and keeps the first one's id as poster
 * for seeding posts; tests that need the signed-in viewer read the current user id from
 * WxAppContext. setUp also sets the location to "全国" with city id "0", which matches the city most
 * seeded posts use. Posts are seeded through FeedsSupport.publish before a screen is opened or a
 * fragment is hosted; async loads are awaited by polling row counts or toasts; and row() lays out
 * and scrolls the list so a position's view holder exists. tearDown closes every screen opened
 * through screens.
 */
package com.ws.wsplus.ui.wscircle;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.Screens;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.ui.city.CityActivity;
import com.ws.wsplus.ui.mine.LeaveMessageActivity;
import com.ws.wsplus.ui.wscircle.hudong.HuDongListActivity;

import foundation.base.activity.SimpleWebviewActivity;

import io.rong.imkit.ConversationActivity;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private Backend backend;
    /**
     * User id of the first signed-in account; every seeded post is published under it.
     */
    private String poster;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        poster = TestSupport.login(backend, "13900000001").id;
        TestSupport.login(backend, "13900000002");
        // Both are static app-wide values; "全国" and "0" make the feed ask for every city, matching
        // the city id "0" the posts are seeded with.
        WxAppContext.setLocation("全国");
        WxAppContext.setCityId("0");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** CircleFragment as TabMainActivity's first tab shows it. */
    private FragmentActivity circle() {
        // Hosts the fragment in an activity through Screens, so its views can be found from the
        // returned host.
        return screens.host(new CircleFragment());
    }

    private static RecyclerView list(Activity host) {
        return (RecyclerView) host.findViewById(R.id.recyclerview);
    }

    private static int rows(Activity host) {
        return list(host).getAdapter().getItemCount();
    }

    /**
     * Lays the window out at 480x800 first, so the list has a size to scroll in. It then scrolls
     * to the position and lays out again, so the holder for that position is bound; without the
     * second layout findViewHolderForAdapterPosition can return null.
     */
    private static View row(Activity host, int position, int id) {
        FeedsSupport.layout(host.getWindow().getDecorView());
        RecyclerView list = list(host);
        list.scrollToPosition(position);
        FeedsSupport.layout(host.getWindow().getDecorView());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void businessFeedPagesRefreshesAndOpensItsEntries() throws Exception {
        // Twelve 微商圈 posts, more than one page, plus one 微友圈 post that must not appear in this
        // first feed.
        for (int i = 1; i <= 12; i++) {
            FeedsSupport.publish(poster, "商品" + i, 1, "0", 0);
        }
        FeedsSupport.publish(poster, "好友动态", 0, "0", 0);
        final FragmentActivity host = circle();
        // The first page holds 10 rows, with the newest post on top.
        waitFor(() -> rows(host) == 10);
        assertEquals("商品12", text(row(host, 0, R.id.txt_business_info)));
        // Posts are seeded with goods_price 1990.0, shown as "19.90", that is 1990 / 100 with two
        // decimals.
        assertEquals("19.90", text(row(host, 0, R.id.txt_price)));
        SmartRefreshLayout refresh = (SmartRefreshLayout) host.findViewById(R.id.refresh_layout);
        assertTrue(refresh.isEnableLoadmore());

        // Scrolling to the end loads page two, which has only the 2 remaining posts.
        FeedsSupport.scrollToEnd(host.getWindow().getDecorView(), list(host));
        waitFor(() -> rows(host) == 12);
        assertTrue("a short page leaves load-more on", refresh.isEnableLoadmore());
        // A third load returns no rows, and only that turns load-more off.
        FeedsSupport.scrollToEnd(host.getWindow().getDecorView(), list(host));
        waitFor(() -> !refresh.isEnableLoadmore());
        assertEquals(12, rows(host));

        // A newer post appears only after a refresh, which must replace the list with a fresh
        // first page of 10.
        FeedsSupport.publish(poster, "最新商品", 1, "0", 0);
        FeedsSupport.layout(host.getWindow().getDecorView());
        // The refresh layout only pulls from its top, so the list is put back at position 0 and
        // laid out before the drag.
        list(host).scrollToPosition(0);
        FeedsSupport.layout(host.getWindow().getDecorView());
        FeedsSupport.pullDown(refresh);
        waitFor(() -> rows(host) == 10 && "最新商品".equals(text(row(host, 0, R.id.txt_business_info))));
        assertTrue(refresh.isEnableLoadmore());

        // The txt_wihudong view opens HuDongListActivity.
        host.findViewById(R.id.txt_wihudong).performClick();
        assertEquals(HuDongListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        row(host, 0, R.id.rel_root).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A row opened from this feed tells the detail screen it came from 微商圈.
        assertEquals(HomeType.微商圈, detail.getSerializableExtra("homeType"));

        // Switching to the 微友圈 tab shows only the single friend post and hides the banner area.
        host.findViewById(R.id.radio_wy).performClick();
        // Runs the tab switch's posted work before polling for the new rows.
        ShadowLooper.idleMainLooper();
        waitFor(() -> rows(host) == 1);
        assertEquals("好友动态", text(row(host, 0, R.id.txt_business_info)));
        assertEquals(View.GONE, host.findViewById(R.id.adv_content).getVisibility());

        // A pager or the back stack destroys a tab's view and makes it again, the fragment kept.
        for (android.support.v4.app.Fragment tab : new android.support.v4.app.Fragment[]{
                cn.rongcloud.im.ui.circle.BusinessCircleFragment.getBusinessCircleFragment(HomeType.微商圈),
                cn.rongcloud.im.ui.circle.FriendCircleFragment.getFriendCircleFragment(HomeType.微友圈)}) {
            // Each tab is hosted on its own, then detached and attached again, which destroys and
            // rebuilds its view while the fragment instance stays; it must still be subscribed to
            // the default EventBus afterwards.
            android.support.v4.app.FragmentManager manager = screens.host(tab).getSupportFragmentManager();
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
            assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(tab));
        }
    }

    @Test
    public void pickingACityReloadsTheFeedAndAnEmptyCityShowsTheEmptyView() throws Exception {
        // Seeds one post in each of two cities; the nationwide feed shows both.
        FeedsSupport.publish(poster, "北京的货", 1, "110100", 0);
        FeedsSupport.publish(poster, "上海的货", 1, "310100", 0);
        final FragmentActivity host = circle();
        waitFor(() -> rows(host) == 2);
        assertEquals("全国", text(host.findViewById(R.id.tv_select_city)));

        pickCity(host, "北京");
        // After 北京 is picked, only the post with its city id "110100" remains, and that id is also
        // stored as the app's location id.
        waitFor(() -> rows(host) == 1);
        assertEquals("北京的货", text(row(host, 0, R.id.txt_business_info)));
        assertEquals("北京", text(host.findViewById(R.id.tv_select_city)));
        assertEquals("110100", WxAppContext.getLocationId());

        // 深圳 has no posts, so the list empties and the empty view is shown.
        pickCity(host, "深圳");
        waitFor(() -> rows(host) == 0);
        assertTrue(host.findViewById(R.id.empty_text).isShown());
    }

    /**
     * Taps the city label, which starts CityActivity for a result. It then clicks each row whose
     * item equals the name; if no row matches, nothing is clicked and the picker-finishing check
     * fails. The picker's result is passed back to the host, and the main looper is idled so the
     * reload it triggers is posted and run.
     */
    private void pickCity(FragmentActivity host, String name) {
        host.findViewById(R.id.tv_select_city).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        CityActivity picker = screens.open(CityActivity.class, request.intent);
        ListView cities = (ListView) picker.findViewById(R.id.list_city);
        for (int i = 0; i < cities.getCount(); i++) {
            if (name.equals(cities.getItemAtPosition(i))) {
                cities.performItemClick(cities, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void collectingAPostOnceAndOpeningItsComments() throws Exception {
        String id = FeedsSupport.publish(poster, "可收藏", 1, "0", 0);
        final FragmentActivity host = circle();
        waitFor(() -> rows(host) == 1);
        // The first tap collects the post; the server's collection search must then list this
        // post's id first.
        row(host, 0, R.id.txt_collect_num).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        JSONObject sc = TestSupport.post("seachsc", "page=1&type=1&user_id=" + WxAppContext.getInstance().getCurrentUserId());
        assertEquals(id, sc.getJSONArray("results").getJSONObject(0).getString("id"));
        // A second tap on the same row is refused with "已收藏" rather than collecting twice.
        row(host, 0, R.id.txt_collect_num).performClick();
        waitFor(() -> "已收藏".equals(toast()));

        row(host, 0, R.id.txt_comment).performClick();
        Intent comments = shadowOf(host).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), comments.getComponent().getClassName());
        // Comments open with type 1, the same type used for 微商圈 posts elsewhere in these tests.
        assertEquals(1, comments.getIntExtra("type", -1));
    }

    /**
     * Opens the detail for an id as a 微商圈 post and waits until the description is filled, the sign
     * that the post has loaded.
     */
    private GoodsDetailActivity detail(String id) throws Exception {
        Intent intent = new Intent().putExtra("id", id).putExtra("homeType", HomeType.微商圈);
        final GoodsDetailActivity screen = screens.open(GoodsDetailActivity.class, intent.setClassName("com.ws.wsplus", GoodsDetailActivity.class.getName()));
        waitFor(() -> ((TextView) screen.findViewById(R.id.t_intr)).length() > 0);
        return screen;
    }

    @Test
    public void detailShowsThePostAndConsultsItsPoster() throws Exception {
        String id = FeedsSupport.publish(poster, "详情商品", 1, "0", 0);
        GoodsDetailActivity screen = detail(id);
        assertEquals("产品详情", screen.getTitle().toString());
        assertEquals("详情商品", text(screen.findViewById(R.id.t_intr)));
        assertEquals("19.90", text(screen.findViewById(R.id.t_price)));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_image)).getAdapter().getItemCount());
        // The consult view shows on another user's post, and tapping it starts the chat screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.t_zixun).getVisibility());
        screen.findViewById(R.id.t_zixun).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void aDetailThatDidNotLoadIgnoresItsAlbumAndShareTaps() throws Exception {
        // The id "gone" matches no post, so the detail screen only toasts "产品不存在".
        Intent intent = new Intent().setClassName("com.ws.wsplus", GoodsDetailActivity.class.getName()).putExtra("id", "gone");
        GoodsDetailActivity screen = screens.open(GoodsDetailActivity.class, intent.putExtra("homeType", HomeType.微商圈));
        waitFor(() -> "产品不存在".equals(toast()));
        screen.findViewById(R.id.tv_good_info).performClick();
        screen.findViewById(R.id.title_right_img).performClick();
        // With no loaded post, neither tap may start anything.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void grabbingARedPacketOpensItOnceAndOnlyOnce() throws Exception {
        // A red count of 1 seeds a paid red packet of 150, shown later as "1.50".
        String id = FeedsSupport.publish(poster, "红包商品", 1, "0", 1);
        GoodsDetailActivity screen = detail(id);
        // The red-packet dialog appears after a delay, so the main looper is run 600 ms ahead
        // before reading the latest dialog.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已有0人领取了TA的红包", text(dialog.findViewById(R.id.tv_tip)));
        // The dialog's horizontal margin must be a fraction of the width below 1.
        assertTrue("a fraction of the width", dialog.getWindow().getAttributes().horizontalMargin < 1);
        dialog.findViewById(R.id.tv_fetch).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        RedPActivity red = screens.open(RedPActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("吸引红包", red.getTitle().toString());
        assertEquals("1.50", text(red.findViewById(R.id.tv_money)));

        // A second detail screen for the same post must show one grab so far, and a further grab
        // only toasts "您已领取过该红包".
        GoodsDetailActivity again = detail(id);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("已有1人领取了TA的红包", text(dialog.findViewById(R.id.tv_tip)));
        dialog.findViewById(R.id.tv_fetch).performClick();
        waitFor(() -> "您已领取过该红包".equals(toast()));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void sharingToMomentsEndsInTheFailureToast() throws Exception {
        GoodsDetailActivity screen = detail(FeedsSupport.publish(poster, "分享商品", 1, "0", 0));
        screen.findViewById(R.id.title_right_img).performClick();
        // The share choices appear in a popup window rather than a dialog, so the popup's content
        // view is fetched from the application's shadow.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_pyq).performClick();
        // Only the ending of the toast is fixed, so the check uses endsWith.
        waitFor(() -> toast() != null && toast().endsWith("分享失败"));
    }

    @Test
    public void searchFindsPostsByKeywordWithTheChosenTab() throws Exception {
        String dress = FeedsSupport.publish(poster, "红色连衣裙", 1, "0", 0);
        // Collecting the dress once gives it the most collections, which decides its place under
        // the tab that is picked first.
        TestSupport.post("addsc", "type=1&product_id=" + dress + "&user_id=" + poster);
        FeedsSupport.publish(poster, "蓝色衬衫", 0, "0", 0);
        FeedsSupport.publish(poster, "红色围巾", 0, "0", 0);
        final SearchActivity screen = screens.open(SearchActivity.class, null);
        // tv_search_qd is tapped before typing, to choose the search type.
        screen.findViewById(R.id.tv_search_qd).performClick();
        EditText keyword = (EditText) screen.findViewById(R.id.et_search);
        keyword.setText("红色");
        // Once text is typed, the cancel view reads "搜索", and tapping it runs the search instead
        // of closing.
        assertEquals("搜索", text(screen.findViewById(R.id.tv_cancel)));
        screen.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // The two posts containing "红色" are found, one from each circle, while "蓝色衬衫" is left out.
        waitFor(() -> list(screen) != null && rows(screen) == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_serche).getVisibility());
        assertEquals("the tab picked first (most collected) orders the results", "红色连衣裙", text(row(screen, 0, R.id.tv_desc)));
        assertEquals("19.90", text(row(screen, 0, R.id.txt_price)));
        row(screen, 0, R.id.root).performClick();
        // Rows opened from search tell the detail screen that they came from 其他.
        assertEquals(HomeType.其他, shadowOf(screen).getNextStartedActivity().getSerializableExtra("homeType"));

        keyword.setText("");
        screen.findViewById(R.id.tv_search_main).performClick();
        // Searching with an empty keyword only toasts "请输入搜索关键词".
        assertEquals("请输入搜索关键词", toast());
        // With the keyword empty, the same view closes the screen.
        screen.findViewById(R.id.tv_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchingTheSearchTypeAfterLoadingMoreShowsItsFirstPage() throws Exception {
        // Thirteen matches: a first page of 10, then 3 more after loading.
        for (int i = 1; i <= 13; i++) {
            FeedsSupport.publish(poster, "红色" + i, 1, "0", 0);
        }
        final SearchActivity screen = screens.open(SearchActivity.class, null);
        ((EditText) screen.findViewById(R.id.et_search)).setText("红色");
        screen.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> list(screen) != null && rows(screen) == 10);
        FeedsSupport.scrollToEnd(screen.getWindow().getDecorView(), list(screen));
        waitFor(() -> rows(screen) == 13);
        // Switching the search type must reload from page one, going back to 10 rows rather than
        // keeping all 13.
        screen.findViewById(R.id.tv_search_main).performClick();
        waitFor(() -> rows(screen) != 13);
        assertEquals(10, rows(screen));
        SearchFragment results = (SearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.search_content);
        // Rows are bound under holder type 2 and then under type 1 again; after that switch back,
        // row 0 must show the newest match, "红色13".
        results.changeHolder(2);
        row(screen, 0, R.id.root);
        results.changeHolder(1);
        assertEquals("红色13", text(row(screen, 0, R.id.tv_desc)));
    }

    @Test
    public void aRowReusedForAnotherPostShowsItsPropertiesClosed() throws Exception {
        for (int i = 1; i <= 5; i++) {
            FeedsSupport.publish(poster, "好友" + i, 0, "0", 0);
        }
        final FragmentActivity host = screens.host(new WyFragment());
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_wy_list);
        // More than 5 items are awaited for the 5 seeded posts, so the adapter holds at least one
        // row besides the posts.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
        FeedsSupport.layout(host.getWindow().getDecorView());
        View first = list.getChildAt(0);
        // Expands the first row's properties before the row's view is scrolled away and reused.
        first.findViewById(R.id.tv_good_info).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_info).getVisibility());
        for (int i = 0; i < 4; i++) {
            list.scrollBy(0, 800);
        }
        // Four scrolls of 800 pixels send the first row's view off screen, and it comes back bound
        // to position 4.
        assertEquals(4, list.getChildAdapterPosition(first));
        // A reused view must show its properties closed, even though its former post had them
        // open.
        assertEquals(View.GONE, first.findViewById(R.id.layout_info).getVisibility());
    }

    @Test
    public void tappingABannerOpensItsPage() throws Exception {
        final FragmentActivity host = circle();
        final View banner = host.findViewById(R.id.convenientBanner);
        // The banner's images load asynchronously, so the wait lasts until an image view exists.
        waitFor(() -> banner.findViewById(R.id.glide_image) != null);
        FeedsSupport.layout(host.getWindow().getDecorView());
        banner.findViewById(R.id.glide_image).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app-host.example/guide.html", page.getStringExtra("url"));
        // The page and each row's image are served.
        assertTrue(new java.util.Scanner(new URL(page.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next().contains("微商+ 新手指南"));
        JSONArray rows = TestSupport.post("homeBanner", "{}").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            // Each banner entry's proimgStr must be served and decode to a bitmap.
            assertNotNull(BitmapFactory.decodeStream(new URL(rows.getJSONObject(i).getString("proimgStr")).openStream()));
        }
    }

    @Test
    public void replyingInACommentThreadShowsTheReply() throws Exception {
        String id = FeedsSupport.publish(poster, "留言商品", 1, "0", 0);
        String me = WxAppContext.getInstance().getCurrentUserId();
        // The signed-in viewer leaves a message on the poster's post, so the thread has one entry
        // to reply to.
        TestSupport.post("leaveMessage", "user_id=" + me + "&friend_id=" + poster + "&micro_circle_id=" + id + "&type=1&context=还有货吗");
        com.ws.wsplus.bean.circle.WsCircleModel model = foundation.util.JSONUtils.getObject(
                TestSupport.post("searchwsDetail", "id=" + id), com.ws.wsplus.bean.circle.WsCircleModel.class);
        final LiuyanDetailActivity screen = screens.open(LiuyanDetailActivity.class,
                new Intent().setClassName("com.ws.wsplus", LiuyanDetailActivity.class.getName()).putExtra("data", model));
        final RecyclerView thread = (RecyclerView) screen.findViewById(R.id.rv_wy_list);
        waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.t_zixun).getVisibility());
        FeedsSupport.layout(screen.getWindow().getDecorView());
        View message = thread.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("还有货吗", text(message.findViewById(R.id.t_content)));
        // Tapping a message opens the reply dialog, whose input and confirm share their ids with
        // the property dialog in PublishTest.
        message.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("回复留言", text(dialog.findViewById(R.id.t_title)));
        ((EditText) dialog.findViewById(R.id.et_input_style)).setText("有的");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "留言成功".equals(toast()));
        // Each poll lays the window out again, so the rebound row is read after the reply reloads
        // the thread.
        waitFor(() -> {
            FeedsSupport.layout(screen.getWindow().getDecorView());
            RecyclerView.ViewHolder holder = thread.findViewHolderForAdapterPosition(0);
            return holder != null && text(holder.itemView.findViewById(R.id.t_others)).contains("有的");
        });
    }
}
