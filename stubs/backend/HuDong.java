// Stand-in for the app's REST backend (see Backend): 微互动 (paid interaction promotions), their
// uploads and charges, and the forwards (转发) that users make of them.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuDong {
    /** How long an interaction runs after it is published. */
    static final long RUNNING_MILLIS = 24 * 3600 * 1000L;
    private final Backend backend;
    private final Map<String, JSONObject> interactions = new LinkedHashMap<>();
    /** Forwards by id (the my_interaction_id): interaction id, user id, where it went, when. */
    private final Map<String, JSONObject> forwards = new LinkedHashMap<>();
    private int nextId = 1;

    HuDong(Backend backend) {
        this.backend = backend;
        backend.register("createwhd", backend::createCharge);
        backend.register("microInteractionFile", backend::upload);
        backend.register("publishwhd", this::publish);
        backend.register("searchwhd", this::list);
        backend.register("searchMyList", this::mine);
        backend.register("searchMyzf", this::myForwards);
        backend.register("searchwhdDetail", this::detail);
        backend.register("shareToWS", this::shareToCircle);
        backend.register("achievezfjl", this::sharedOutside);
        backend.register("deleteShare", this::deleteForward);
    }

    synchronized void reset() {
        interactions.clear();
        forwards.clear();
        nextId = 1;
    }

    /** The stored interaction with this id (live: tests may move its end_time), or null. */
    public synchronized JSONObject interaction(String id) {
        return interactions.get(id);
    }

    /** All stored interactions, oldest first. */
    public synchronized List<JSONObject> all() {
        return new ArrayList<>(interactions.values());
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    static long parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A detail reply: the item's fields beside result and result_info. */
    static JSONObject reply(JSONObject item) throws Exception {
        JSONObject reply = Backend.ok();
        for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, item.get(key));
        }
        return reply;
    }

    static JSONObject body(Backend.Request r, String field) throws Exception {
        return r.get(field) != null ? new JSONObject(r.get(field)) : r.json;
    }

    private JSONObject publish(Backend.Request r) throws Exception {
        JSONObject in = body(r, "microInteraction");
        JSONObject user = in == null ? null : backend.accounts.user(in.optString("user_id"));
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        int people = in.optString("inventory_count").matches("\\d+") ? Integer.parseInt(in.optString("inventory_count")) : 0;
        long interactive = Math.round(in.optDouble("interactive_price", 0));
        JSONArray images = in.optJSONArray("imglist");
        if (people <= 0 || interactive <= 0 || images == null || images.length() == 0
                || in.optString("category1_id").isEmpty()) {
            return Backend.error(1, "互动信息不完整");
        }
        if (!"1".equals(r.get("paytype")) || backend.useCharge(r.get("chargeId"), user.getString("id"), interactive * people) == null) {
            return Backend.error(1, "支付信息无效");
        }
        String id = "hd" + nextId++;
        long now = System.currentTimeMillis();
        long goods = Math.round(in.optDouble("goods_price", 0));
        long brokerage = Math.round(in.optDouble("brokerage_price", 0));
        JSONObject item = new JSONObject().put("id", id).put("user_id", user.getString("id"))
                .put("nickname", user.optString("nickname")).put("head_img_url", user.optString("head_img_url"))
                .put("realname_type", user.optString("realname_type")).put("sec_transaction_type", user.optString("sec_transaction_type"))
                .put("return_type", user.optString("return_type"))
                .put("city_id", in.optString("city_id", "0")).put("category1_id", in.optString("category1_id"))
                .put("introduction", in.optString("introduction")).put("video_id", in.optString("video_id"))
                .put("goods_price", goods).put("goods_priceStr", Posts.yuan(goods))
                .put("brokerage_price", brokerage).put("brokerage_priceStr", Posts.yuan(brokerage))
                .put("interactive_price", interactive).put("interactive_priceStr", Posts.yuan(interactive))
                .put("inventory_count", people).put("inventoryCount", people).put("state", 1)
                .put("create_time", format(now)).put("end_time", format(now + RUNNING_MILLIS))
                .put("imglist", images).put("chargeId", r.get("chargeId"));
        JSONArray properties = new JSONArray();
        JSONArray given = in.optJSONArray("propertylist");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject p = given.getJSONObject(i);
            properties.put(new JSONObject().put("id", i + 1).put("name", p.optString("name"))
                    .put("pro_value", p.optString("pro_value")).put("micro_circle_id", id));
        }
        item.put("propertylist", properties);
        interactions.put(id, item);
        return Backend.ok().put("data", id);
    }

    private List<JSONObject> forwardsOf(String interactionId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject forward : forwards.values()) {
            if (forward.optString("interactionId").equals(interactionId)) {
                found.add(forward);
            }
        }
        return found;
    }

    /** The interaction as the lists show it: participant count and participants filled in. */
    private JSONObject view(JSONObject item) throws Exception {
        JSONObject out = new JSONObject(item.toString());
        JSONArray users = new JSONArray();
        for (JSONObject forward : forwardsOf(item.getString("id"))) {
            JSONObject user = backend.accounts.user(forward.getString("userId"));
            users.put(new JSONObject().put("nickname", user == null ? "" : user.optString("nickname"))
                    .put("head_img_url", user == null ? "" : user.optString("head_img_url")));
        }
        return out.put("hdcount", String.valueOf(users.length())).put("userlist", users);
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    private JSONObject list(Backend.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String category = r.get("category1_id");
        String city = r.get("city_id");
        for (JSONObject item : interactions.values()) {
            if ((given(category) && !category.equals(item.getString("category1_id")))
                    || (given(city) && !city.equals("0") && !city.equals(item.getString("city_id")))) {
                continue;
            }
            found.add(view(item));
        }
        Collections.reverse(found);
        return Backend.page(found, r.get("page"));
    }

    private JSONObject mine(Backend.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : interactions.values()) {
            if (item.getString("user_id").equals(r.get("user_id"))) {
                found.add(view(item));
            }
        }
        Collections.reverse(found);
        return Backend.page(found, r.get("page"));
    }

    private JSONObject myForwards(Backend.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject forward : forwards.values()) {
            JSONObject item = interactions.get(forward.getString("interactionId"));
            if (item != null && forward.getString("userId").equals(r.get("user_id"))) {
                found.add(view(item).put("my_interaction_id", forward.getString("id")));
            }
        }
        Collections.reverse(found);
        return Backend.page(found, r.get("page"));
    }

    private JSONObject detail(Backend.Request r) throws Exception {
        JSONObject item = interactions.get(r.get("id", ""));
        if (item == null) {
            return Backend.error(1, "互动不存在");
        }
        return reply(view(item));
    }

    /**
     * A user forwards an interaction: once per user, not the publisher's own, while it runs and
     * has room (participants below inventory_count).
     */
    private JSONObject forward(String interactionId, String userId, String channel) throws Exception {
        JSONObject item = interactions.get(interactionId);
        if (item == null || backend.accounts.user(userId) == null) {
            return Backend.error(1, "互动不存在");
        }
        if (item.getString("user_id").equals(userId)) {
            return Backend.error(1, "不能转发自己的互动");
        }
        if (parse(item.getString("end_time")) <= System.currentTimeMillis()) {
            return Backend.error(1, "活动已结束");
        }
        List<JSONObject> done = forwardsOf(interactionId);
        for (JSONObject forward : done) {
            if (forward.getString("userId").equals(userId)) {
                return Backend.error(1, "已转发过该互动");
            }
        }
        if (done.size() >= item.getInt("inventory_count")) {
            return Backend.error(1, "互动人数已满");
        }
        String id = "zf" + nextId++;
        forwards.put(id, new JSONObject().put("id", id).put("interactionId", interactionId).put("userId", userId)
                .put("channel", channel).put("createTime", format(System.currentTimeMillis())));
        return Backend.ok().put("data", id);
    }

    /** In-app share to 微商圈 (type 1) / 微友圈 (type 0): of an interaction it is a forward. */
    private JSONObject shareToCircle(Backend.Request r) throws Exception {
        String id = r.get("id", "");
        if (interactions.containsKey(id)) {
            return forward(id, r.get("userId"), "1".equals(r.get("type")) ? "微商圈" : "微友圈");
        }
        if (backend.posts.post(id) != null && backend.accounts.user(r.get("userId")) != null) {
            return Backend.ok();
        }
        return Backend.error(1, "分享的内容不存在");
    }

    /** An interaction shared outside the app (QQ, WeChat, ...) counts as the user's forward. */
    private JSONObject sharedOutside(Backend.Request r) throws Exception {
        return forward(r.get("id", ""), r.get("user_id"), "outside");
    }

    private JSONObject deleteForward(Backend.Request r) throws Exception {
        if (forwards.remove(r.get("id", "")) == null) {
            return Backend.error(1, "转发不存在");
        }
        return Backend.ok();
    }
}
