/*
 * Drives the login, registration and password-reset screens through their widgets against a reset
 * backend. The checks cover the toasts, the activity each screen starts next and the saved login.
 * Screens opens every activity and closes them all in tearDown. The login helper types into the
 * two fields and clicks the button, and waitFor then runs the main looper until the reply changes
 * the screen. SMS codes are read from the backend's accounts store instead of a phone.
 */
package com.ws.wsplus.ui.login;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.ws.wsplus.R;
import com.ws.wsplus.Screens;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.ui.main.TabMainActivity;

import foundation.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Backend backend;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void tearDown() {
        // closeAll also unregisters any screen still on EventBus, so a later test does not receive
        // that screen's events.
        screens.closeAll();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Does not wait for anything, because the screen answers asynchronously; each caller waits for
     * the result it expects.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity screen = screens.open(LoginActivity.class, null);
        type(screen, R.id.et_login_userName, phone);
        type(screen, R.id.et_login_pwd, password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    @Test
    public void logsInAndOpensTheMainScreen() throws Exception {
        TestSupport.register(backend, "13800000001", "pass1");
        final LoginActivity screen = login("13800000001", "pass1");
        // Finishing signals that the login reply has arrived and been handled; only then is the
        // started activity checked.
        waitFor(screen::isFinishing);
        assertEquals(TabMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(WxAppContext.getInstance().isLogin());
        assertEquals("13800000001", WxAppContext.getInstance().getAppPref().getUserAccount());
        // The login keeps the account and the token, and no copy of the password.
        assertFalse(screen.getSharedPreferences(AppUtils.getAppName(screen), 0).getAll().toString().contains("pass1"));
    }

    @Test
    public void loginErrorPaths() throws Exception {
        TestSupport.register(backend, "13800000001", "pass1");
        // An empty password is refused before any request is sent: after idling there is still no
        // toast and the screen stays open.
        LoginActivity empty = login("13800000001", "");
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(empty.isFinishing());

        // The wrong password is recognised by its toast text ("密码错误", wrong password).
        login("13800000001", "wrong");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // An unknown phone leads to the registration screen instead of a toast; peek leaves the
        // intent in the queue, so the next line can still take it.
        final LoginActivity unknown = login("13900000000", "pass1");
        waitFor(() -> shadowOf(unknown).peekNextStartedActivity() != null);
        assertEquals(RegisterActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPartySignInNeedsTheClientApp() throws Exception {
        // Neither QQ nor WeChat is installed on the test device, so each of those two buttons only
        // shows a toast and starts nothing.
        LoginActivity screen = screens.open(LoginActivity.class, null);
        screen.findViewById(R.id.login_by_qq).performClick();
        assertEquals("您还没有安装QQ，不能授权登录", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.login_by_wx).performClick();
        assertEquals("您还没有安装微信，不能授权登录", ShadowToast.getTextOfLatestToast());
        // Weibo is not checked: the sign-in stand-in fails and the screen stays.
        screen.findViewById(R.id.login_by_wb).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registersWithAnSmsCodeThenLogsIn() throws Exception {
        final RegisterActivity screen = screens.open(RegisterActivity.class, new Intent().putExtra("loginType", 0));
        // The send button checks the phone before any request: an empty field gives "请输入手机号", and
        // a seven-digit number gives "手机号输入不正确".
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_tel_phone, "1380000");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("手机号输入不正确", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edt_tel_phone, "13800000002");
        screen.findViewById(R.id.btn_send).performClick();
        final TextView send = screen.findViewById(R.id.btn_send);
        // The button's label changing to a countdown that starts with "剩余" shows that the code
        // request was accepted.
        waitFor(() -> send.getText().toString().startsWith("剩余"));
        // Submitting without a code is refused first; after that the mismatched passwords pass2
        // and pass3 are refused before the matching pair registers.
        screen.findViewById(R.id.updata_ok_password_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edt_code, backend.accounts.smsCode("13800000002"));
        type(screen, R.id.updata_new_password_ed, "pass2");
        type(screen, R.id.updata_new_password_again_ed, "pass3");
        screen.findViewById(R.id.updata_ok_password_btn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.updata_new_password_again_ed, "pass2");
        screen.findViewById(R.id.updata_ok_password_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        // After registering, the screen finishes and opens the login screen, where the new account
        // then logs in with pass2.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        final LoginActivity login = login("13800000002", "pass2");
        waitFor(login::isFinishing);
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        TestSupport.register(backend, "13800000003", "old");
        final PwdActivity screen = screens.open(PwdActivity.class, null);
        type(screen, R.id.edt_tel_phone, "13800000003");
        screen.findViewById(R.id.btn_send).performClick();
        // Waits until the backend holds a code for this number, which is only after the send
        // request was handled.
        waitFor(() -> backend.accounts.smsCode("13800000003") != null);
        // Picks a code that cannot match the real one: 000000, or 111111 when 000000 is the real
        // code.
        type(screen, R.id.edt_code, "000000".equals(backend.accounts.smsCode("13800000003")) ? "111111" : "000000");
        type(screen, R.id.updata_new_password_ed, "new");
        screen.findViewById(R.id.updata_ok_password_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The same screen is resubmitted with the real code; the reset succeeds, the login screen
        // opens, and the new password works.
        type(screen, R.id.edt_code, backend.accounts.smsCode("13800000003"));
        screen.findViewById(R.id.updata_ok_password_btn).performClick();
        waitFor(() -> "密码更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        final LoginActivity login = login("13800000003", "new");
        waitFor(login::isFinishing);
    }
}
