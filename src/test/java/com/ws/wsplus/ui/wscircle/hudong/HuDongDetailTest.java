package com.ws.wsplus.ui.wscircle.hudong;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.ui.wscircle.CircleScreens;

import io.rong.imkit.ConversationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A 微互动's detail: consult the publisher, forward it in the app while it has room. */
@RunWith(RobolectricTestRunner.class)
public class HuDongDetailTest {
    private CircleScreens screens;
    private String seller;
    private String id;

    @Before
    public void setUp() throws Exception {
        screens = new CircleScreens();
        seller = screens.as("13800000021");
        String charge = screens.paidCharge("createwhd", seller, 150);
        JSONObject item = new JSONObject().put("user_id", seller).put("category1_id", "1").put("introduction", "转发有奖")
                .put("goods_price", 9900).put("brokerage_price", 500).put("interactive_price", 150).put("inventory_count", "1")
                .put("imglist", new JSONArray().put(new JSONObject().put("file_url", "http://app-host.example/files/h.jpg")));
        id = screens.call("publishwhd?paytype=1&chargeId=" + charge, item).getString("data");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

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
        HuDongDetailActivity screen = open("0");
        assertEquals("佣金￥5.00", ((TextView) screen.findViewById(R.id.txt_yongjin)).getText().toString());
        assertEquals("99.00", ((TextView) screen.findViewById(R.id.t_price)).getText().toString());

        screen.findViewById(R.id.ll_zixun).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(seller, chat.getStringExtra(ConversationActivity.EXTRA_TARGET_ID));

        screen.findViewById(R.id.ll_zhuangfa).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_ws).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject forward = screens.call("searchMyzf?page=1&user_id=" + buyer, null).getJSONArray("results").getJSONObject(0);
        assertEquals(id, forward.getString("id"));
        assertEquals("1", forward.getString("hdcount"));

        HuDongDetailActivity full = open("1");
        full.findViewById(R.id.ll_zhuangfa).performClick();
        assertEquals("互动人数已满", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePublisherCannotConsultOrForwardOwnItem() throws Exception {
        HuDongDetailActivity screen = open("0");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_zixun).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_zhuangfa).getVisibility());
    }
}
