package com.ws.wsplus.ui.wscircle;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.Backend;

import com.ws.wsplus.R;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Drives the circle screens in tests: users, data seeded over the backend's HTTP API, screens, lists. */
public class CircleScreens {
    public final Backend backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();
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
        return WxAppContext.getInstance().getUserId_2();
    }

    /** Calls an endpoint as the app would (JSON body, query in the path); answers the reply. */
    public JSONObject call(String pathAndQuery, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://app-host.example/app/" + pathAndQuery).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write((body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /** A charge of the given amount (fen) as the payment service leaves it once paid. */
    public String paidCharge(String chargePath, String userId, long amount) throws Exception {
        return call(chargePath + "?channel=wx&userId=" + userId + "&amount=" + amount, null).getString("data");
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Opens the screen that the given screen started last. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Lays the list out and answers a view of the row at the position. */
    public static View cell(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the photo grid's add cell, ticks the files in the picker and returns to the screen. */
    public void pickPhotos(Activity screen, String... paths) {
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        cell(grid, grid.getAdapter().getItemCount() - 1, R.id.image_item).performClick();
        pick(screen, paths);
    }

    /** Ticks the files in the image picker the screen just started, and hands them back. */
    public void pick(Activity screen, String... paths) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ImagesSelectorActivity picker = open(ImagesSelectorActivity.class, request.intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (String path : paths) {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i).equals(path)) {
                    list.performItemClick(list, i, i);
                }
            }
        }
        root.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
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

}
