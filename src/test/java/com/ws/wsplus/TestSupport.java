package com.ws.wsplus;

import static org.junit.Assert.fail;

import backend.Backend;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** Starts the backend stand-in with an empty store, and waits for replies on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Backend backend() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        return backend;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Registers an account through the SMS code and registration endpoints. */
    public static void register(Backend backend, String phone, String password) throws Exception {
        final com.ws.wsplus.api.BaseRestApi[] done = new com.ws.wsplus.api.BaseRestApi[1];
        new com.ws.wsplus.api.user.UserModel(api -> done[0] = api).sendSMS(phone, 1);
        waitFor(() -> done[0] != null);
        done[0] = null;
        new com.ws.wsplus.api.user.UserModel(api -> done[0] = api)
                .register(phone, password, backend.accounts.smsCode(phone), "", "");
        waitFor(() -> done[0] != null);
        if (!com.ws.wsplus.api.ApiHelper.filterError(done[0])) {
            fail("registration failed: " + done[0].msg);
        }
    }
}
