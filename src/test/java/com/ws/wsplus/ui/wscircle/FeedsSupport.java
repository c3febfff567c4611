package com.ws.wsplus.ui.wscircle;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ws.wsplus.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;

import payment.Payments;

/** Seeds posts through the backend's own publish endpoint, and drives lists as a finger would. */
final class FeedsSupport {
    private FeedsSupport() {
    }

    /** Publishes a post as the app's publish screen does; circle 1 = 微商圈, 0 = 微友圈. */
    static String publish(String userId, String intro, int circle, String cityId, int redCount) throws Exception {
        JSONObject in = new JSONObject().put("user_id", userId).put("introduction", intro).put("city_id", cityId)
                .put("goods_price", 1990.0).put("publishwsq", circle).put("publishwyq", 1 - circle).put("type", 1 - circle)
                .put("microRefImg", new JSONArray().put(new JSONObject().put("file_url", "http://app-host.example/files/p.jpg")))
                .put("microRefProperties", new JSONArray().put(new JSONObject().put("name", "尺码").put("pro_value", "M")))
                .put("is_red_packet", redCount > 0 ? 1 : 0);
        String path = "publishws";
        if (redCount > 0) {
            in.put("redPacket", new JSONObject().put("redCount", redCount).put("redPrice", 150.0));
            String charge = Payments.pay(TestSupport.post("createCharge", "userId=" + userId + "&amount=" + 150 * redCount + "&channel=wx"));
            path += "?paytype=1&chargeId=" + charge;
        }
        return TestSupport.post(path, in.toString()).getString("data");
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Scrolls the list to its end (the refresh layout then loads the next page). */
    static void scrollToEnd(View root, RecyclerView list) {
        layout(root);
        list.scrollBy(0, 100000);
    }

    /** Pulls the refresh layout down from its top. */
    static void pullDown(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        for (int y = 60; y <= 450; y += 30) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 450, 0));
    }
}
