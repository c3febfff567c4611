package com.ws.wsplus.ui.wscircle;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.ws.wsplus.R;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import payment.Payments;

/** Drives the circle screens in tests: users, data seeded over the backend's HTTP API, screens, lists. */
public class CircleScreens extends com.ws.wsplus.Screens {
    public final Backend backend;
    private final Set<String> registered = new HashSet<>();

    public CircleScreens() throws Exception {
        backend = TestSupport.backend();
    }

    /** Signs in as the user of this phone (registering it the first time); answers the user id. */
    public String as(String phone) throws Exception {
        if (registered.add(phone)) {
            TestSupport.register(backend, phone, "pass");
        }
        final BaseRestApi[] done = new BaseRestApi[1];
        new UserModel(api -> done[0] = api).login(phone, "pass", "", "");
        waitFor(() -> done[0] != null);
        WxAppContext.getInstance().onlogin(foundation.util.JSONUtils.getObject(done[0].responseData, UserModel.class), "pass");
        return WxAppContext.getInstance().getCurrentUserId();
    }

    /** Calls an endpoint as the app would (JSON body, query in the path); answers the reply. */
    public JSONObject call(String pathAndQuery, JSONObject body) throws Exception {
        return TestSupport.post(pathAndQuery, body == null ? "{}" : body.toString());
    }

    /** A charge of the given amount (fen) as the payment service leaves it once paid. */
    public String paidCharge(String chargePath, String userId, long amount) throws Exception {
        return Payments.pay(call(chargePath + "?channel=wx&userId=" + userId + "&amount=" + amount, null));
    }

    /** Answers the category picker the screen started with the category at this grid position. */
    public void pickCategory(Activity screen, int position) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = open(com.ws.wsplus.ui.publish.MainBusinessTypeActivity.class, request.intent);
        RecyclerView grid = picker.findViewById(R.id.list_main_business);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        cell(grid, position, R.id.root).performClick();
        picker.findViewById(R.id.title_right).performClick();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Lays the screen out at 480x800; answers whether the list's first row shows there with a height. */
    public static boolean firstRowShown(Activity screen, RecyclerView list) {
        FeedsSupport.layout(screen.getWindow().getDecorView());
        View row = list.getLayoutManager().findViewByPosition(0);
        return row != null && row.getGlobalVisibleRect(new Rect()) && row.getHeight() > 0;
    }
}
