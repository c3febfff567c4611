/*
 * Robolectric tests of the wallet: recharging, the pay password and bound accounts, withdrawal,
 * and the monthly statement. The backend keeps money in fen while the screens show yuan, so the
 * tests check both, for example 1250 fen in the backend against ¥12.50 on the wallet. The Payments
 * stub decides whether a charge counts as paid. It starts unpaid, a test turns it on with
 * answerPaid(true), and tearDown turns it off again. The call, topUp and bindAccount helpers
 * prepare state through the app's own AccountModel requests, so a test can start from a funded
 * wallet or a bound account.
 */
package com.ws.wsplus.ui.mine.micron;

import static com.ws.wsplus.TestSupport.waitFor;
import static com.ws.wsplus.ui.mine.MineSupport.cell;
import static com.ws.wsplus.ui.mine.MineSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.Backend;

import com.ws.wsplus.R;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.enums.PayType;
import com.ws.wsplus.eventbus.WxPayEvent;
import com.ws.wsplus.ui.mine.MineSupport;

import java.util.List;

import foundation.util.JSONUtils;

import org.greenrobot.eventbus.EventBus;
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
public class WalletTest {
    private final MineSupport screens = new MineSupport();
    private Backend backend;
    private UserModel me;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        me = TestSupport.login(backend, "13800000001");
    }

    @After
    public void tearDown() {
        // Resets the payment stub so that a test which answered paid does not leave later tests
        // paying.
        Payments.answerPaid(false);
        screens.closeAll();
    }

    /** Runs one of the app's own requests and answers its reply. */
    private static BaseRestApi call(java.util.function.Function<foundation.callback.ICallback1<BaseRestApi>, Runnable> request) throws Exception {
        final BaseRestApi[] done = new BaseRestApi[1];
        request.apply(api -> done[0] = api).run();
        waitFor(() -> done[0] != null);
        return done[0];
    }

    /** Puts paid money into the wallet as a recharge does. */
    private void topUp(int fen) throws Exception {
        // Creates a charge order for fen, lets the Payments stub pay it and return the charge id,
        // then recharges with that charge; filterError is true when the reply carries no error.
        String charge = Payments.pay(call(cb -> () -> new AccountModel(cb).createOrder(SeverUrl.CREATE_WM, fen, "wx")).responseData);
        assertTrue(ApiHelper.filterError(call(cb -> () -> new AccountModel(cb).rechargeWm(fen, charge))));
    }

    private void bindAccount(String number) throws Exception {
        // The account number can be any string; the withdrawal tests use an e-mail-style number.
        JSONObject card = new JSONObject().put("account_number", number).put("cardholder", "王小二").put("user_id", me.id);
        assertTrue(ApiHelper.filterError(call(cb -> () -> new AccountModel(cb).bindBankCard(card))));
    }

    @Test
    public void rechargesOnlyWhatWasPaidAndShowsTheNewBalance() throws Exception {
        final MineMicronActivity wallet = screens.open(MineMicronActivity.class, null);
        // A fresh account starts with a zero balance, shown with two decimals.
        waitFor(() -> text(wallet.findViewById(R.id.tv_account)).equals("¥0.00"));
        wallet.findViewById(R.id.ll_recharge).performClick();
        ShadowActivity.IntentForResult request = shadowOf(wallet).getNextStartedActivityForResult();
        RechargeActivity recharge = screens.open(RechargeActivity.class, request.intent);
        ((EditText) recharge.findViewById(R.id.et_money)).setText("12.5");
        recharge.findViewById(R.id.tv_confirm).performClick();
        // An amount without a payment method is rejected before anything is sent.
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.layout_method).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.layout_alipay).performClick();
        // Picking a method closes the sheet and shows the chosen method's label.
        assertFalse(sheet.isShowing());
        assertEquals("支付宝支付", text(recharge.findViewById(R.id.txt_alipay)));
        ((EditText) recharge.findViewById(R.id.et_money)).setText(".");
        recharge.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "订单信息有误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) recharge.findViewById(R.id.et_money)).setText("12.5");

        recharge.findViewById(R.id.tv_confirm).performClick();
        // With the stub answering unpaid, the recharge is reported unfinished and the balance
        // stays at 0.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.mine.balance(me.id));
        // Going on with a charge that was not paid is refused.
        String unpaid = JSONUtils.getString(call(cb -> () -> new AccountModel(cb).createOrder(SeverUrl.CREATE_WM, 1250, "alipay")).responseData, "data");
        // Posting a pay event for an order that was created but never paid must not credit the
        // wallet.
        EventBus.getDefault().post(new WxPayEvent(PayType.微信.getCode(), unpaid));
        waitFor(() -> "支付信息无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.mine.balance(me.id));

        // From here the stub answers paid, so the same 12.5-yuan recharge is credited as 1250 fen.
        Payments.answerPaid(true);
        recharge.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1250, backend.mine.balance(me.id));
        DepositSuccessActivity result = screens.next(recharge, DepositSuccessActivity.class);
        assertEquals("充值成功！", text(result.findViewById(R.id.tv_Prompt)));
        // The success screen prints the balance as 12.5 with no trailing zero, while the wallet
        // screen shows ¥12.50.
        assertEquals("账户余额：12.5元", text(result.findViewById(R.id.tv_time)));
        // The recharge screen's result code is delivered to the wallet by hand, which makes the
        // wallet reload its balance.
        shadowOf(wallet).receiveResult(request.intent, shadowOf(recharge).getResultCode(), null);
        waitFor(() -> text(wallet.findViewById(R.id.tv_account)).equals("¥12.50"));
    }

    @Test
    public void setsThePayPasswordThenAddsAndUnbindsAnAccount() throws Exception {
        MineMicronActivity wallet = screens.open(MineMicronActivity.class, null);
        wallet.findViewById(R.id.ll_card).performClick();
        final BankCardActivity cards = screens.next(wallet, BankCardActivity.class);
        // Before any account is bound, the list holds one item: the add-card entry.
        waitFor(() -> cards.mRecyclerView.getAdapter().getItemCount() == 1);
        cell(cards.mRecyclerView, 0, R.id.rel_add_card).performClick();
        final AddBankCardPwdActivity password = screens.next(cards, AddBankCardPwdActivity.class);
        ((EditText) password.findViewById(R.id.et_pwd)).setText("1234");
        password.findViewById(R.id.tv_complete).performClick();
        // A four-digit password is refused with a toast; the six-digit one is then stored in the
        // backend's payment field.
        assertEquals("请填写6位数字密码", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_pwd)).setText("123456");
        password.findViewById(R.id.tv_complete).performClick();
        waitFor(password::isFinishing);
        assertEquals("123456", backend.accounts.user(me.id).getString("payment"));

        // Setting the password leads on to the card form, which first asks for the holder's name.
        final AddBankCardInfoActivity form = screens.next(password, AddBankCardInfoActivity.class);
        form.findViewById(R.id.tv_complete).performClick();
        assertEquals("填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_holder_name)).setText("王小二");
        ((EditText) form.findViewById(R.id.et_card_num)).setText("6222021234567890128");
        // The bank name is chosen on a separate screen started for a result, and that result is
        // fed back to the form by hand.
        form.findViewById(R.id.tv_bank_name).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        final ChooseBankActivity banks = screens.open(ChooseBankActivity.class, request.intent);
        // The bank chooser lists six banks; the one at position 1 is then the one shown on the
        // form.
        waitFor(() -> banks.mRecyclerView.getAdapter().getItemCount() == 6);
        cell(banks.mRecyclerView, 1, R.id.tb_bank_name).performClick();
        shadowOf(form).receiveResult(request.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国工商银行", text(form.findViewById(R.id.tv_bank_name)));
        form.findViewById(R.id.tv_complete).performClick();
        waitFor(form::isFinishing);
        // The new card is listed first, ahead of the add-card entry, so the list grows to two
        // items.
        waitFor(() -> cards.mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals("中国工商银行", text(cell(cards.mRecyclerView, 0, R.id.tv_card_name)));
        assertEquals("6222021234567890128", text(cell(cards.mRecyclerView, 0, R.id.tv_card_num)));

        cell(cards.mRecyclerView, 0, R.id.rel_dismiss_card).performClick();
        // Confirming the unbind dialog removes the card, leaving only the add-card entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dismiss).performClick();
        waitFor(() -> cards.mRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawsToAChosenAccountWithThePayPasswordWithinTheBalance() throws Exception {
        // The deposit screen opens with 1250 fen in the wallet and one bound account.
        topUp(1250);
        bindAccount("wang@example.com");
        final DepositActivity deposit = screens.open(DepositActivity.class, null);
        waitFor(() -> text(deposit.findViewById(R.id.tv_forget_pswd)).equals("当前账户余额12.50元"));
        // An empty amount is refused on the screen.
        deposit.findViewById(R.id.tv_complete).performClick();
        assertEquals("输入提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) deposit.findViewById(R.id.et_money)).setText("5.5");
        deposit.findViewById(R.id.tv_complete).performClick();
        // With no pay password set yet, completing a withdrawal opens the password setup instead
        // of the password prompt.
        screens.next(deposit, AddBankCardPwdActivity.class);

        // Sets the pay password directly in the backend so the next attempt reaches the prompt.
        backend.accounts.user(me.id).put("payment", "123456");
        deposit.findViewById(R.id.rel_card_info).performClick();
        ShadowActivity.IntentForResult request = shadowOf(deposit).getNextStartedActivityForResult();
        final BankCardActivity choose = screens.open(BankCardActivity.class, request.intent);
        // The list shows two entries, the bound account and the add-card entry; picking position 0
        // returns that account to the deposit screen.
        waitFor(() -> choose.mRecyclerView.getAdapter().getItemCount() == 2);
        cell(choose.mRecyclerView, 0, R.id.rel_card).performClick();
        shadowOf(deposit).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("支付宝", text(deposit.findViewById(R.id.tv_bank_name)));

        deposit.findViewById(R.id.tv_complete).performClick();
        final EmbodyPwdActivity pay = screens.next(deposit, EmbodyPwdActivity.class);
        // The prompt gets no password in its extras; the backend checks the entered password, as
        // the wrong-password case below shows.
        assertFalse(pay.getIntent().hasExtra("pwd"));
        ((EditText) pay.findViewById(R.id.et_pwd)).setText("654321");
        pay.findViewById(R.id.tv_complete).performClick();
        waitFor(() -> "密码不正确,请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the balance untouched.
        assertEquals(1250, backend.mine.balance(me.id));
        ((EditText) pay.findViewById(R.id.et_pwd)).setText("123456");
        pay.findViewById(R.id.tv_complete).performClick();
        waitFor(pay::isFinishing);
        DepositSuccessActivity result = screens.next(pay, DepositSuccessActivity.class);
        assertEquals("提现申请已提交，请耐心等待！", text(result.findViewById(R.id.tv_Prompt)));
        // 5.5 yuan is 550 fen, and 1250 − 550 leaves 700 fen.
        assertEquals(700, backend.mine.balance(me.id));

        ((EditText) deposit.findViewById(R.id.et_money)).setText("100");
        deposit.findViewById(R.id.tv_complete).performClick();
        EmbodyPwdActivity tooMuch = screens.next(deposit, EmbodyPwdActivity.class);
        ((EditText) tooMuch.findViewById(R.id.et_pwd)).setText("123456");
        tooMuch.findViewById(R.id.tv_complete).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(700, backend.mine.balance(me.id));
    }

    @Test
    public void theStatementListsIncomeAndExpenseByMonth() throws Exception {
        // Two recharges, of 1250 and 300 fen, and one 5-yuan withdrawal give one income month and
        // one expense month.
        topUp(1250);
        topUp(300);
        bindAccount("wang@example.com");
        // The card id for the withdrawal is read from the first entry of the bound-card search
        // reply.
        String card = JSONUtils.getJSONArray(call(cb -> () -> new AccountModel(cb).searchBankCard()).responseData, "data", null)
                .getJSONObject(0).getString("id");
        backend.accounts.user(me.id).put("payment", "123456");
        // money is given in yuan here, since the statement later shows 5.00.
        JSONObject withdrawal = new JSONObject().put("creditCardId", card).put("money", 5).put("userId", me.id).put("payment", "123456");
        assertTrue(ApiHelper.filterError(call(cb -> () -> new AccountModel(cb).deposit(withdrawal))));

        MineMicronActivity wallet = screens.open(MineMicronActivity.class, null);
        wallet.findViewById(R.id.title_right).performClick();
        AccountRecordActivity statement = screens.next(wallet, AccountRecordActivity.class);
        List<Fragment> tabs = statement.getSupportFragmentManager().getFragments();
        final RecyclerView income = tabs.get(0).getView().findViewById(R.id.recyclerview);
        waitFor(() -> income.getAdapter().getItemCount() == 1);
        // Records are dated when the test runs, so the month header is the current month in
        // year-month form.
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.CHINA).format(new java.util.Date());
        assertEquals(month, text(cell(income, 0, R.id.tv_view)));
        // Recharges of 12.50 and 3.00 yuan give the income total of 15.50.
        assertEquals("本月总收入：15.50", text(cell(income, 0, R.id.tv_view2)));
        RecyclerView records = (RecyclerView) cell(income, 0, R.id.recy);
        assertEquals(2, records.getAdapter().getItemCount());
        // The newer recharge, 300 fen, comes first in the month's records.
        assertEquals("+3.00", text(cell(records, 0, R.id.tv_money)));
        assertEquals("充值", text(cell(records, 0, R.id.tv_record_type)));

        ((ViewPager) statement.findViewById(R.id.nav_pager)).setCurrentItem(1);
        final RecyclerView expense = tabs.get(1).getView().findViewById(R.id.recyclerview);
        // The expense tab's adapter may not exist until its page is shown, hence the null check.
        waitFor(() -> expense.getAdapter() != null && expense.getAdapter().getItemCount() == 1);
        assertEquals("本月总支出：5.00", text(cell(expense, 0, R.id.tv_view2)));
        assertEquals("-5.00", text(cell((RecyclerView) cell(expense, 0, R.id.recy), 0, R.id.tv_money)));
    }
}
