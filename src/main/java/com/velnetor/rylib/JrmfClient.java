package com.velnetor.rylib;

import android.app.Activity;
import android.net.Uri;

import com.velnetor.rylib.common.http.NetClient;
import com.velnetor.rylib.rp.ui.EnBrowserActivity;

/** Entry points of the red-packet pages. */
public final class JrmfClient {
    private JrmfClient() {
    }

    /** Opens a group packet's page, where it is taken (or its takers are listed). */
    public static void openGroupRp(Activity activity, String userId, String token, String name, String icon, String briberyId) {
        openRp(activity, "group", userId, token, briberyId);
    }

    /** Opens a one-to-one packet's page, where it is taken (or its state shown). */
    public static void openSingleRp(Activity activity, String userId, String token, String name, String icon, String briberyId) {
        openRp(activity, "single", userId, token, briberyId);
    }

    /** token is already URL-encoded. */
    private static void openRp(Activity activity, String kind, String userId, String token, String briberyId) {
        String url = NetClient.HOST + "jrmfOpenRp?type=" + kind + "&userId=" + Uri.encode(userId) + "&token=" + token
                + "&envelopesID=" + Uri.encode(briberyId);
        EnBrowserActivity.intent(activity, url, "云红包", true, false);
    }
}
