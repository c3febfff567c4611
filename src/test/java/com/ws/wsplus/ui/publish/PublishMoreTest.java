/*
 * Robolectric tests drive three publish screens (a paid interaction, an off-good sold beyond the
 * free one, and a team product) through their validation toasts, failing uploads, declined and
 * accepted payments, and then check what the fake backend stored. Each test gets a fresh
 * CircleScreens, which logs in a user, opens screens and exposes the backend. The test registers
 * itself on EventBus to count publish-success events and, through onPaid, to break the network
 * only after a payment event. Network failure is simulated by pointing the http.proxyPort system
 * property at port 1. Because that property, the payment answer and the EventBus registration are
 * process-wide, tearDown resets all three.
 */
package com.ws.wsplus.ui.publish;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.Screens;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.bean.event.PublishWsSuccessEvent;
import com.ws.wsplus.eventbus.WxPayEvent;
import com.ws.wsplus.ui.wscircle.CircleScreens;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import payment.Payments;

/** Publishing a 微互动 (paid), a 微甩货 (annual fee beyond the free one) and a team product. */
@RunWith(RobolectricTestRunner.class)
public class PublishMoreTest {
    /**
     * Rebuilt in setUp and closed in tearDown, so screens and backend records never leak between
     * tests.
     */
    private CircleScreens screens;
    /**
     * User id returned by logging in; the stored user_id fields and feePaidUntil keys are compared
     * against it.
     */
    private String me;
    /**
     * Collects the PublishWsSuccessEvent instances posted during one test; the paid-interaction
     * test expects exactly one after all its failed attempts.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Set only by uploadsFail for the interaction screen, so that payment can succeed first and
     * the network breaks afterwards.
     */
    private boolean networkFailsOncePaid;

    @Before
    public void setUp() throws Exception {
        screens = new CircleScreens();
        me = screens.as("13800000011");
        // Registration is needed for onEvent and onPaid to receive anything; tearDown undoes it so
        // later tests don't deliver to a dead instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Payments go back to not paid, the state the declined-payment steps rely on.
        Payments.answerPaid(false);
        // Restores the backend port in case a test stopped between breaking the network and
        // restoring it.
        System.setProperty("http.proxyPort", String.valueOf(screens.backend.port()));
        screens.closeAll();
    }

    @Subscribe
    public void onEvent(PublishWsSuccessEvent event) {
        events.add(event);
    }

    /**
     * With priority 1 this runs ahead of default-priority subscribers of the same WxPayEvent, so
     * the proxy is already broken when they handle it.
     */
    @Subscribe(priority = 1)
    public void onPaid(WxPayEvent event) {
        if (networkFailsOncePaid) {
            System.setProperty("http.proxyPort", "1");
        }
    }

    /** Taps publish (and WeChat Pay where the screen asks for it); it fails with nothing stored. */
    private static void publishFails(Activity screen, Callable<List<JSONObject>> stored) throws Exception {
        // Publish is clicked with no wait; any asynchronous work is left for
        // PublishTest.publishFailed to observe.
        screen.findViewById(R.id.bt_publish).performClick();
        // Only the interaction screen opens a payment dialog on publish; the other screens go
        // straight to upload.
        if (screen instanceof PublishHuDongActivity) {
            ShadowDialog.getLatestDialog().findViewById(R.id.layout_wxpay).performClick();
        }
        PublishTest.publishFailed(screen, stored);
    }

    /** Three failed publishes: a video and no photo (the server refuses it); the photo back and the video's file gone (its
     *  upload fails); no video and the network gone, once paid where the screen asks for it (the photo's upload fails). */
    private void uploadsFail(Activity screen, String photo, Callable<List<JSONObject>> stored) throws Exception {
        // The media grid whose cells are removed by position below.
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        String video = PublishTest.recordVideo(screen, "video");
        // Removing cell 1 leaves the video with no photo, the case the server refuses.
        Screens.cell(grid, 1, R.id.delete).performClick();
        publishFails(screen, stored);
        screens.pickPhotos(screen, photo);
        // The grid still lists the video, but its file is gone from disk, so its upload fails.
        new File(video).delete();
        publishFails(screen, stored);
        // Cell 0 is the video here; removing it leaves only the photo.
        Screens.cell(grid, 0, R.id.delete).performClick();
        // The interaction screen must pass payment before uploading, so the break is deferred to
        // onPaid; the caller must already have set Payments.answerPaid(true).
        if (screen instanceof PublishHuDongActivity) {
            networkFailsOncePaid = true;
        } else {
            System.setProperty("http.proxyPort", "1");
        }
        publishFails(screen, stored);
        // Clearing the flag and restoring the port lets the caller's next publish succeed.
        networkFailsOncePaid = false;
        System.setProperty("http.proxyPort", String.valueOf(screens.backend.port()));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The toast is read straight after the click, so the check this expects must happen
     * synchronously inside the click handler.
     */
    private static void publishExpecting(Activity screen, String toast) {
        screen.findViewById(R.id.bt_publish).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishesAPaidInteractionAfterTheChecks() throws Exception {
        String photo = TestSupport.imageFile("h.jpg");
        PublishHuDongActivity screen = screens.open(PublishHuDongActivity.class, null);
        PublishTest.tagRowsKeepTheirValues(screen, screen::getItems);
        // The checks run in a fixed order: description, photo, price, commission, interaction
        // amount, category, then people. Each field filled in below exposes the next missing one.
        publishExpecting(screen, "描述不能为空");
        type(screen, R.id.miaoshu, "转发有奖");
        publishExpecting(screen, "图片不能为空");
        screens.pickPhotos(screen, photo);
        publishExpecting(screen, "产品价格不能为空");
        type(screen, R.id.edt_good_price, "99");
        publishExpecting(screen, "佣金不能为空");
        type(screen, R.id.edt_get_price, "5");
        publishExpecting(screen, "互动金额不能为空");
        type(screen, R.id.edt_hudong_price, "1.5");
        publishExpecting(screen, "类目不能为空");
        screen.findViewById(R.id.ll_type).performClick();
        screens.pickCategory(screen, 1);
        assertEquals("美妆护肤", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        // A people count of "0" is rejected with the same kind of message as an empty one.
        type(screen, R.id.edt_hudong_people, "0");
        publishExpecting(screen, "互动人数不能为空或0");
        type(screen, R.id.edt_hudong_people, "2");

        // Payments still answer not paid here, so WeChat Pay ends in the unfinished toast and
        // nothing is stored.
        screen.findViewById(R.id.bt_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_wxpay).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screens.backend.hudong.all().isEmpty());

        Payments.answerPaid(true);
        uploadsFail(screen, photo, screens.backend.hudong::all);
        screen.findViewById(R.id.bt_publish).performClick();
        // The successful publish pays through the other channel, Alipay.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_alipay).performClick();
        waitFor(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The picked photo on disk still has its 120000-byte length after being uploaded.
        assertEquals(120000, new File(photo).length());
        JSONObject item = screens.backend.hudong.all().get(0);
        assertEquals(me, item.getString("user_id"));
        // The category picked at index 1 is stored with category1_id "2".
        assertEquals("2", item.getString("category1_id"));
        // The amounts typed as "1.5" and "5" come back as two-decimal strings, "1.50" and "5.00".
        assertEquals("1.50", item.getString("interactive_priceStr"));
        assertEquals("5.00", item.getString("brokerage_priceStr"));
        // The interaction's people count, 2, is stored as inventory_count.
        assertEquals(2, item.getInt("inventory_count"));
        assertTrue(item.getString("chargeId").startsWith("ch_"));
        // One event in total: the declined payment and the three failed publishes posted none.
        assertEquals(1, events.size());
    }

    /** Opens the off-good screen as 微甩货's publish button does (no good id: a new one). */
    private PublishOffGoodActivity openOffGood() throws Exception {
        // A plain Activity serves as the caller so that launch's intent can be captured by
        // screens.next.
        Activity caller = screens.open(Activity.class, null);
        // An empty id makes the screen publish a new good instead of loading one.
        PublishOffGoodActivity.launch(caller, "");
        return screens.next(caller, PublishOffGoodActivity.class);
    }

    /** Fills the off-good screen (category, prices, stock, one photo and one property). */
    private PublishOffGoodActivity fillOffGood(String intro) throws Exception {
        // The description, photo, prices, stock and category are all filled in, so publish passes
        // every check.
        PublishOffGoodActivity screen = openOffGood();
        type(screen, R.id.miaoshu, intro);
        screens.pickPhotos(screen, TestSupport.imageFile("o.jpg"));
        type(screen, R.id.edt_old_price, "100");
        type(screen, R.id.edt_off_price, "59.9");
        type(screen, R.id.edt_num, "8");
        screen.findViewById(R.id.ll_type).performClick();
        screens.pickCategory(screen, 0);
        return screen;
    }

    @Test
    public void publishesOffGoodsAndAsksTheAnnualFeeBeyondTheFreeOne() throws Exception {
        PublishOffGoodActivity empty = openOffGood();
        publishExpecting(empty, "描述不能为空");
        type(empty, R.id.miaoshu, "清仓");
        publishExpecting(empty, "图片不能为空");

        PublishOffGoodActivity first = fillOffGood("第一件");
        PublishTest.tagRowsKeepTheirValues(first, first::getItems);
        // The first good is free, so no fee dialog appears and the failure comes from the photo
        // upload.
        System.setProperty("http.proxyPort", "1"); // the network fails: the photo's upload
        publishFails(first, screens.backend.offGoods::all);
        System.setProperty("http.proxyPort", String.valueOf(screens.backend.port()));
        first.findViewById(R.id.bt_publish).performClick();
        waitFor(first::isFinishing);
        JSONObject good = screens.backend.offGoods.all().get(0);
        // "59.9" is stored as "59.90", and category index 0 maps to 服装鞋包.
        assertEquals("59.90", good.getString("dumpedPriceStr"));
        assertEquals(8, good.getInt("inventoryCount"));
        assertEquals("服装鞋包", good.getString("category1Name"));
        assertEquals(120000, new File(Environment.getExternalStorageDirectory(), "DCIM/o.jpg").length());
        // Closing every screen makes the second good start from a freshly opened screen.
        screens.closeAll();

        final PublishOffGoodActivity second = fillOffGood("第二件");
        second.findViewById(R.id.bt_publish).performClick();
        // The fee dialog shows up asynchronously, so the test waits until a dialog with an OK
        // button exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        Dialog fee = ShadowDialog.getLatestDialog();
        // The second good triggers the annual fee dialog, titled 68.8/年.
        assertEquals("68.8/年", ((TextView) fee.findViewById(R.id.tv_title)).getText().toString());
        fee.findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.check_wx).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The declined payment leaves only the first good stored.
        assertEquals(1, screens.backend.offGoods.all().size());

        Payments.answerPaid(true);
        second.findViewById(R.id.bt_publish).performClick();
        // Without the != fee check, the old, already handled dialog would satisfy the wait at
        // once.
        waitFor(() -> ShadowDialog.getLatestDialog() != fee && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.check_alipay).performClick();
        waitFor(second::isFinishing);
        assertEquals(2, screens.backend.offGoods.all().size());
        // After payment, the user's fee is marked paid until some time in the future.
        assertTrue(screens.backend.offGoods.feePaidUntil().get(me) > System.currentTimeMillis());
    }

    @Test
    public void editingAnOffGoodKeepsItsPropertiesAndPhotos() throws Exception {
        // Prices are seeded in cents: the screen shows dumpedPrice 5000 as "50.00".
        JSONObject dump = new JSONObject().put("userId", me).put("category1Id", "1").put("goodsPrice", 10000)
                .put("dumpedPrice", 5000).put("inventoryCount", "3").put("introduction", "旧的")
                .put("imglist", new JSONArray().put(new JSONObject().put("file_url", "http://app-host.example/files/a.jpg"))
                        .put(new JSONObject().put("file_url", "http://app-host.example/files/b.jpg")))
                .put("propertylist", new JSONArray().put(new JSONObject().put("name", "颜色").put("pro_value", "红色")));
        // The good is seeded through the backend's publish call; its returned data is the new
        // good's id.
        String id = screens.call("publishwsh", dump).getString("data");

        Activity caller = screens.open(Activity.class, null);
        PublishOffGoodActivity.launch(caller, id);
        final PublishOffGoodActivity screen = screens.next(caller, PublishOffGoodActivity.class);
        // The existing good loads asynchronously; its description appearing signals the fields are
        // filled.
        waitFor(() -> "旧的".equals(((EditText) screen.findViewById(R.id.miaoshu)).getText().toString()));
        assertEquals("50.00", ((EditText) screen.findViewById(R.id.edt_off_price)).getText().toString());
        type(screen, R.id.edt_num, "2");
        screens.pickPhotos(screen, TestSupport.imageFile("new.jpg"));
        screen.findViewById(R.id.bt_publish).performClick();
        waitFor(screen::isFinishing);
        // Editing updates the same record: its stock becomes 2, its property is kept, the two old
        // image URLs stay first and in order, the new photo is appended as a third, and the good
        // count stays at 1.
        JSONObject good = screens.backend.offGoods.good(id);
        assertEquals(2, good.getInt("inventoryCount"));
        assertEquals("红色", good.getJSONArray("propertylist").getJSONObject(0).getString("pro_value"));
        JSONArray images = good.getJSONArray("imglist");
        assertEquals(3, images.length());
        assertEquals("http://app-host.example/files/a.jpg", images.getJSONObject(0).getString("file_url"));
        assertEquals("http://app-host.example/files/b.jpg", images.getJSONObject(1).getString("file_url"));
        assertEquals(1, screens.backend.offGoods.all().size());
    }

    @Test
    public void publishesATeamProductAndReturnsOk() throws Exception {
        JSONObject team = new JSONObject().put("user_id", me).put("group_name", "团").put("category1_id", "1")
                .put("categoryName", "服装鞋包").put("introduction", "简介").put("demand", "要求")
                .put("portrait_uri", "http://x/p.jpg").put("cover_url", "http://x/c.jpg").put("video_url", "http://x/v.mp4");
        // A group is created on the backend first; its id ties the product to the team.
        String groupId = screens.call("createGroup", team).getString("data");
        Activity caller = screens.open(Activity.class, null);
        PublishProductActivity.launch(caller, groupId, 100);
        // The screen is opened with the intent that launch started from the caller.
        PublishProductActivity screen = screens.open(PublishProductActivity.class, shadowOf(caller).getNextStartedActivity());
        publishExpecting(screen, "描述不能为空");
        type(screen, R.id.miaoshu, "招牌产品");
        publishExpecting(screen, "图片不能为空");
        String photo = TestSupport.imageFile("p.jpg");
        screens.pickPhotos(screen, photo);
        type(screen, R.id.edt_good_price, "35");
        // The price is typed before this check and the upload failures, so those failures happen
        // with a complete form.
        PublishTest.tagRowsKeepTheirValues(screen, screen::getItems);
        uploadsFail(screen, photo, screens.backend.teams::products);
        screen.findViewById(R.id.bt_publish).performClick();
        waitFor(screen::isFinishing);
        // On success the screen finishes with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject product = screens.backend.teams.products().get(0);
        assertEquals(groupId, product.getString("group_id"));
        assertEquals("招牌产品", product.getString("introduction"));
        // Unlike the other screens, the price is stored exactly as typed, "35", with no
        // two-decimal formatting.
        assertEquals("35", product.getString("goods_price"));
        assertFalse(product.getJSONArray("imglist").getJSONObject(0).getString("file_url").isEmpty());
        assertEquals(120000, new File(photo).length());
    }
}
