package com.ws.wsplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Opens screens under Robolectric as the app starts them, drives their lists, and closes them after a test. */
public class Screens {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** A tab fragment as TabMainActivity shows it, in a plain FragmentActivity. */
    public FragmentActivity host(Fragment fragment) {
        FragmentActivity host = open(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return host;
    }

    /**
     * Waits until the given screen starts one of this type and opens it (screens it started before,
     * e.g. for a result, are skipped).
     */
    public <T extends Activity> T next(final Activity from, final Class<T> type) throws Exception {
        final Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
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

    /** Lays the list out and answers the view with this id in the row at this position (0: the row). */
    public static View cell(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps the photo grid's add cell, ticks the files in the picker and returns to the screen. */
    public void pickPhotos(Activity screen, String... paths) {
        RecyclerView grid = screen.findViewById(com.ws.wsplus.R.id.recyclerView);
        cell(grid, grid.getAdapter().getItemCount() - 1, com.ws.wsplus.R.id.image_item).performClick();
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
}
