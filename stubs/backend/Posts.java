// Stand-in for the app's REST backend (see Backend): circle posts, their uploads, property
// templates, the category list and payment charges.
package backend;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Posts {
    private final Backend backend;
    private final Map<String, JSONObject> posts = new LinkedHashMap<>();
    private final Map<String, JSONObject> templates = new LinkedHashMap<>();
    private final Map<String, JSONObject> charges = new LinkedHashMap<>();
    private int nextId = 1;

    Posts(Backend backend) {
        this.backend = backend;
        backend.register("microCircleFile", this::upload);
        backend.register("microCircleVideo", this::upload);
        backend.register("publishws", this::publish);
        backend.register("saveTemplate", this::saveTemplate);
        backend.register("seachTemplate", this::searchTemplates);
        backend.register("deleteTemplate", this::deleteTemplate);
        backend.register("searchCategory", r -> Backend.ok().put("data", categories()));
        backend.register("createCharge", this::createCharge);
    }

    synchronized void reset() {
        posts.clear();
        templates.clear();
        charges.clear();
        nextId = 1;
    }

    /** The stored post with this id, or null. */
    public synchronized JSONObject post(String id) {
        return posts.get(id);
    }

    /** All stored posts, oldest first. */
    public synchronized List<JSONObject> all() {
        return new ArrayList<>(posts.values());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Prices travel in fen; the "Str" fields show them in yuan. */
    static String yuan(long fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    private JSONObject upload(Backend.Request r) throws Exception {
        Map.Entry<String, byte[]> file = r.files.get("file");
        if (file == null || file.getValue().length == 0) {
            return Backend.error(1, "没有上传文件");
        }
        return Backend.ok().put("data", backend.store(file));
    }

    private JSONObject publish(Backend.Request r) throws Exception {
        JSONObject in = r.get("microCircle") != null ? new JSONObject(r.get("microCircle")) : r.json;
        JSONObject user = in == null ? null : backend.accounts.user(in.optString("user_id"));
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        JSONObject redPacket = in.optJSONObject("redPacket");
        if ("1".equals(r.get("paytype"))) {
            JSONObject charge = charges.get(r.get("chargeId", ""));
            if (charge == null || redPacket == null) {
                return Backend.error(1, "支付信息无效");
            }
            charge.put("used", true);
        } else {
            redPacket = null;
        }
        String id = String.valueOf(nextId++);
        long price = Math.round(in.optDouble("goods_price", 0));
        JSONObject post = new JSONObject().put("id", id).put("user_id", user.getString("id"))
                .put("nickname", user.optString("nickname")).put("head_img_url", user.optString("head_img_url"))
                .put("introduction", in.optString("introduction")).put("createtime", now())
                .put("type", in.optInt("type")).put("video_url", in.optString("video_url"))
                .put("city_id", in.optString("city_id", "0")).put("goods_price", price).put("goods_priceStr", yuan(price))
                .put("publishwyq", in.optInt("publishwyq")).put("publishwsq", in.optInt("publishwsq"))
                .put("myCollectionCount", 0).put("goodMessageCount", 0).put("myCollectionId", "")
                .put("is_red_packet", redPacket == null ? 0 : 1)
                .put("microRefImg", in.optJSONArray("microRefImg") == null ? new JSONArray() : in.getJSONArray("microRefImg"));
        JSONArray properties = new JSONArray();
        JSONArray given = in.optJSONArray("microRefProperties");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject p = given.getJSONObject(i);
            properties.put(new JSONObject().put("id", id + "-" + i).put("name", p.optString("name"))
                    .put("pro_value", p.optString("pro_value")).put("proValueStr", p.optString("pro_value"))
                    .put("micro_circle_id", id));
        }
        post.put("microRefProperties", properties);
        if (redPacket != null) {
            long redPrice = Math.round(redPacket.optDouble("redPrice", 0));
            post.put("redPacket", new JSONObject().put("id", "r" + id).put("productId", id).put("personNum", "0")
                    .put("redCount", redPacket.optInt("redCount")).put("redPrice", redPrice).put("redPriceStr", yuan(redPrice))
                    .put("chargeId", r.get("chargeId")));
        }
        posts.put(id, post);
        return Backend.ok().put("data", id);
    }

    /** Saves the post's properties as one of the user's templates, named after the post. */
    private JSONObject saveTemplate(Backend.Request r) throws Exception {
        JSONObject post = posts.get(r.get("id", ""));
        if (post == null || !post.getString("user_id").equals(r.get("userId"))) {
            return Backend.error(1, "保存失败");
        }
        JSONArray list = new JSONArray();
        JSONArray properties = post.getJSONArray("microRefProperties");
        for (int i = 0; i < properties.length(); i++) {
            JSONObject p = properties.getJSONObject(i);
            list.put(new JSONObject().put("id", p.getString("id")).put("userId", r.get("userId")).put("name", p.getString("name"))
                    .put("sub", p.getString("pro_value")).put("pro_value", p.getString("pro_value")));
        }
        String id = "t" + UUID.randomUUID().toString().substring(0, 8);
        String intro = post.optString("introduction");
        templates.put(id, new JSONObject().put("id", id).put("userId", r.get("userId"))
                .put("name", intro.isEmpty() ? "模版" : intro).put("list", list));
        return Backend.ok().put("result_info", "已保存为模版").put("data", id);
    }

    private JSONObject searchTemplates(Backend.Request r) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject template : templates.values()) {
            if (template.getString("userId").equals(r.get("id"))) {
                mine.add(template);
            }
        }
        return Backend.page(mine, r.get("page"));
    }

    private JSONObject deleteTemplate(Backend.Request r) throws Exception {
        JSONObject template = templates.get(r.get("id", ""));
        if (template == null || !template.getString("userId").equals(r.get("userId"))) {
            return Backend.error(1, "模版不存在");
        }
        templates.remove(r.get("id"));
        return Backend.ok();
    }

    private static JSONArray categories() throws Exception {
        try (InputStream in = Posts.class.getResourceAsStream("categories.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONArray(scanner.next());
        }
    }

    /** A charge to be paid over the payment service: amount in fen. */
    private JSONObject createCharge(Backend.Request r) throws Exception {
        if (backend.accounts.user(r.get("userId")) == null || !r.get("amount", "").matches("[1-9]\\d*")) {
            return Backend.error(1, "订单信息有误");
        }
        String id = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        charges.put(id, new JSONObject().put("id", id).put("amount", Long.parseLong(r.get("amount")))
                .put("channel", r.get("channel")).put("userId", r.get("userId")));
        return Backend.ok().put("data", id).put("charge", charges.get(id));
    }
}
