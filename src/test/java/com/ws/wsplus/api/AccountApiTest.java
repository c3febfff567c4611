/*
 * Drives UserModel's login and ApiHelper.callApi against the backend and checks what the callback
 * receives for a good login, a wrong password, an unknown account and a closed port. It also
 * checks that the IM kit accepts only the token that the login returns. Each test starts from a
 * reset backend that holds one registered account.
 */
package com.ws.wsplus.api;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.ws.wsplus.TestSupport;
import com.ws.wsplus.api.user.UserModel;

import foundation.util.JSONUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private Backend backend;
    /**
     * Set by each callback and reset to null before every call, so that waitFor sees only the new
     * reply.
     */
    private BaseRestApi reply;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.register(backend, "13800000001", "pass1");
    }

    private BaseRestApi login(String phone, String password) throws Exception {
        reply = null;
        new UserModel(api -> reply = api).login(phone, password, "", "");
        waitFor(() -> reply != null);
        return reply;
    }

    @Test
    public void loginReachesTheBackendAndTheImKitConnectsWithItsToken() throws Exception {
        BaseRestApi api = login("13800000001", "pass1");
        assertTrue(ApiHelper.filterError(api));
        UserModel user = JSONUtils.getObject(api.responseData, UserModel.class);
        assertEquals("13800000001", user.phone);
        assertFalse(user.token.isEmpty());

        final String[] connected = new String[1];
        final boolean[] refused = new boolean[1];
        RongIMClient.ConnectCallback callback = new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                refused[0] = true;
            }

            @Override
            public void onSuccess(String userId) {
                connected[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        };
        // A made-up token must take the onTokenIncorrect path and leave the kit disconnected
        // before the real token is tried with the same callback.
        RongIM.connect("not-a-token", callback);
        waitFor(() -> refused[0]);
        assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());

        // connected[0] is still null after the refused attempt, so the wait below ends only on a
        // real success.
        RongIM.connect(user.token, callback);
        waitFor(() -> connected[0] != null);
        // The IM user id equals the backend user id, so the token the login returned is bound to
        // that account.
        assertEquals(user.id, connected[0]);
        assertEquals(user.id, RongIMClient.getInstance().getCurrentUserId());
        assertEquals(ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void wrongPasswordAndUnknownAccountTakeTheirErrorPaths() throws Exception {
        BaseRestApi api = login("13800000001", "wrong");
        assertFalse(ApiHelper.filterError(api));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // The unknown account fails with code "3"; this case is checked by its code, not by a
        // toast.
        api = login("13900000000", "pass1");
        assertFalse(ApiHelper.filterError(api));
        assertEquals("3", api.code.getCode());
    }

    @Test
    public void aNetworkFailureReachesTheCallback() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port, and closing the socket at once leaves a port
        // where nothing listens, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        reply = null;
        ApiHelper.callApi(new BaseRestApi("http://127.0.0.1:" + closedPort + "/app/toLogin"), api -> reply = api);
        waitFor(() -> reply != null);
        // A transport failure leaves the code null; filterError still reports the failure and
        // shows the network error toast ("网络异常，请稍后重试").
        assertNull(reply.code);
        assertFalse(ApiHelper.filterError(reply));
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
