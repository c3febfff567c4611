/*
 * Drives the publish screen under Robolectric against a test backend and checks what each user
 * action leaves behind. setUp signs a user in and subscribes the test to PublishWsSuccessEvent on
 * the default EventBus, so successful publishes can be counted. Each test opens PublishActivity
 * and fills it through chained helpers: fillPost, pickPhotos, addTag and recordVideo. It then taps
 * publish and inspects the stored post, the started screens, the toasts and the collected events.
 * Several tests change process-wide settings, the payment answer and http.proxyPort, and tearDown
 * puts both back. The package-visible static checks take the screen plus a Callable that reads the
 * data, so they work with any screen exposing those views.
 */
package com.ws.wsplus.ui.publish;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import backend.Backend;

import com.ws.wsplus.R;
import com.ws.wsplus.Screens;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.adapter.MyAdapter;
import com.ws.wsplus.bean.event.PublishWsSuccessEvent;
import com.ws.wsplus.ui.shortvideo.PlayActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import payment.Payments;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Recreated for every test; its port is the value http.proxyPort is set back to, so that the
     * app's HTTP calls reach this backend again.
     */
    private Backend backend;
    private final Screens screens = new Screens();
    /**
     * Filled only by onEvent. JUnit makes a new test instance per method, so every test starts
     * with an empty list and can count exactly the events it caused.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.login(backend, "13800000001");
        // The default EventBus is a process-wide singleton, so the subscription is removed again
        // in tearDown. Without that, a finished test instance would keep receiving events posted
        // by later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Puts back the unpaid answer that the red-packet test switches to paid, so later tests
        // start from an unpaid payment.
        Payments.answerPaid(false);
        // Restores the proxy even when the failure test stops before it resets the port itself; a
        // leftover port 1 would break every later network call.
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        screens.closeAll();
    }

    @Subscribe
    public void onEvent(PublishWsSuccessEvent event) {
        // Counted by the tests: one event after a successful publish, none after any failed one.
        events.add(event);
    }

    /** Taps the photo grid's add cell (the picker may take 9), ticks the files and returns to the screen. */
    private void pickPhotos(Activity screen, String... paths) {
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // The add cell is always the grid's last cell. For example, with three photos the count is
        // 4, and index 3 is the add cell.
        Screens.cell(grid, grid.getAdapter().getItemCount() - 1, R.id.image_item).performClick();
        // Peeking leaves the picker request queued, so screens.pick can still answer it.
        assertEquals(9, shadowOf(screen).peekNextStartedActivityForResult().intent.getIntExtra("selector_max_image_number", 0));
        screens.pick(screen, paths);
    }

    /** Adds a property row through the add dialog and types its value. */
    static void addTag(Activity screen, String name, String value) {
        RecyclerView tags = screen.findViewById(R.id.biaoqian_listview);
        // The add row is the list's last row, so its index is the item count minus one.
        Screens.cell(tags, tags.getAdapter().getItemCount() - 1, R.id.add_lay).performClick();
        // The dialog opened by that click is the latest one, and its input receives the property
        // name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_style)).setText(name);
        // A confirmed row is inserted at position 0, which is why the value is then typed into
        // cell 0 and why later rows end up above earlier ones.
        dialog.findViewById(R.id.tv_confirm).performClick();
        ((EditText) Screens.cell(tags, 0, R.id.input_private)).setText(value);
    }

    /**
     * Returns a screen ready to publish but not yet published: a description, one 120000-byte
     * photo, one property row "颜色"/"红色", the price "99.5", and a tap on img_circle_check2, after
     * which the stored post carries publishwsq 1.
     */
    private PublishActivity fillPost() throws Exception {
        String photo = TestSupport.imageFile("a.jpg");
        PublishActivity screen = screens.open(PublishActivity.class, null);
        ((EditText) screen.findViewById(R.id.miaoshu)).setText("新款T恤");
        pickPhotos(screen, photo);
        addTag(screen, "颜色", "红色");
        ((EditText) screen.findViewById(R.id.edt_price)).setText("99.5");
        screen.findViewById(R.id.img_circle_check2).performClick();
        return screen;
    }

    @Test
    public void publishesAPostWithPhotoTagsAndPrice() throws Exception {
        final PublishActivity screen = fillPost();
        // Publishing runs asynchronously, so waitFor polls until the screen finishes itself;
        // finishing is the sign of success.
        screen.findViewById(R.id.bt_publish).performClick();
        waitFor(screen::isFinishing);

        JSONObject post = backend.posts.all().get(0);
        assertEquals("新款T恤", post.getString("introduction"));
        // The typed price "99.5" is stored multiplied by 100 as an integer: 99.5 × 100 = 9950.
        assertEquals(9950, post.getLong("goods_price"));
        assertEquals(1, post.getInt("publishwsq"));
        // The local photo path must have been uploaded and replaced by a served http URL before
        // the post was sent.
        assertTrue(post.getJSONArray("microRefImg").getJSONObject(0).getString("file_url").startsWith("http://"));
        JSONObject tag = post.getJSONArray("microRefProperties").getJSONObject(0);
        assertEquals("颜色", tag.getString("name"));
        assertEquals("红色", tag.getString("pro_value"));
        // No red packet was set up, so the flag is 0.
        assertEquals(0, post.getInt("is_red_packet"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The success screen receives the id that the backend gave the stored post.
        assertEquals(post.getString("id"), next.getStringExtra("id"));
        assertEquals(1, events.size());
        // After publishing, a file of 120000 bytes must exist at DCIM/a.jpg on external storage.
        assertEquals(120000, new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg").length());
    }

    /** Six property rows (more than the list keeps for reuse), then the second is retyped and removed: each keeps its value. */
    static void tagRowsKeepTheirValues(Activity screen, Callable<JSONArray> items) throws Exception {
        // Rows are inserted on top, so after this loop they run t6, t5, t4, t3, t2, t1, above the
        // add row.
        for (int i = 1; i <= 6; i++) {
            addTag(screen, "t" + i, "v" + i);
        }
        RecyclerView tags = screen.findViewById(R.id.biaoqian_listview);
        ((EditText) Screens.cell(tags, 1, R.id.input_private)).setText("x");
        Screens.cell(tags, 1, R.id.deleteBt).performClick();
        String sent = "";
        String shown = "";
        // items.call() is called again on each use, so the loop always reads the screen's current
        // list rather than a stale copy.
        for (int i = 0; i < items.call().length(); i++) {
            sent += items.call().getJSONObject(i).getString("name") + items.call().getJSONObject(i).getString("pro_value");
        }
        // The count minus one skips the trailing add row; each row's name view and value view are
        // joined in order, to compare against what would be sent.
        for (int i = 0; i < tags.getAdapter().getItemCount() - 1; i++) {
            shown += Screens.text(Screens.cell(tags, i, R.id.price)) + Screens.text(Screens.cell(tags, i, R.id.input_private));
        }
        // t5 and "x" must both be absent; had a row shown another row's value after reuse or
        // deletion, this string or the next comparison would differ.
        assertEquals("t6v6t4v4t3v3t2v2t1v1", sent);
        assertEquals(sent, shown);
    }

    @Test
    public void tagRowsKeepTheirOwnValues() throws Exception {
        PublishActivity screen = screens.open(PublishActivity.class, null);
        // getItems supplies the property list the screen would send.
        tagRowsKeepTheirValues(screen, screen::getItems);
    }

    /** Waits for the publish just tapped to fail: "发布失败", the progress dialog closed, the screen open, nothing stored. */
    static void publishFailed(Activity screen, Callable<List<JSONObject>> stored) throws Exception {
        // Both conditions must hold in the same poll, so a toast that appears before the progress
        // dialog closes does not end the wait early.
        waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertTrue(stored.call().isEmpty());
        // Clears the latest toast; otherwise the next publishFailed call would match the old
        // "发布失败" at once, without waiting for the new attempt.
        ShadowToast.reset();
    }

    @Test
    public void aFailedUploadOrARefusedPostSaysSoAndKeepsTheForm() throws Exception {
        PublishActivity screen = fillPost();
        // With the proxy pointed at port 1, the photo upload cannot connect, and the first attempt
        // fails before anything is stored.
        System.setProperty("http.proxyPort", "1"); // the network fails: the photo's upload
        screen.findViewById(R.id.bt_publish).performClick();
        publishFailed(screen, backend.posts::all);
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        // The recorded video's file is deleted, so the photo uploads but the video upload fails.
        new File(recordVideo(screen, "v")).delete(); // the video's upload fails
        screen.findViewById(R.id.bt_publish).performClick();
        publishFailed(screen, backend.posts::all);
        // The video sits in grid cell 0, so this removes it before the third attempt.
        Screens.cell(screen.findViewById(R.id.recyclerView), 0, R.id.delete).performClick();
        backend.reset(); // the server no longer knows the account: it refuses the post
        screen.findViewById(R.id.bt_publish).performClick();
        publishFailed(screen, backend.posts::all);
        // None of the three failures may post a success event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void aRedPacketIsPaidFirstAndAnUnpaidOneIsNotPublished() throws Exception {
        final PublishActivity screen = fillPost();
        // Opens the red-packet inputs; a red-packet count and amount make publishing go through
        // payment first.
        screen.findViewById(R.id.lay_redb).performClick();
        ((EditText) screen.findViewById(R.id.et_red_num)).setText("2");
        ((EditText) screen.findViewById(R.id.et_redb_price)).setText("1.5");
        screen.findViewById(R.id.bt_publish).performClick();
        // Payments still answers unpaid here, so the screen reports "支付未完成" and stays open, and
        // nothing is stored.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.posts.all().isEmpty());
        assertFalse(screen.isFinishing());

        // With payments now answered as paid, the same tap goes through.
        Payments.answerPaid(true);
        screen.findViewById(R.id.bt_publish).performClick();
        waitFor(screen::isFinishing);
        JSONObject post = backend.posts.all().get(0);
        assertEquals(1, post.getInt("is_red_packet"));
        assertEquals(2, post.getJSONObject("redPacket").getInt("redCount"));
        // The typed "1.5" comes back formatted with two decimals.
        assertEquals("1.50", post.getJSONObject("redPacket").getString("redPriceStr"));
        assertTrue(post.getJSONObject("redPacket").getString("chargeId").startsWith("ch_"));
    }

    @Test
    public void savesThePostAsATemplateThatReplacesTheTagsWhenPicked() throws Exception {
        PublishActivity first = fillPost();
        first.findViewById(R.id.bt_publish).performClick();
        waitFor(first::isFinishing);

        // The success screen is opened with the intent that the finished publish started, so it
        // carries the new post's id.
        PublishSuccessActivity success = screens.open(PublishSuccessActivity.class, shadowOf(first).getNextStartedActivity());
        success.findViewById(R.id.save).performClick();
        waitFor(success::isFinishing);
        assertEquals("已保存为模版", ShadowToast.getTextOfLatestToast());

        PublishActivity screen = screens.open(PublishActivity.class, null);
        // addBt starts the template picker for a result; the request is kept so its reply can be
        // fed back to the screen.
        screen.findViewById(R.id.addBt).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        final AddStyleActivity styles = screens.open(AddStyleActivity.class, request.intent);
        final RecyclerView list = styles.findViewById(R.id.recyclerview);
        // The list loads asynchronously; exactly one template, the one just saved, is expected.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Confirming before any template is chosen only toasts "请选择模版"; the picker stays open.
        styles.findViewById(R.id.title_right).performClick();
        assertEquals("请选择模版", ShadowToast.getTextOfLatestToast());
        Screens.cell(list, 0, R.id.ll_view).performClick();
        styles.findViewById(R.id.title_right).performClick();
        assertTrue(styles.isFinishing());
        // Hands the picker's result to the publish screen as if the picker had returned.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(styles).getResultIntent());

        assertEquals("替换模版", ((Button) screen.findViewById(R.id.addBt)).getText().toString());
        RecyclerView tags = screen.findViewById(R.id.biaoqian_listview);
        // 2 = the template's single property row plus the add row.
        assertEquals(2, tags.getAdapter().getItemCount());
        assertEquals("红色", ((EditText) Screens.cell(tags, 0, R.id.input_private)).getText().toString());

        // Deleting the template through its row must empty the list again.
        Screens.cell(list, 0, R.id.ll_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void picksACategoryWithAllOnlyOutsidePublishing() throws Exception {
        Activity caller = screens.open(Activity.class, null);
        // Request code 101 and the mode "publish" travel in the intent that is about to be
        // started.
        MainBusinessTypeActivity.launch(caller, 101, "publish");
        // With the static field cleared, the opened screen can learn its mode only from the
        // intent.
        MainBusinessTypeActivity.mType = null; // the app's process was started anew: only the intent is left
        final MainBusinessTypeActivity publish = screens.open(MainBusinessTypeActivity.class, shadowOf(caller).getNextStartedActivity());
        final RecyclerView grid = publish.findViewById(R.id.list_main_business);
        waitFor(() -> grid.getAdapter() != null);
        // 9 categories while publishing, against 10 at the end: only outside publishing does the
        // grid carry the extra "all" entry.
        assertEquals(9, grid.getAdapter().getItemCount());
        publish.findViewById(R.id.title_right).performClick();
        assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
        // Position 1 of the publishing grid is expected to be "美妆护肤".
        Screens.cell(grid, 1, R.id.root).performClick();
        publish.findViewById(R.id.title_right).performClick();
        MainBusinessTypeModel model = (MainBusinessTypeModel) shadowOf(publish).getResultIntent()
                .getBundleExtra("bundle").getSerializable("model");
        assertEquals("美妆护肤", model.category1Name);

        // An empty mode stands for any caller other than publishing.
        MainBusinessTypeActivity.launch(caller, 103, "");
        MainBusinessTypeActivity search = screens.open(MainBusinessTypeActivity.class, shadowOf(caller).getNextStartedActivity());
        final RecyclerView all = search.findViewById(R.id.list_main_business);
        waitFor(() -> all.getAdapter() != null);
        assertEquals(10, all.getAdapter().getItemCount());
    }

    @Test
    public void photoGridDeletesReordersSwipesAndPlaysTheVideo() throws Exception {
        String a = TestSupport.imageFile("a.jpg");
        String b = TestSupport.imageFile("b.jpg");
        String c = TestSupport.imageFile("c.jpg");
        PublishActivity screen = screens.open(PublishActivity.class, null);
        pickPhotos(screen, a, b, c);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        MyAdapter adapter = (MyAdapter) grid.getAdapter();
        // Three photos plus the add cell.
        assertEquals(4, adapter.getItemCount());

        // Deleting cell 1 removes b; c then moves up to cell 1, so the second delete removes c,
        // leaving only a.
        Screens.cell(grid, 1, R.id.delete).performClick();
        Screens.cell(grid, 1, R.id.delete).performClick();
        assertEquals(1, adapter.getmData().size());
        assertEquals(a, adapter.getmData().get(0));

        pickPhotos(screen, b, c);
        assertEquals(3, adapter.getmData().size());
        // Called only to lay out the grid, so that view holders exist for the move below; nothing
        // is clicked.
        Screens.cell(grid, 0, R.id.image_item);
        // The data is [a, b, c], and the check expects c at 0, so moving position 0 to 2 swaps the
        // two ends, giving [c, b, a].
        adapter.onItemMove(grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
        assertEquals(c, adapter.getmData().get(0));
        // A swipe dismissal of position 0 removes c, leaving [b, a].
        adapter.onItemDissmiss(grid.findViewHolderForAdapterPosition(0));
        assertEquals(2, adapter.getmData().size());

        recordVideo(screen, "v1");
        String second = recordVideo(screen, "v2");
        // Two photos plus one video: the second recording replaces the first rather than adding a
        // cell.
        assertEquals(3, adapter.getmData().size());
        Screens.cell(grid, 0, R.id.image_item).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The video cell is cell 0, and tapping it plays the latest recording.
        assertEquals(second, play.getStringExtra("path"));

        Screens.cell(grid, 0, R.id.delete).performClick();
        pickPhotos(screen, a, b);
        // Clears the queue, so the loop below sees only what photo taps start.
        shadowOf(screen).clearNextStartedActivities();
        for (int i = 0; i < adapter.getmData().size(); i++) {
            Screens.cell(grid, i, R.id.image_item).performClick();
            // Tapping a photo cell starts no activity; only the video cell plays.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }

    /** Records a video: the device's recorder answers with the video and the thumbnail it wrote. */
    static String recordVideo(Activity screen, String name) throws Exception {
        String video = TestSupport.imageFile(name + ".mp4");
        screen.findViewById(R.id.lay_add_video).performClick();
        // The tap on the add-video view starts the recorder for a result; its intent is answered
        // below.
        Intent recorder = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The reply carries the video path under "video_path" and the thumbnail path under
        // "video_pathimg", both as files made by TestSupport.imageFile.
        Intent recorded = new Intent().putExtra("video_path", video).putExtra("video_pathimg", TestSupport.imageFile(name + ".jpg"));
        shadowOf(screen).receiveResult(recorder, Activity.RESULT_OK, recorded);
        return video;
    }

    @Test
    public void theVideoCellsCrossDropsTheVideoAndKeepsThePhotos() throws Exception {
        PublishActivity screen = fillPost();
        recordVideo(screen, "v");
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        Screens.cell(grid, 0, R.id.delete).performClick();
        // Cell 0 was the video; what remains is fillPost's photo plus the add cell.
        assertEquals(2, grid.getAdapter().getItemCount());
        screen.findViewById(R.id.bt_publish).performClick();
        waitFor(screen::isFinishing);
        JSONObject post = backend.posts.all().get(0);
        assertEquals(1, post.getJSONArray("microRefImg").length());
        // With the video removed, the post is sent with an empty video URL and a single image.
        assertEquals("", post.getString("video_url"));
    }
}
