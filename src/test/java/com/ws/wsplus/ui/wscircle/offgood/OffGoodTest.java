/*
 * Robolectric tests cover the 微甩货 screens: browsing goods by category and collecting one, the
 * seller's own list with edit and delete, and the detail as others see it. Goods are published as
 * seller 13800000031 through publishwsh, either with no query or with a paytype and a charge id
 * from createwshCharge. Prices are in cents: goodsPrice 10000 shows as "原价￥100.00" and dumpedPrice
 * 5000 as "50.00". Other users are signed in with screens.as to view or collect, and backend calls
 * check the resulting state.
 */
package com.ws.wsplus.ui.wscircle.offgood;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.ui.mine.MineCollectActivity;
import com.ws.wsplus.ui.publish.PublishOffGoodActivity;
import com.ws.wsplus.ui.wscircle.CircleScreens;

import io.rong.imkit.ConversationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 微甩货 list by category (collect a good), the seller's own list (edit, delete), a good's detail as others see it. */
@RunWith(RobolectricTestRunner.class)
public class OffGoodTest {
    /**
     * A new harness is built in setUp and closed in tearDown, so no state crosses tests.
     */
    private CircleScreens screens;
    private String seller;

    @Before
    public void setUp() throws Exception {
        screens = new CircleScreens();
        // The id of the user every publish() posts as.
        seller = screens.as("13800000031");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /**
     * query is either "" for a plain publish or "?paytype=1&chargeId=…" for a paid one. The method
     * returns the response's "data" as the good's id. inventoryCount "3" shows as "库存3".
     */
    private String publish(String intro, String category, String query) throws Exception {
        JSONObject dump = new JSONObject().put("userId", seller).put("category1Id", category).put("goodsPrice", 10000)
                .put("dumpedPrice", 5000).put("inventoryCount", "3").put("introduction", intro)
                .put("imglist", new JSONArray().put(new JSONObject().put("file_url", "http://app-host.example/files/a.jpg")))
                .put("propertylist", new JSONArray().put(new JSONObject().put("name", "颜色").put("pro_value", "红色")));
        return screens.call("publishwsh" + query, dump).getString("data");
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) CircleScreens.cell(list, position, id)).getText().toString();
    }

    @Test
    public void browsesGoodsByCategoryAndCollectsOne() throws Exception {
        publish("清仓T恤", "1", "");
        // The paid 口红 item, published second, is expected in row 0 of the list below.
        String lipstick = publish("口红", "2", "?paytype=1&chargeId=" + screens.paidCharge("createwshCharge", seller, 6880));
        screens.as("13800000032");
        WsOffGoodActivity screen = screens.open(WsOffGoodActivity.class, null);
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue("the rows show below the banner", CircleScreens.firstRowShown(screen, list));
        assertEquals("口红", text(list, 0, R.id.txt_business_info));
        // No detail has been opened yet, so the view count is 0. The detail test shows each open
        // adds one.
        assertEquals("0人浏览", text(list, 0, R.id.tv_show_info));
        assertEquals("50.00", text(list, 0, R.id.txt_price));
        assertEquals("库存3", text(list, 0, R.id.txt_num));

        screen.findViewById(R.id.title_right).performClick();
        // Category index 1 keeps only the category "2" good, and the title gains a "▾" suffix.
        screens.pickCategory(screen, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("美妆护肤 ▾", ((TextView) screen.findViewById(R.id.title_right)).getText().toString());
        // Collecting is checked twice: by the toast, and by myCollectionCount 1 from a direct
        // seachMicroDump query for category 2.
        CircleScreens.cell(list, 0, R.id.txt_collect_num).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, screens.call("seachMicroDump?page=1&category1Id=2", null).getJSONArray("results")
                .getJSONObject(0).getInt("myCollectionCount"));
        CircleScreens.cell(list, 0, R.id.ll_root).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OffGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(lipstick, detail.getStringExtra("id"));

        // 我的收藏 lists it on its 微甩货 page and opens its detail.
        MineCollectActivity collections = screens.open(MineCollectActivity.class, null);
        ((ViewPager) collections.findViewById(R.id.nav_pager)).setCurrentItem(2);
        // Fragment 2 backs pager page 2, the 微甩货 collections page.
        final RecyclerView mine = collections.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.recyclerview);
        // The adapter may still be null until the fragment has loaded, hence the null check.
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        assertEquals("口红", text(mine, 0, R.id.txt_business_info));
        CircleScreens.cell(mine, 0, R.id.rel_root).performClick();
        assertEquals(lipstick, shadowOf(collections).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void listsEditsAndDeletesMyGoods() throws Exception {
        publish("第一件", "1", "");
        // The paid good is expected first in the seller's list, with its original price shown.
        String second = publish("第二件", "1", "?paytype=1&chargeId=" + screens.paidCharge("createwshCharge", seller, 6880));
        final MyOffGoodActivity screen = screens.open(MyOffGoodActivity.class, null);
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("第二件", ((TextView) CircleScreens.cell(list, 0, R.id.txt_business_info)).getText().toString());
        assertEquals("原价￥100.00", ((TextView) CircleScreens.cell(list, 0, R.id.txt_old_price)).getText().toString());

        // Edit opens the publish screen with the good's id under "goodId".
        CircleScreens.cell(list, 0, R.id.tv_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishOffGoodActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(second, edit.getStringExtra("goodId"));

        CircleScreens.cell(list, 0, R.id.tv_delete).performClick();
        // Deleting needs the confirm dialog's tv_ok. After it the row goes, a toast shows, and the
        // backend returns null for the id.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, screens.backend.offGoods.good(second));
    }

    @Test
    public void othersSeeTheDetailCountedAndConsultTheSeller() throws Exception {
        final String id = publish("清仓T恤", "1", "");
        screens.as("13800000032");
        Activity caller = screens.open(Activity.class, null);
        OffGoodDetailActivity.launchDetail(caller, id);
        final OffGoodDetailActivity screen = screens.next(caller, OffGoodDetailActivity.class);
        waitFor(() -> "清仓T恤".equals(((TextView) screen.findViewById(R.id.t_intr)).getText().toString()));
        // The first open by another user counts as one view.
        assertEquals("1人浏览", ((TextView) screen.findViewById(R.id.tv_good_info)).getText().toString());
        assertEquals("原价￥100.00", ((TextView) screen.findViewById(R.id.txt_old_price)).getText().toString());
        screen.findViewById(R.id.t_zixun).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(seller, chat.getStringExtra(ConversationActivity.EXTRA_TARGET_ID));

        screens.as("13800000031");
        OffGoodDetailActivity.launchDetail(caller, id);
        final OffGoodDetailActivity own = screens.next(caller, OffGoodDetailActivity.class);
        // The seller's own open raises the count to 2. Consult is hidden for the seller's own
        // good.
        waitFor(() -> "2人浏览".equals(((TextView) own.findViewById(R.id.tv_good_info)).getText().toString()));
        assertEquals(View.GONE, own.findViewById(R.id.t_zixun).getVisibility());
    }
}
