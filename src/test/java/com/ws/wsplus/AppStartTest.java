/*
 * Checks that starting the application under Robolectric leaves WxAppContext ready, then that
 * onlogin and loginOut switch its login flag, current user id and saved account back and forth.
 */
package com.ws.wsplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ws.wsplus.api.user.UserModel;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndKeepsTheLogin() {
        // onCreate ran to its end: the instance is set and the IM kit was initialised last.
        assertSame(RuntimeEnvironment.getApplication(), WxAppContext.getInstance());
        assertNotNull(RongIM.getInstance());
        assertNotNull(WxAppContext.getOptions());
        // A fresh start reports the location "全国" (nationwide), and nobody is logged in yet.
        assertEquals("全国", WxAppContext.getLocation());
        assertFalse(WxAppContext.getInstance().isLogin());

        // The user carries only an id, a phone and a token; the id and the phone are read back
        // through the context below.
        UserModel user = new UserModel();
        user.id = "7";
        user.phone = "13800000000";
        user.token = "t-7";
        WxAppContext.getInstance().onlogin(user, "secret");
        assertTrue(WxAppContext.getInstance().isLogin());
        assertEquals("7", WxAppContext.getInstance().getCurrentUserId());
        // The account kept in the app preferences is the user's phone, not the user id.
        assertEquals("13800000000", WxAppContext.getInstance().getAppPref().getUserAccount());

        WxAppContext.getInstance().loginOut();
        assertFalse(WxAppContext.getInstance().isLogin());
        // After logout the current user id reads null, not an empty string.
        assertEquals(null, WxAppContext.getInstance().getCurrentUserId());
    }
}
