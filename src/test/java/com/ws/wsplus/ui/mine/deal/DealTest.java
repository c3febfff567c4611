/*
 * Robolectric tests of the deal screens: the deal list's seller and buyer tabs, the detail screen
 * from each side, and the send-goods screen with its scanner. Each test seeds deals straight into
 * the in-memory backend, often setting status fields by hand to skip steps. It then drives the
 * activities by clicks, hands activity results back through the shadows, and checks both the views
 * and the backend records. The shared ship helper covers the detail-to-send-goods round trip,
 * which serves both a first shipment and an exchange shipment.
 */
package com.ws.wsplus.ui.mine.deal;

import static com.ws.wsplus.TestSupport.waitFor;
import static com.ws.wsplus.ui.mine.MineSupport.cell;
import static com.ws.wsplus.ui.mine.MineSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import com.ws.wsplus.R;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.enums.DealType;
import com.ws.wsplus.ui.mine.MineSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealTest {
    private static final int SCAN = 0x0000c0de;
    /**
     * Opens the activities under test; tearDown closes them all so no screen outlives its test.
     */
    private final MineSupport screens = new MineSupport();
    private Backend backend;
    private UserModel me;
    /**
     * The counterparty's user id, passed to the detail screen as "userid"; the exchange test
     * repoints it once the other account logs in.
     */
    private String other;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // The first account is logged in and the second is only registered, so every screen here
        // runs as the first account until a test logs in again.
        me = TestSupport.login(backend, "13800000001");
        TestSupport.register(backend, "13800000002", "pass");
        // Written out literally rather than read from the backend, so it must equal the id the
        // backend gives the second registered account.
        other = "2";
        // Nicknames let the tests recognise whose name a screen shows; detail waits for the
        // nickname of other.
        backend.accounts.user(me.id).put("nickname", "小王");
        backend.accounts.user(other).put("nickname", "老李");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** A deal the buyer paid, to be shipped to a new address of the buyer. */
    private String deal(String buyer, String seller, long fen) throws Exception {
        // A one-slot array lets the callback lambda hand back the reply; waitFor polls it until
        // the address insert answers.
        final BaseRestApi[] done = new BaseRestApi[1];
        new UserModel(api -> done[0] = api).insertMyAddress(new JSONObject().put("user_id", buyer).put("name", "张三")
                .put("phone", "13900000000").put("address", "杭州文三路1号").put("type", 1).put("state", 0));
        waitFor(() -> done[0] != null);
        // The new address's id from the reply's "data" becomes the deal's shipping address; the
        // returned string is the deal id that detail and the backend lookups take.
        return backend.mine.openDeal(buyer, seller, fen, done[0].responseData.getString("data"), "尽快发货");
    }

    private DealDetailActivity detail(DealType side, String orderId) throws Exception {
        // Opens the detail screen as the given side of the deal; "userid" names the other party,
        // whose nickname the screen loads.
        final DealDetailActivity screen = screens.open(DealDetailActivity.class, new Intent()
                .putExtra("dealType", side).putExtra("id", orderId).putExtra("userid", other));
        // Waiting for the loaded nickname makes sure the deal details have arrived before the
        // caller reads any field.
        waitFor(() -> text(screen.findViewById(R.id.txt_user_name)).equals("老李"));
        return screen;
    }

    /** Ships the deal from its detail screen with a waybill scanned in the send-goods screen. */
    private void ship(DealDetailActivity screen, String title, String waybill) throws Exception {
        // The confirm button on the detail screen starts the send-goods screen for a result.
        screen.findViewById(R.id.tv_confirm).performClick();
        // Robolectric does not start the next activity itself, so the recorded for-result intent
        // is opened here and its result is later fed back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        final SendGoodsActivity send = screens.open(SendGoodsActivity.class, request.intent);
        assertEquals(title, send.getTitle().toString());
        // The scan button must start the app's scanner screen for a result; the next assertion
        // checks that it does.
        send.findViewById(R.id.tv_scan).performClick();
        Intent scanner = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(CustomScanActivity.class.getName(), scanner.getComponent().getClassName());
        // Delivers the scanner's result to the send screen with the waybill under the
        // "SCAN_RESULT" extra; the number field fills in asynchronously, hence the wait.
        shadowOf(send).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", waybill));
        waitFor(() -> text(send.findViewById(R.id.tv_number)).equals(waybill));
        send.findViewById(R.id.tv_confirm).performClick();
        // The send screen's result intent goes back to the detail screen, which submits the
        // shipment and then finishes; the toast is read only after that.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        waitFor(screen::isFinishing);
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsMyDealsAsSellerAndAsBuyer() throws Exception {
        // One deal in each direction: me as seller for 9950 fen and me as buyer for 100 fen; each
        // tab should list only its own deal.
        String sold = deal(other, me.id, 9950);
        deal(me.id, other, 100);
        MineDealActivity deals = screens.open(MineDealActivity.class, null);
        List<Fragment> tabs = deals.getSupportFragmentManager().getFragments();
        final RecyclerView selling = tabs.get(0).getView().findViewById(R.id.recyclerview);
        waitFor(() -> selling.getAdapter().getItemCount() == 1);
        assertEquals("老李", text(cell(selling, 0, R.id.txt_user_name)));
        assertEquals("99.50", text(cell(selling, 0, R.id.tv_money)));
        assertEquals("未发货", text(cell(selling, 0, R.id.tv_state)));
        // Tapping a row records the detail intent without opening it; its extras name the seller
        // side, the deal id and the buyer as the other party.
        cell(selling, 0, R.id.ll_root).performClick();
        Intent opened = shadowOf(deals).getNextStartedActivity();
        assertEquals(DealType.卖家, opened.getSerializableExtra("dealType"));
        assertEquals(sold, opened.getStringExtra("id"));
        assertEquals(other, opened.getStringExtra("userid"));

        ((ViewPager) deals.findViewById(R.id.nav_pager)).setCurrentItem(1);
        final RecyclerView buying = tabs.get(1).getView().findViewById(R.id.recyclerview);
        waitFor(() -> buying.getAdapter() != null && buying.getAdapter().getItemCount() == 1);
        // 100 fen is shown as 1.00.
        assertEquals("1.00", text(cell(buying, 0, R.id.tv_money)));
    }

    @Test
    public void theSellerAcceptsTheMoneyAndShipsWithAScannedWaybill() throws Exception {
        String order = deal(other, me.id, 9950);
        DealDetailActivity screen = detail(DealType.卖家, order);
        assertEquals("杭州文三路1号", text(screen.findViewById(R.id.tv_address)));
        assertEquals("尽快发货", text(screen.findViewById(R.id.tv_remark)));
        assertEquals("￥99.50", text(screen.findViewById(R.id.tv_amount)));
        // Shipping stays disabled until the seller has accepted the money.
        assertFalse(screen.findViewById(R.id.tv_confirm).isEnabled());
        screen.findViewById(R.id.tv_confirm_accept).performClick();
        waitFor(() -> "收米成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("米已入袋", text(screen.findViewById(R.id.tv_amount_type)));
        // Accepting moves the backend deal to status 1, and the amount label changes to 米已入袋.
        assertEquals(1, backend.mine.deal(order).getInt("status"));

        ship(screen, "发货", "SF1234567890");
        JSONObject shipped = backend.mine.deal(order);
        // After shipping, deliveStatus becomes 1 and the backend stores the scanned number
        // together with the carrier code it derives from that number.
        assertEquals(1, shipped.getInt("deliveStatus"));
        assertEquals("SF1234567890", shipped.getString("expressNo"));
        assertEquals("SFEXPRESS", shipped.getString("expressType"));
    }

    @Test
    public void scanningSomethingThatIsNoWaybillOrAnUnknownOneSaysSo() throws Exception {
        final SendGoodsActivity send = screens.open(SendGoodsActivity.class, new Intent().putExtra("title", "发货"));
        // With no number entered, confirming only toasts a failure.
        send.findViewById(R.id.tv_confirm).performClick();
        assertEquals("获取单号失败", ShadowToast.getTextOfLatestToast());
        // Each pair is a scan result and the toast it should raise: first a text that is not a
        // waybill, then a number whose carrier is not known.
        String[][] scans = {{"http://example.com/x", "二维码不是快递单号"}, {"1234567890123", "快递公司不存在"}};
        for (String[] scan : scans) {
            send.findViewById(R.id.tv_scan).performClick();
            Intent scanner = shadowOf(send).getNextStartedActivityForResult().intent;
            shadowOf(send).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scan[0]));
            waitFor(() -> scan[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // A number typed by hand goes back without a carrier.
        ((EditText) send.findViewById(R.id.tv_number)).setText("1234567890123");
        send.findViewById(R.id.tv_confirm).performClick();
        // The result carries an ExpressBean under "data"; its type is empty because no carrier
        // lookup took place.
        ExpressBean typed = (ExpressBean) shadowOf(send).getResultIntent().getSerializableExtra("data");
        assertEquals("1234567890123", typed.number);
        assertEquals("", typed.type);
    }

    @Test
    public void theBuyerSeesTrackingDelaysOnceAndConfirmsReceiptPayingTheSeller() throws Exception {
        String order = deal(me.id, other, 9950);
        // Marks the deal accepted and shipped directly in the backend, so the buyer screen opens
        // at the receiving stage.
        backend.mine.deal(order).put("status", 1).put("deliveStatus", 1).put("expressNo", "SF1234567890");
        final DealDetailActivity screen = detail(DealType.买家, order);
        assertEquals("老李已收米", text(screen.findViewById(R.id.tv_amount_type)));
        // The tracking text comes from the backend's canned tracking data for this waybill, and
        // the wait covers its asynchronous load.
        waitFor(() -> text(screen.findViewById(R.id.tv_express_info)).startsWith("2026-12-16 18:20:00\n快件已到达"));

        screen.findViewById(R.id.tv_delay_goods).performClick();
        waitFor(() -> "延时三天收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second delay request is refused with a different toast, so a deal can be delayed only
        // once.
        screen.findViewById(R.id.tv_delay_goods).performClick();
        waitFor(() -> "已延时收货".equals(ShadowToast.getTextOfLatestToast()));
        // The seller has not joined 退货保障, so no return.
        screen.findViewById(R.id.tv_return_goods).performClick();
        // The return dialog's confirm goes to the backend, which refuses because the seller has no
        // return guarantee.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "对方未开通退货保障".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("确认收货", text(screen.findViewById(R.id.tv_confirm)));
        screen.findViewById(R.id.tv_confirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // Confirming receipt sets status 2 and credits the full 9950 fen to the seller.
        assertEquals(2, backend.mine.deal(order).getInt("status"));
        assertEquals(9950, backend.mine.balance(other));
    }

    @Test
    public void anExchangeIsAskedByTheBuyerAndShippedByTheSeller() throws Exception {
        // Giving the seller a return_type is what lets the return request below go through, unlike
        // the previous test, where none is set.
        backend.accounts.user(other).put("return_type", "1001");
        String order = deal(me.id, other, 500);
        backend.mine.deal(order).put("status", 1).put("deliveStatus", 1).put("expressNo", "75312345678901");
        final DealDetailActivity buyer = detail(DealType.买家, order);
        buyer.findViewById(R.id.tv_return_goods).performClick();
        // Choosing the exchange option before confirming makes this an exchange request:
        // deliveStatus 5 marks it, and the buyer's confirm button is hidden.
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "已申请换货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, buyer.findViewById(R.id.tv_confirm).getVisibility());
        assertEquals(5, backend.mine.deal(order).getInt("deliveStatus"));

        // The same deal from the seller's side (the seller logs in).
        com.ws.wsplus.WxAppContext.getInstance().onlogin(
                foundation.util.JSONUtils.getObject(backend.accounts.user(other), UserModel.class), "pass");
        // In the seller's session the counterparty is the first account, so other now holds its id
        // for the detail intent.
        other = me.id;
        DealDetailActivity seller = screens.open(DealDetailActivity.class, new Intent()
                .putExtra("dealType", DealType.卖家).putExtra("id", order).putExtra("userid", other));
        // For a deal awaiting an exchange shipment, the seller's confirm button reads 换货发货, and
        // the send-goods screen takes that same title.
        waitFor(() -> text(seller.findViewById(R.id.tv_confirm)).equals("换货发货"));
        ship(seller, "换货发货", "SF1234567890");
        // Shipping the exchange sets deliveStatus 6 and stores the new waybill as refundExpressNo.
        assertEquals(6, backend.mine.deal(order).getInt("deliveStatus"));
        assertEquals("SF1234567890", backend.mine.deal(order).getString("refundExpressNo"));
    }
}
