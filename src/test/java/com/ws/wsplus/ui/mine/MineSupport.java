package com.ws.wsplus.ui.mine;

import com.ws.wsplus.Screens;
import com.ws.wsplus.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;

/** The mine screens' test driver, and posts seeded through the backend's publish endpoint. */
public class MineSupport extends Screens {

    /** Publishes a post; circle 1 = 微商圈, 0 = 微友圈. Answers its id. */
    public static String publish(String userId, String intro, int circle) throws Exception {
        JSONObject in = new JSONObject().put("user_id", userId).put("introduction", intro)
                .put("publishwsq", circle).put("publishwyq", 1 - circle).put("type", 1 - circle)
                .put("microRefImg", new JSONArray().put(new JSONObject().put("file_url", "http://app-host.example/files/p.jpg")));
        return TestSupport.post("publishws", in.toString()).getString("data");
    }
}
