/*
 * Drives the red-packet and wallet screens under Robolectric against the backend built by
 * TestSupport, checking both what the screens show and what the backend recorded. setUp registers
 * FRIEND, logs ME in and logs in to chat; each test opens activities through open, which records
 * them in screens for tearDown and, for either BaseActivity class, waits until
 * BaseActivity.rongCloudToken is set. Since the screens finish their work after background
 * requests, toasts, dialogs and started activities are awaited with waitFor, and direct server
 * calls go through call so they run off the main thread. The tests cover amount checks, pay
 * password setting and reset, card binding with SMS codes, the branch picker, and red-packet
 * messages in the chat list and conversation.
 */
package com.velnetor.rylib.rp.ui;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.NetClient;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.rp.extend.JrmfRedPacketMessage;
import com.velnetor.rylib.rp.extend.JrmfRedPacketOpenedMessage;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.widget.FloatingLabelTextView;
import com.velnetor.rylib.rp.widget.VerificationCodeDialog;
import com.velnetor.rylib.wallet.ui.GetDepositActivity;
import com.velnetor.rylib.wallet.ui.PwdCheckActivity;
import com.velnetor.rylib.wallet.ui.SelectSubBankActivity;
import com.velnetor.rylib.wallet.ui.SetPayPwdActivity;
import com.velnetor.rylib.wallet.widget.WheelView;
import com.velnetor.rylib.wallet.widget.passwordview.GridPasswordView;
import com.ws.wsplus.Screens;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.ui.msg.DamiToFriendActivity;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.IMServer;
import io.rong.imlib.model.Conversation;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The red-packet library's jobs against the red-packet/wallet server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * ME is the logged-in account; FRIEND is only registered, and its id is the chat target in the
     * tests that need one.
     */
    private static final String ME = "13800000001", FRIEND = "13800000002";
    /**
     * ID_NO passes the identity check where a different number is refused, CARD's last four digits
     * appear in the bank labels, and PHONE is the number whose SMS codes are read back from the
     * backend.
     */
    private static final String ID_NO = "11010519491231002X", CARD = "6222021234567890128", PHONE = "13900000009";
    /**
     * A fresh backend is built before each test, so cards, envelopes and passwords do not carry
     * over.
     */
    private Backend backend;
    private UserModel me;
    private String friendId;
    /**
     * Tracks every activity opened through open so tearDown can close them all.
     */
    private final Screens screens = new Screens();

    /**
     * Order matters: FRIEND must exist before its id is looked up, and ME must be logged in before
     * the chat login reads the user token from the app preferences.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.register(backend, FRIEND, "pass");
        friendId = backend.accounts.userByPhone(FRIEND).getString("id");
        me = TestSupport.login(backend, ME);
        WxAppContext.getInstance().loginRongCloud(WxAppContext.getInstance().getAppPref().getUserToken());
        // Runs the main-thread work queued by the logins before any screen opens.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T screen = screens.open(type, intent);
        // Only screens of the two BaseActivity classes wait, since their requests carry the token;
        // other screens are returned at once.
        if (screen instanceof BaseActivity || screen instanceof com.velnetor.rylib.wallet.ui.BaseActivity) {
            waitFor(() -> !BaseActivity.rongCloudToken.isEmpty());
        }
        return screen;
    }

    /**
     * A FloatingLabelTextView is typed into through its inner EditText; any other id must point to
     * an EditText or the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        (view instanceof FloatingLabelTextView ? ((FloatingLabelTextView) view).getEditText() : (EditText) view).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for an exact match of the latest toast, since most toasts follow a background request.
     */
    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Depth-first search that can return the root itself; null when nothing in the tree matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Same walk as find, matched on a TextView's exact text.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A call of the library's HttpManager off the main thread, as its screens make them. */
    private static <T> T call(java.util.concurrent.Callable<T> request) throws Exception {
        // The one-element array carries the result out of the lambda, and join makes the caller
        // wait until the worker has stored it.
        final Object[] done = new Object[1];
        Thread thread = new Thread(() -> {
            try {
                done[0] = request.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
        return (T) done[0];
    }

    /** Binds CARD with PHONE for me through the server, as the add-card screens do. */
    private void bindCard() throws Exception {
        String token = BaseActivity.rongCloudToken;
        // sendCode returns the mobileToken that bindCard needs, and the SMS code is read for PHONE
        // between the two calls, so the three steps must stay in this order.
        String mobileToken = call(() -> HttpManager.sendCode(me.id, token, "张三", ID_NO, "ICBC", CARD, PHONE)).mobileToken;
        String code = backend.redPackets.smsCode(PHONE);
        assertTrue(call(() -> HttpManager.bindCard(me.id, token, mobileToken, "张三", ID_NO, "ICBC", CARD, PHONE, code)).isSuccess());
    }

    /** The pay dialog shown after the given one (the loading dialog is an AlertDialog too). */
    private static AlertDialog payDialog(AlertDialog previous) throws Exception {
        // Skipping previous makes a second payment wait for a new dialog rather than returning the
        // one already dismissed.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != previous && d.isShowing() && !(d instanceof android.app.ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private SettingPswdActivity setPassword(String password) throws Exception {
        SettingPswdActivity setting = open(SettingPswdActivity.class, null);
        // Five characters must leave the next button disabled before the full password enables it,
        // e.g. "13579" for "135790".
        type(setting, R.id.et_default, password.substring(0, 5));
        assertFalse(setting.findViewById(R.id.btn_next).isEnabled());
        type(setting, R.id.et_default, password);
        setting.findViewById(R.id.btn_next).performClick();
        return setting;
    }

    @Test
    public void redPluginInAPrivateChatPaysNothingWhileTheBillIsUnpaid() throws Exception {
        // Stores an address for ME on the app server, which the packet screen later shows in
        // tv_address; close releases the response.
        new OkHttpClient().newCall(new Request.Builder().url("http://app-host.example/app/insertMyAddress").post(new FormBody.Builder()
                .add("user_id", me.id).add("name", "张三").add("phone", ME).add("address", "北京市朝阳区").add("type", "1").build())
                .build()).execute().close();
        Intent intent = new Intent().putExtra(ConversationActivity.EXTRA_TYPE, "PRIVATE")
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, friendId).putExtra(ConversationActivity.EXTRA_TITLE, "小王");
        ConversationActivity chat = open(ConversationActivity.class, intent.setClass(WxAppContext.getInstance(), ConversationActivity.class));
        // The plugin is located by its label anywhere in the chat window, then the intent it
        // started is checked rather than launched.
        byText(chat.getWindow().getDecorView(), "红包").performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(DamiToFriendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(friendId, next.getStringExtra("mTargetId"));

        DamiToFriendActivity dami = open(DamiToFriendActivity.class, next);
        // Waiting for the address confirms the screen has loaded ME's data before the amount is
        // typed.
        waitFor(() -> "北京市朝阳区".equals(((TextView) dami.findViewById(com.ws.wsplus.R.id.tv_address)).getText().toString()));
        ((EditText) dami.findViewById(com.ws.wsplus.R.id.et_money)).setText("5");
        dami.findViewById(com.ws.wsplus.R.id.tv_confirm).performClick();
        // Confirming is expected to stop at the unpaid-bill toast and leave the screen open.
        toast("支付未完成");
        assertFalse(dami.isFinishing());
    }

    @Test
    public void theAmountIsCheckedAsItIsTyped() throws Exception {
        SendSingleEnvelopesActivity send = open(SendSingleEnvelopesActivity.class,
                new Intent().putExtra("TargetId", friendId).setClass(WxAppContext.getInstance(), SendSingleEnvelopesActivity.class));
        // Each typed value is checked as it changes: below the minimum and above the maximum show
        // a message in pop_message and keep the button off.
        type(send, R.id.et_amount, "0.001");
        assertEquals("单个红包金额不可低于0.01元", text(send, R.id.pop_message));
        assertFalse(send.findViewById(R.id.btn_putin).isEnabled());
        type(send, R.id.et_amount, "300");
        assertEquals("单个红包金额不可超过200.00元", text(send, R.id.pop_message));
        type(send, R.id.et_amount, "12.345");
        // 12.345 is shown with two decimals as 12.35, with the message hidden and the button
        // enabled.
        assertEquals("12.35", text(send, R.id.tv_amount));
        assertEquals(View.INVISIBLE, send.findViewById(R.id.pop_message).getVisibility());
        assertTrue(send.findViewById(R.id.btn_putin).isEnabled());
        type(send, R.id.et_amount, "0");
        assertFalse(send.findViewById(R.id.btn_putin).isEnabled());
        // Typing 5 first enables the button, so disabling on the empty text is not just left over
        // from the 0 case.
        type(send, R.id.et_amount, "5");
        type(send, R.id.et_amount, "");
        assertFalse(send.findViewById(R.id.btn_putin).isEnabled());
    }

    @Test
    public void sendingARedPacketWithoutFundsIsRefused() throws Exception {
        Intent intent = new Intent().putExtra("TargetId", friendId).setClass(WxAppContext.getInstance(), SendSingleEnvelopesActivity.class);
        SendSingleEnvelopesActivity send = open(SendSingleEnvelopesActivity.class, intent);
        type(send, R.id.et_amount, "5");
        send.findViewById(R.id.btn_putin).performClick();
        // Without a pay password the password screen comes first.
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        assertEquals(SettingPswdActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        // The password screen is only seen as a started intent, so it is opened separately here to
        // set the password.
        setPassword("135790");
        toast(send.getString(R.string.set_pwd_succ));

        type(send, R.id.et_amount, "12.345");
        send.findViewById(R.id.btn_putin).performClick();
        AlertDialog pay = payDialog(null);
        // The dialog shows the rounded amount and a zero balance, which is why the right password
        // is still refused below.
        assertEquals("零钱支付 ￥12.35", shadowOf(pay).getTitle().toString());
        assertEquals("零钱余额 ￥0.00", shadowOf(pay).getMessage().toString());
        ((EditText) find(pay.getWindow().getDecorView(), EditText.class)).setText("000000");
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("支付密码错误");
        send.findViewById(R.id.btn_putin).performClick();
        // Passing the first dialog makes payDialog wait for the one shown by the second press.
        AlertDialog again = payDialog(pay);
        ((EditText) find(again.getWindow().getDecorView(), EditText.class)).setText("135790");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("零钱余额不足，请先充值");
        assertFalse(send.isFinishing());
        // A refused payment must leave every recorded envelope unpaid and post nothing in the
        // private conversation.
        assertEquals(3, backend.redPackets.envelopes().size());
        for (org.json.JSONObject envelope : backend.redPackets.envelopes()) assertFalse(envelope.getBoolean("paid"));
        assertTrue(IMServer.getMessages(Conversation.ConversationType.PRIVATE, me.id, friendId).isEmpty());
    }

    @Test
    public void aPayPasswordIsSetOnce() throws Exception {
        SettingPswdActivity first = setPassword("246802");
        toast(first.getString(R.string.set_pwd_succ));
        assertTrue(first.isFinishing());
        // A second attempt is refused with a toast and its screen stays open.
        SettingPswdActivity second = setPassword("111111");
        toast("已设置支付密码，如忘记请找回密码");
        assertFalse(second.isFinishing());
        // Seven typed digits are cut to six, so input is capped at six characters.
        type(second, R.id.et_default, "1234567");
        assertEquals("123456", text(second, R.id.et_default));
    }

    /** Opens the withdrawal screen and, once it has the provinces, the branch screen from it. */
    private SelectSubBankActivity branchScreen() throws Exception {
        GetDepositActivity deposit = open(GetDepositActivity.class, new Intent(WxAppContext.getInstance(), GetDepositActivity.class));
        // The branch row needs the provinces, so the click waits until the withdrawal screen has
        // them.
        waitFor(() -> deposit.getProvieces() != null);
        deposit.findViewById(R.id.tv_branch).performClick();
        // The click only starts an intent, which is then opened through screens.
        return open(SelectSubBankActivity.class, shadowOf(deposit).getNextStartedActivity());
    }

    /** Picks a row of the branch screen's wheel once it is shown. */
    private static void pick(int index) throws Exception {
        // The wheel dialog appears after the click is handled, so the pick waits until it is
        // showing with its wheel.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.wheelView) != null);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheelView)).setCenterItem(index);
        wheel.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void theBranchScreenHasTheProvincesOnAFreshStartAndAfterAnotherLogin() throws Exception {
        // Without the provinces the province row opens nothing.
        open(SelectSubBankActivity.class, new Intent(WxAppContext.getInstance(), SelectSubBankActivity.class))
                .findViewById(R.id.ll_province).performClick();
        // Opened from the withdrawal screen, the branch screen starts with a province filled in
        // and the province row opens a dialog.
        SelectSubBankActivity branch = branchScreen();
        assertEquals("北京市", text(branch, R.id.tv_province));
        branch.findViewById(R.id.ll_province).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A branch typed for a city without branches is not kept for another city.
        pick(1);
        branch.findViewById(R.id.ll_city).performClick();
        pick(0);
        // Here the chosen city has no branches, so asking for one gives a toast and the branch
        // must be typed.
        branch.findViewById(R.id.ll_sub_bank).performClick();
        toast(branch.getString(R.string.no_branch));
        type(branch, R.id.et_input_sub_bank, "广州第一支行");
        branch.findViewById(R.id.ll_city).performClick();
        pick(1);
        // After the city changes, confirming is refused with the no-branch-selected toast and the
        // screen stays open.
        branch.findViewById(R.id.btn_confirm).performClick();
        assertEquals(branch.getString(R.string.no_sel_branch), ShadowToast.getTextOfLatestToast());
        assertFalse(branch.isFinishing());

        // Logging in as FRIEND checks that the provinces are still available after a change of
        // account.
        UserModel friend = TestSupport.logIn(FRIEND);
        WxAppContext.getInstance().loginRongCloud(friend.token);
        ShadowLooper.idleMainLooper();
        assertEquals("北京市", text(branchScreen(), R.id.tv_province));
    }

    @Test
    public void realNameThenBindACardWithTheSmsCode() throws Exception {
        RealNameActivity realName = open(RealNameActivity.class, null);
        type(realName, R.id.ftv_realname, "张三");
        // This identity number is refused with the format toast before ID_NO is accepted.
        type(realName, R.id.ftv_identityno, "110105194912310021");
        realName.findViewById(R.id.btn_next).performClick();
        toast("身份证号码格式不正确");
        type(realName, R.id.ftv_identityno, ID_NO);
        realName.findViewById(R.id.btn_next).performClick();
        waitFor(realName::isFinishing);
        Intent next = shadowOf(realName).getNextStartedActivity();
        // The real name entered here is handed on to the add-card screen, which names the holder
        // in its tip.
        assertEquals("张三", next.getStringExtra("realname"));

        AddCardActivity addCard = open(AddCardActivity.class, next);
        assertEquals("请绑定持卡人张三本人的银行卡", text(addCard, R.id.tv_tips));
        // An invalid card number is refused with a toast; CARD then leads to the second step.
        type(addCard, R.id.ftv_cardno, "6222021234567890123");
        addCard.findViewById(R.id.btn_next_step1).performClick();
        assertEquals(addCard.getString(R.string.card_num_error), ShadowToast.getTextOfLatestToast());
        type(addCard, R.id.ftv_cardno, CARD);
        addCard.findViewById(R.id.btn_next_step1).performClick();
        waitFor(() -> shadowOf(addCard).peekNextStartedActivity() != null);
        next = shadowOf(addCard).getNextStartedActivity();
        assertEquals(AddCardSecondActivity.class.getName(), next.getComponent().getClassName());

        AddCardSecondActivity second = open(AddCardSecondActivity.class, next);
        // Only the first and last characters of the identity number are left visible.
        assertEquals("1****************X", text(second, R.id.tv_identityno));
        // The label is the bank name with CARD's last four digits.
        assertEquals("工商银行(0128)", text(second, R.id.tv_cardname));
        type(second, R.id.ftv_phone, PHONE);
        second.findViewById(R.id.btn_next_step2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerificationCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        VerificationCodeDialog dialog = (VerificationCodeDialog) ShadowDialog.getLatestDialog();
        String code = backend.redPackets.smsCode(PHONE);
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.btn_ok).performClick();
        toast("验证码错误");
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(second::isFinishing);
        assertEquals(second.getString(R.string.bind_card_suss), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The bound card is recorded for ME on the backend.
        assertEquals(CARD, backend.redPackets.cards(me.id).get(0).getString("bankCardNo"));
    }

    @Test
    public void aCardBoundWithoutRealNameTakesTheTypedIdentity() throws Exception {
        AddCardActivity addCard = open(AddCardActivity.class, null);
        type(addCard, R.id.ftv_cardno, CARD);
        addCard.findViewById(R.id.btn_next_step1).performClick();
        waitFor(() -> shadowOf(addCard).peekNextStartedActivity() != null);
        Intent next = shadowOf(addCard).getNextStartedActivity();
        // Without a real name the card number leads to the screen that also asks for name and
        // identity.
        assertEquals(AddCardFirsstActivity.class.getName(), next.getComponent().getClassName());

        AddCardFirsstActivity first = open(AddCardFirsstActivity.class, next);
        // This screen writes the card digits in full-width brackets, unlike the second-step label.
        assertEquals("工商银行（0128）", text(first, R.id.tv_bankname));
        type(first, R.id.ftv_username, "张三");
        type(first, R.id.ftv_identityno, ID_NO);
        type(first, R.id.ftv_phone, PHONE);
        first.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerificationCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        VerificationCodeDialog dialog = (VerificationCodeDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_code)).setText(backend.redPackets.smsCode(PHONE));
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(first::isFinishing);
        // No pay password is set yet, so binding leads on to the password screen.
        assertEquals(SettingPswdActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, backend.redPackets.cards(me.id).size());
    }

    @Test
    public void resetsThePayPasswordWithTheSmsCode() throws Exception {
        ResetPswdActivity reset = open(ResetPswdActivity.class, null);
        // A card must be bound so the reset can check the reserved phone against PHONE.
        bindCard();
        type(reset, R.id.et_username, "张三");
        type(reset, R.id.et_identity, ID_NO);
        type(reset, R.id.et_userphone, "13900000008");
        type(reset, R.id.et_vcode, "123456");
        type(reset, R.id.et_password, "112233");
        type(reset, R.id.et_confirm_pwd, "112233");
        reset.findViewById(R.id.btn_next).performClick();
        // Submitting before a code was requested is refused without a request.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        reset.findViewById(R.id.tv_send_code).performClick();
        // A phone other than the one given when the card was bound is refused by the server.
        toast("该手机号不是绑卡时预留的手机号");
        type(reset, R.id.et_userphone, PHONE);
        reset.findViewById(R.id.tv_send_code).performClick();
        toast(reset.getString(R.string.verify_code_suss));
        // The button becomes a countdown; 89 is allowed in case one second passes before the
        // check.
        assertTrue(text(reset, R.id.tv_send_code).matches("(90|89)秒"));
        // Mismatched passwords are refused before the code is checked.
        type(reset, R.id.et_confirm_pwd, "112234");
        reset.findViewById(R.id.btn_next).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_confirm_pwd, "112233");
        type(reset, R.id.et_vcode, backend.redPackets.smsCode(PHONE));
        reset.findViewById(R.id.btn_next).performClick();
        waitFor(reset::isFinishing);
        assertEquals(reset.getString(R.string.set_pwd_succ), ShadowToast.getTextOfLatestToast());

        // The wallet's password check now takes the new password, then lets a new one be set.
        PwdCheckActivity check = open(PwdCheckActivity.class, new Intent(WxAppContext.getInstance(), PwdCheckActivity.class).putExtra("fromKey", 2));
        GridPasswordView grid = check.findViewById(R.id.gpv_pswd);
        grid.getEditText().setText("000000");
        check.findViewById(R.id.btn_next).performClick();
        toast("支付密码错误");
        // A wrong password clears the grid for a new attempt.
        assertEquals("", grid.getPassWord());
        grid.getEditText().setText("112233");
        check.findViewById(R.id.btn_next).performClick();
        waitFor(check::isFinishing);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(SetPayPwdActivity.class.getName(), next.getComponent().getClassName());
        // A passing check hands a validation token to the screen that sets the new password.
        assertNotNull(next.getStringExtra("valiToken"));
    }

    @Test
    public void aRedPacketReadsAsItsSummaryInTheChatListAndItsLongPressDeletesIt() throws Exception {
        // FRIEND sends ME a packet message, so the conversation list has one row.
        IMServer.sendMessage(Conversation.ConversationType.PRIVATE, friendId, me.id,
                new JrmfRedPacketMessage("rp1", "恭喜发财，大吉大利！", "云红包", "[红包]恭喜发财，大吉大利！"));
        ConversationListFragment chatList = new ConversationListFragment();
        screens.host(chatList);
        ListView chats = (ListView) chatList.getView();
        // The row's second text line shows the message's summary text.
        assertEquals("[红包]恭喜发财，大吉大利！", ((TextView) chats.getAdapter().getView(0, null, chats).findViewById(android.R.id.text2)).getText().toString());

        Intent intent = new Intent(WxAppContext.getInstance(), ConversationActivity.class).putExtra(ConversationActivity.EXTRA_TYPE, "PRIVATE")
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, friendId);
        ListView list = (ListView) find(open(ConversationActivity.class, intent).getWindow().getDecorView(), ListView.class);
        // The long-press listener is called directly with the first row's view, and idling the
        // looper lets the dialog show.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        // Picking the dialog's first item is expected to empty the message list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aRedPacketBubbleOpensThePacketPage() throws Exception {
        IMServer.sendMessage(Conversation.ConversationType.PRIVATE, friendId, me.id,
                new JrmfRedPacketMessage("rp1", "恭喜发财，大吉大利！", "云红包", "[红包]恭喜发财，大吉大利！"));
        IMServer.sendMessage(Conversation.ConversationType.PRIVATE, friendId, me.id,
                new JrmfRedPacketOpenedMessage(me.id, friendId, "我", "小王", "1"));
        IMServer.sendMessage(Conversation.ConversationType.PRIVATE, friendId, me.id,
                new JrmfRedPacketOpenedMessage(friendId, friendId, "小王", "小王", "0"));
        Intent intent = new Intent(WxAppContext.getInstance(), ConversationActivity.class).putExtra(ConversationActivity.EXTRA_TYPE, "PRIVATE")
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, friendId);
        ConversationActivity chat = open(ConversationActivity.class, intent);
        // The token is emptied after the screen is open; the URL check and server call below read
        // the field again, so they use whatever it holds by then.
        BaseActivity.rongCloudToken = "";
        ListView list = (ListView) find(chat.getWindow().getDecorView(), ListView.class);
        View bubble = list.getAdapter().getView(0, null, list);
        // Row 0 is the packet bubble with its greeting; row 1 is the notice that the packet was
        // taken.
        assertEquals("领取红包", ((TextView) bubble.findViewById(R.id.tv_bri_target)).getText().toString());
        assertEquals("恭喜发财，大吉大利！", ((TextView) bubble.findViewById(R.id.tv_bri_mess)).getText().toString());
        View notice = list.getAdapter().getView(1, null, list);
        assertEquals("小王领取了你的红包，你的红包已被领完", ((TextView) notice.findViewById(R.id.packet_message)).getText().toString());
        // Neither sent nor taken by me: no wording, also in a reused row.
        assertEquals("", ((TextView) list.getAdapter().getView(2, notice, list).findViewById(R.id.packet_message)).getText().toString());

        // Clicking the bubble starts the packet page with the envelope id at the end of its URL.
        list.performItemClick(bubble, 0, 0);
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(EnBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(EnBrowserActivity.EXTRA_URL).endsWith("&envelopesID=rp1"));
        assertTrue(page.getStringExtra(EnBrowserActivity.EXTRA_URL).contains("&token=" + BaseActivity.rongCloudToken));
        // The server knows no such paid packet: nothing can be taken.
        BaseModel state = call(() -> NetClient.post("jrmfOpenRp", BaseModel.class, "userId", me.id, "token", BaseActivity.rongCloudToken,
                "envelopesID", "rp1"));
        assertEquals("红包不存在或未支付", state.respmsg);
    }
}
