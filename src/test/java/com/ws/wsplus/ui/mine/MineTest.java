/*
 * Drives the profile tab (MineFragment) and the screens it reaches, among them profile editing,
 * avatar and ID uploads, guarantees, addresses, settings and password change, under Robolectric
 * against the in-process backend. Tests act only through views and check results both on screen
 * and in the account record the backend stored, read through stored(). A screen started for a
 * result is opened by hand from the request intent, and its result is passed back to the caller
 * with receiveResult, as a real return would. pick answers the image picker the same way, and
 * waitFor polls wherever uploads and requests complete in the background.
 */
package com.ws.wsplus.ui.mine;

import static com.ws.wsplus.TestSupport.waitFor;
import static com.ws.wsplus.ui.mine.MineSupport.cell;
import static com.ws.wsplus.ui.mine.MineSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import backend.Backend;

import com.ws.wsplus.R;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.mine.AddressBean;
import com.ws.wsplus.commom.widget.AlterDialog;
import com.ws.wsplus.commom.widget.DeleteDialog;
import com.ws.wsplus.ui.SupplyActivity;
import com.ws.wsplus.ui.city.CityActivity;
import com.ws.wsplus.ui.login.LoginActivity;
import com.ws.wsplus.ui.mine.micron.MineMicronActivity;
import com.ws.wsplus.ui.mine.password.MineModifyPswActivity;
import com.ws.wsplus.ui.mine.userinfo.MineInfoActivity;
import com.ws.wsplus.ui.mine.userinfo.MineNumberActivity;
import com.ws.wsplus.ui.mine.userinfo.RealNameIdentifyActivity;
import com.ws.wsplus.ui.mine.userinfo.SecurityInstructActivity;
import com.ws.wsplus.ui.mine.userinfo.SupplierIdentifyActivity;
import com.ws.wsplus.ui.mine.userinfo.TransSecurityActivity;
import com.ws.wsplus.ui.mine.wsphoto.WsPhotoListActivity;
import com.ws.wsplus.ui.publish.MainBusinessTypeModel;

import java.util.ArrayList;
import java.util.Arrays;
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
public class MineTest {
    /**
     * Every screen in these tests is opened through this driver, and tearDown calls its closeAll
     * after each test.
     */
    private final MineSupport screens = new MineSupport();
    private Backend backend;
    private UserModel me;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // A single account is logged in; stored() reads its record by this id.
        me = TestSupport.login(backend, "13800000001");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /**
     * Reads the account record straight from the backend, so assertions check what was saved
     * rather than what a screen shows.
     */
    private JSONObject stored() {
        return backend.accounts.user(me.id);
    }

    /**
     * MineFragment needs a host activity, so it is added to a bare FragmentActivity; commitNow
     * attaches it at once, so its views exist when this returns.
     */
    private FragmentActivity mineTab() {
        FragmentActivity host = screens.open(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        return host;
    }

    /**
     * Answers the drawable resource the ImageView's background was created from, so a badge can be
     * compared with an R.mipmap id.
     */
    private static int badge(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    /** Answers the image picker the screen opened with these files. */
    private static void pick(Activity screen, String... paths) {
        // Takes the picker request the screen has just started; every picker in these tests must
        // ask for exactly one image.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, request.intent.getIntExtra("selector_max_image_number", 0));
        // The chosen paths go back as a string ArrayList under selector_results with RESULT_OK, as
        // the picker returns them.
        Intent result = new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void theTabShowsTheProfileCountsAndBadges() throws Exception {
        // Nickname, signature and two status codes are written into the stored record before the
        // tab loads, so the tab shows them from the server's reply.
        stored().put("nickname", "小王").put("signature", "诚信经营").put("realname_type", "1001").put("return_type", "1001");
        String post = MineSupport.publish(me.id, "春装上新", 1);
        // Two collections, one in each circle, make the collection counter 2; the message and
        // follow below make those counters 1.
        TestSupport.post("addsc", "type=1&user_id=" + me.id + "&product_id=" + post);
        TestSupport.post("addsc", "type=0&user_id=" + me.id + "&product_id=" + MineSupport.publish(me.id, "夏装预售", 0));
        TestSupport.post("leaveMessage", "user_id=" + me.id + "&micro_circle_id=" + post + "&context=有L码吗");
        backend.accounts.follow(me.id, 1, new JSONObject().put("name", "女装团"));
        final FragmentActivity tab = mineTab();
        // The nickname appearing marks the profile load as done; the counters and badges are
        // checked after it.
        waitFor(() -> text(tab.findViewById(R.id.txt_user_name)).equals("小王"));
        // Each counter shows its number and its label on two lines.
        assertEquals("1\n我的关注", text(tab.findViewById(R.id.t_guanzhu_count)));
        assertEquals("诚信经营", text(tab.findViewById(R.id.txt_signature)));
        assertEquals("2\n我的收藏", text(tab.findViewById(R.id.t_shoucan_count)));
        assertEquals("1\n我的留言", text(tab.findViewById(R.id.txt_message_count)));
        // With realname_type and return_type set to "1001" the tab shows tip_shi and tip_qi, and
        // with no sec_transaction_type stored the guarantee badge stays tip_bao_gray.
        assertEquals(R.mipmap.tip_shi, badge(tab, R.id.iv_real_name));
        assertEquals(R.mipmap.tip_bao_gray, badge(tab, R.id.iv_security));
        assertEquals(R.mipmap.tip_qi, badge(tab, R.id.iv_back));
    }

    @Test
    public void signsInOnceADay() throws Exception {
        final FragmentActivity tab = mineTab();
        // The first tap signs in: a dialog shows one day signed, the button text changes and the
        // stored sign_count becomes 1.
        tab.findViewById(R.id.tv_sign).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("已签到1天", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_check_in)));
        assertEquals("签到成功", text(tab.findViewById(R.id.tv_sign)));
        assertEquals(1, stored().getInt("sign_count"));

        // A second tap the same day only shows a toast; sign_count stays at 1.
        tab.findViewById(R.id.tv_sign).performClick();
        waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored().getInt("sign_count"));
    }

    @Test
    public void theGridAndTheCountersOpenTheirScreens() throws Exception {
        FragmentActivity tab = mineTab();
        RecyclerView grid = tab.findViewById(R.id.function_recycle);
        // The grid holds seven entries, and each tap must start the activity at the same index in
        // expected.
        assertEquals(7, grid.getAdapter().getItemCount());
        Class<?>[] expected = {WsPhotoListActivity.class, MineMicronActivity.class, com.ws.wsplus.ui.mine.deal.MineDealActivity.class,
                com.ws.wsplus.ui.wscircle.team.MyTeamActivity.class, AgentActivity.class, SupplyActivity.class, PurchaseActivity.class};
        for (int i = 0; i < expected.length; i++) {
            cell(grid, i, 0).performClick();
            Intent next = shadowOf(tab).getNextStartedActivity();
            assertEquals(expected[i].getName(), next.getComponent().getClassName());
            // Only the album entry carries user_id, set to the current user's id.
            if (i == 0) {
                assertEquals(me.id, next.getStringExtra("user_id"));
            }
        }
        // views and opened are paired by index: each view's click must start the activity at its
        // index.
        int[] views = {R.id.iv_setting, R.id.t_guanzhu_count, R.id.t_shoucan_count, R.id.txt_message_count, R.id.ll_info};
        Class<?>[] opened = {MineSettingActivity.class, FollowActivity.class, MineCollectActivity.class, MineLeaveActivity.class,
                MineInfoActivity.class};
        for (int i = 0; i < views.length; i++) {
            tab.findViewById(views[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
        Activity supply = screens.open(SupplyActivity.class, null);
        // SupplyActivity sets its own title.
        assertEquals("供货", supply.getTitle().toString());
    }

    @Test
    public void editsTheProfileFields() throws Exception {
        final MineInfoActivity info = screens.open(MineInfoActivity.class, null);
        // The screen shows the stored profile first (a reply that would overwrite an edit made before it).
        waitFor(() -> text(info.findViewById(R.id.tv_name)).equals("13800000001"));
        // The name is edited in a dialog; confirm saves it as nickname and updates tv_name.
        info.findViewById(R.id.ll_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_style)).setText("老王");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> text(info.findViewById(R.id.tv_name)).equals("老王"));
        assertEquals("老王", stored().getString("nickname"));

        // The account-number screen is opened by hand from the request; saving empty is refused
        // with a toast, and its result intent is handed back to the profile screen.
        info.findViewById(R.id.ll_number).performClick();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        MineNumberActivity number = screens.open(MineNumberActivity.class, request.intent);
        number.findViewById(R.id.title_right).performClick();
        assertEquals("输入微商账号", ShadowToast.getTextOfLatestToast());
        ((EditText) number.findViewById(R.id.et_name)).setText("ws8888");
        number.findViewById(R.id.title_right).performClick();
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(number).getResultIntent());

        info.findViewById(R.id.ll_area).performClick();
        request = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), request.intent.getComponent().getClassName());
        // The area picker is answered directly with a city name and id, as CityActivity would
        // return them.
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("cityName", "杭州").putExtra("id", "330100"));

        info.findViewById(R.id.ll_main_business).performClick();
        request = shadowOf(info).getNextStartedActivityForResult();
        // The business-type result is a MainBusinessTypeModel put as "model" in a Bundle under
        // "bundle".
        MainBusinessTypeModel category = new MainBusinessTypeModel();
        category.id = "2";
        category.category1Name = "美妆护肤";
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", category);
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));

        // Each of the three answers is saved in the background, so the test polls until
        // category1_id, address and ws_account are all stored.
        waitFor(() -> "2".equals(stored().optString("category1_id")) && "杭州".equals(stored().optString("address"))
                && "ws8888".equals(stored().optString("ws_account")));
        waitFor(() -> text(info.findViewById(R.id.tv_main_business)).equals("美妆护肤"));
        assertEquals("杭州", text(info.findViewById(R.id.tv_city)));
        assertEquals("ws8888", text(info.findViewById(R.id.tv_wx_account)));
        // A fresh screen shows the saved business type too, so it came from the backend and not
        // only from the first screen's state.
        final MineInfoActivity reopened = screens.open(MineInfoActivity.class, null);
        waitFor(() -> text(reopened.findViewById(R.id.tv_main_business)).equals("美妆护肤"));
    }

    @Test
    public void changesTheAvatar() throws Exception {
        // A real image file, so the upload has content to send.
        String photo = TestSupport.imageFile("head.jpg");
        MineInfoActivity info = screens.open(MineInfoActivity.class, null);
        info.findViewById(R.id.ll_head).performClick();
        pick(info, photo);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // After upload, the stored head_img_url is the http URL the upload answered.
        assertTrue(stored().getString("head_img_url").startsWith("http://"));
    }

    @Test
    public void opensTheGuaranteesAndShowsThemOpened() throws Exception {
        final TransSecurityActivity security = screens.open(TransSecurityActivity.class,
                new Intent().putExtra("userData", me));
        // Before opening, the guarantee badge is the gray drawable.
        assertEquals(R.mipmap.tip_bao_gray, badge(security, R.id.iv_bao));
        security.findViewById(R.id.tv_bao).performClick();
        ShadowActivity.IntentForResult request = shadowOf(security).getNextStartedActivityForResult();
        // The instructions screen is opened from the request intent; its text loads in the
        // background.
        final SecurityInstructActivity instruct = screens.open(SecurityInstructActivity.class, request.intent);
        waitFor(() -> text(instruct.findViewById(R.id.tv_content)).contains("担保交易"));
        assertEquals("立即开通", text(instruct.findViewById(R.id.tv_do)));
        // Opening the guarantee toasts, finishes the screen and stores "1001" as
        // sec_transaction_type; once the result is handed back, the label reads 已开通 and the badge
        // turns to tip_bao.
        instruct.findViewById(R.id.tv_do).performClick();
        waitFor(instruct::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", stored().getString("sec_transaction_type"));
        shadowOf(security).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(instruct).getResultIntent());
        assertEquals("已开通", text(security.findViewById(R.id.tv_bao)));
        assertEquals(R.mipmap.tip_bao, badge(security, R.id.iv_bao));

        // A guarantee already opened offers no button.
        SecurityInstructActivity opened = screens.open(SecurityInstructActivity.class,
                new Intent().putExtra("TYPE", 1).putExtra("pass", true));
        assertEquals(View.GONE, opened.findViewById(R.id.tv_do).getVisibility());
        assertEquals("退货保障", opened.getTitle().toString());
    }

    @Test
    public void submitsTheRealNameForReviewAndThenShowsItReadOnly() throws Exception {
        final RealNameIdentifyActivity form = screens.open(RealNameIdentifyActivity.class, new Intent().putExtra("userData", me));
        ((EditText) form.findViewById(R.id.et_real_name)).setText("王小二");
        // With a name but no ID number, confirm is refused with a toast.
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_card_num)).setText("330102199001011234");
        // Each slot opens its own picker, and pick answers it with one file.
        int[] slots = {R.id.rel_face, R.id.rel_back, R.id.rel_hold};
        for (int i = 0; i < slots.length; i++) {
            form.findViewById(slots[i]).performClick();
            pick(form, TestSupport.imageFile("id" + i + ".jpg"));
        }
        // Each photo uploads in the background; the form refuses until all three are stored.
        waitFor(() -> {
            // The toast is reset before each try, so no toast afterwards means the tap passed
            // every check and the form went on to submit.
            ShadowToast.reset();
            form.findViewById(R.id.tv_confirm).performClick();
            return ShadowToast.getLatestToast() == null;
        });
        // A successful submit finishes the form.
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = stored();
        // The stored realname_type becomes "1002" and all three photo fields hold http URLs from
        // the uploads.
        assertEquals("1002", user.getString("realname_type"));
        assertEquals("王小二", user.getString("real_name"));
        for (String photo : new String[]{"idcard_positive_url", "idcard_back_url", "hold_idcard_url"}) {
            assertTrue(user.getString(photo).startsWith("http://"));
        }

        // The stored record becomes the userData of new screens, so they show the submitted state:
        // the form is read-only without confirm, and the guarantee screen labels real-name 认证中.
        UserModel pending = foundation.util.JSONUtils.getObject(user, UserModel.class);
        RealNameIdentifyActivity review = screens.open(RealNameIdentifyActivity.class, new Intent().putExtra("userData", pending));
        assertFalse(review.findViewById(R.id.et_real_name).isEnabled());
        assertEquals("王小二", text(review.findViewById(R.id.et_real_name)));
        assertEquals(View.GONE, review.findViewById(R.id.tv_confirm).getVisibility());
        TransSecurityActivity security = screens.open(TransSecurityActivity.class, new Intent().putExtra("userData", pending));
        assertEquals("认证中", text(security.findViewById(R.id.tv_shi)));
        SupplierIdentifyActivity supplier = screens.open(SupplierIdentifyActivity.class, null);
        // The supplier screen's done button finishes it.
        supplier.findViewById(R.id.done).performClick();
        assertTrue(supplier.isFinishing());
    }

    /** Fills the address form opened from the list and saves it. */
    private void addAddress(MineAddressActivity list, String name, String detail) throws Exception {
        // Add starts the form for a result; the form is opened by hand from that request.
        list.findViewById(R.id.tv_add_new).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        final AddNewAddressActivity form = screens.open(AddNewAddressActivity.class, request.intent);
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) form.findViewById(R.id.et_detail_address)).setText(detail);
        // Saving without an area is refused with a toast, so an area is picked before saving
        // again.
        form.findViewById(R.id.title_right).performClick();
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_choose_area).performClick();
        Intent city = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("cityName", "杭州").putExtra("id", "330100"));
        form.findViewById(R.id.title_right).performClick();
        waitFor(form::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The list gets the form's result code with no data intent; the row count checked by the
        // caller shows it reloads after this.
        shadowOf(list).receiveResult(request.intent, shadowOf(form).getResultCode(), null);
    }

    @Test
    public void addsSetsDefaultDeletesAndPicksAddresses() throws Exception {
        MineInfoActivity info = screens.open(MineInfoActivity.class, null);
        info.findViewById(R.id.ll_address).performClick();
        // The address list is started from the profile screen's ll_address and picked up with
        // screens.next.
        final MineAddressActivity list = screens.next(info, MineAddressActivity.class);
        final RecyclerView rows = list.mRecyclerView;
        addAddress(list, "张三", "文三路1号");
        addAddress(list, "李四", "文三路2号");
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The row prefixes 地址： to the city followed by the detail address.
        assertEquals("地址：杭州文三路1号", text(cell(rows, 0, R.id.tv_address)));
        // Editing, the area picked again replaces the stored one instead of going in front of it.
        cell(rows, 0, R.id.iv_edit).performClick();
        // Editing starts the same form for a result, from the row's own request intent.
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        final AddNewAddressActivity form = screens.open(AddNewAddressActivity.class, edit.intent);
        form.findViewById(R.id.ll_choose_area).performClick();
        // This city result carries only cityName.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("cityName", "杭州"));
        form.findViewById(R.id.title_right).performClick();
        // The stored address must hold the city once followed by the detail, and the form must
        // finish.
        waitFor(() -> "杭州文三路1号".equals(backend.mine.addresses(me.id).get(0).getString("address")) && form.isFinishing());

        // Marking the second row default sets type 1 on the second stored address.
        cell(rows, 1, R.id.iv_default_address).performClick();
        waitFor(() -> backend.mine.addresses(me.id).get(1).getInt("type") == 1);
        // Deleting the first row leaves one row, and the backend's first address record then has
        // state 1.
        cell(rows, 0, R.id.iv_delete).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("李四", text(cell(rows, 0, R.id.tv_name)));
        assertEquals(1, backend.mine.addresses(me.id).get(0).getInt("state"));

        Activity caller = screens.open(Activity.class, null);
        // Launched in the mode where tapping a row finishes the screen and returns its AddressBean
        // under data; the one address left is the default, so type is 1.
        MineAddressActivity.launch(caller, true, 100);
        final MineAddressActivity choose = screens.open(MineAddressActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent);
        waitFor(() -> choose.mRecyclerView.getAdapter().getItemCount() == 1);
        cell(choose.mRecyclerView, 0, R.id.ll_root).performClick();
        assertTrue(choose.isFinishing());
        AddressBean picked = (AddressBean) shadowOf(choose).getResultIntent().getSerializableExtra("data");
        assertEquals("李四", picked.name);
        assertEquals(1, picked.type);
    }

    @Test
    public void settingsOpenTheirScreensAndLogOut() throws Exception {
        MineSettingActivity settings = screens.open(MineSettingActivity.class, null);
        // Each settings entry starts its own screen.
        settings.findViewById(R.id.txt_message).performClick();
        assertEquals(MineMsgNotifyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.txt_set_password).performClick();
        assertEquals(MineModifyPswActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.txt_about).performClick();
        assertEquals(MineAboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Clearing opens a dialog before doing anything.
        settings.findViewById(R.id.txt_clear).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialogs' one-button form: its text and its listener on the single row.
        final DeleteDialog notice = new DeleteDialog(settings);
        // Text, single-button listener and visibility are set before show; clicking ok_one runs
        // the listener, which here dismisses the dialog.
        notice.buildSetOk("知道了");
        notice.buildOkOneActivity(v -> notice.getDialog().dismiss());
        notice.buildVisable();
        notice.getDialog().show();
        assertEquals("知道了", text(notice.getDialog().findViewById(R.id.upgrade)));
        notice.getDialog().findViewById(R.id.ok_one).performClick();
        assertFalse(notice.getDialog().isShowing());
        AlterDialog alter = new AlterDialog(settings);
        alter.buildSetOk("知道了");
        // With a null listener the single button is still made visible.
        alter.buildOkOneActivity(null);
        alter.buildVisable();
        assertEquals(View.VISIBLE, alter.getDialog().findViewById(R.id.ok_one).getVisibility());

        // Logging out finishes settings, starts LoginActivity and leaves the app logged out.
        settings.findViewById(R.id.tv_logout).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(WxAppContext.getInstance().isLogin());
    }

    @Test
    public void changesThePasswordWithAnSmsCodeAndOnlyThenSaysSo() throws Exception {
        final MineModifyPswActivity screen = screens.open(MineModifyPswActivity.class, null);
        ((EditText) screen.findViewById(R.id.edt_tel_phone)).setText("13800000001");
        // Sending the code turns the button into a countdown whose text starts with 剩余.
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> text(screen.findViewById(R.id.btn_send)).startsWith("剩余"));
        // The code the backend sent; the next line enters a code that always differs from it, to
        // force the server's rejection.
        String code = backend.accounts.smsCode("13800000001");
        ((EditText) screen.findViewById(R.id.edt_code)).setText("000000".equals(code) ? "111111" : "000000");
        ((EditText) screen.findViewById(R.id.updata_new_password_ed)).setText("newpass");
        ((EditText) screen.findViewById(R.id.updata_new_password_again_ed)).setText("newpas");
        // Mismatched passwords are refused with a toast.
        screen.findViewById(R.id.updata_ok_password_btn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.updata_new_password_again_ed)).setText("newpass");
        screen.findViewById(R.id.updata_ok_password_btn).performClick();
        // A wrong code is refused by the server: no screen is started and the stored password
        // stays unchanged.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("pass", stored().getString("password"));

        ((EditText) screen.findViewById(R.id.edt_code)).setText(code);
        screen.findViewById(R.id.updata_ok_password_btn).performClick();
        waitFor(() -> "密码更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass", stored().getString("password"));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
