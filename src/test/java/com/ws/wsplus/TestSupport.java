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
        RuntimeException last = null;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                if (condition.call()) {
                    return;
                }
                last = null;
            } catch (RuntimeException notYet) {
                last = notYet; // a screen whose data has not come yet
            }
            Thread.sleep(10);
        }
        if (last != null) {
            throw last;
        }
        fail("timed out");
    }

    /** Posts to a backend endpoint as the app would (a JSON or form body); answers the reply. */
    public static org.json.JSONObject post(String pathAndQuery, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://app-host.example/app/" + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.util.Scanner reply = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new org.json.JSONObject(reply.next());
        }
    }

    /** Registers an account and logs in as the app does (WxAppContext.onlogin). */
    public static com.ws.wsplus.api.user.UserModel login(Backend backend, String phone) throws Exception {
        register(backend, phone, "pass");
        return logIn(phone);
    }

    /** Logs in again as an already registered user (password "pass"), as the app does. */
    public static com.ws.wsplus.api.user.UserModel logIn(String phone) throws Exception {
        final com.ws.wsplus.api.BaseRestApi[] done = new com.ws.wsplus.api.BaseRestApi[1];
        new com.ws.wsplus.api.user.UserModel(api -> done[0] = api).login(phone, "pass", "", "");
        waitFor(() -> done[0] != null);
        com.ws.wsplus.api.user.UserModel user = foundation.util.JSONUtils.getObject(done[0].responseData,
                com.ws.wsplus.api.user.UserModel.class);
        WxAppContext.getInstance().onlogin(user, "pass");
        return user;
    }

    /** An image file of the given size on the device's storage, where the image picker finds it. */
    public static String imageFile(String name) throws Exception {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, name);
        java.nio.file.Files.write(file.toPath(), new byte[120000]);
        return file.getAbsolutePath();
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
