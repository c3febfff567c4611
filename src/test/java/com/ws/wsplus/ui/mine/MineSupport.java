package com.ws.wsplus.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Opens the mine screens under Robolectric and closes them after the test. */
public class MineSupport {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Waits until the given screen starts one of this type and opens it (screens it started before,
     * e.g. for a result, are skipped).
     */
    public <T extends Activity> T next(final Activity from, final Class<T> type) throws Exception {
        final Intent[] found = new Intent[1];
        com.ws.wsplus.TestSupport.waitFor(() -> {
            for (Intent intent; found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return open(type, found[0]);
    }

    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            Activity activity = controller.get();
            controller.pause().stop().destroy();
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
        opened.clear();
    }

    /** Lays the list out and answers the view with this id in the row at this position. */
    public static View cell(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /** Publishes a post through the backend's publish endpoint; circle 1 = 微商圈, 0 = 微友圈. Answers its id. */
    public static String publish(String userId, String intro, int circle) throws Exception {
        org.json.JSONObject in = new org.json.JSONObject().put("user_id", userId).put("introduction", intro)
                .put("publishwsq", circle).put("publishwyq", 1 - circle).put("type", 1 - circle)
                .put("microRefImg", new org.json.JSONArray().put(new org.json.JSONObject().put("file_url", "http://app-host.example/files/p.jpg")));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://app-host.example/app/publishws").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(in.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.util.Scanner reply = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new org.json.JSONObject(reply.next()).getString("data");
        }
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
