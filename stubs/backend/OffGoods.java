// Stand-in for the app's REST backend (see Backend): 微甩货 (clearance goods), their uploads, and
// the sellers' annual fee.
package backend;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffGoods {
    /** Goods on sale a seller may have without the annual fee. */
    static final int FREE_GOODS = 1;
    /** The annual fee in fen (68.8 yuan). */
    static final long ANNUAL_FEE = 6880;
    static final long YEAR_MILLIS = 365L * 24 * 3600 * 1000;
    private final Backend backend;
    private final Map<String, JSONObject> goods = new LinkedHashMap<>();
    /** Until when each seller's annual fee is paid (millis). */
    private final Map<String, Long> feePaidUntil = new HashMap<>();
    private int nextId = 1;

    OffGoods(Backend backend) {
        this.backend = backend;
        backend.register("seachMicroDump", this::list);
        backend.register("searchDumpDetail", this::detail);
        backend.register("publishwsh", r -> save(r, false));
        backend.register("updatewsh", r -> save(r, true));
        backend.register("deletewsh", this::delete);
        backend.register("microDumpFile", backend::upload);
        backend.register("createwshCharge", backend::createCharge);
    }

    synchronized void reset() {
        goods.clear();
        feePaidUntil.clear();
        nextId = 1;
    }

    /** The stored off-good with this id, or null. */
    public synchronized JSONObject good(String id) {
        return goods.get(id);
    }

    /** All stored off-goods, oldest first. */
    public synchronized List<JSONObject> all() {
        return new ArrayList<>(goods.values());
    }

    /** Until when the seller's annual fee is paid (live: tests may let it run out), or null. */
    public synchronized Map<String, Long> feePaidUntil() {
        return feePaidUntil;
    }

    static String categoryName(String id) throws Exception {
        try (InputStream in = Posts.class.getResourceAsStream("categories.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray categories = new JSONArray(scanner.next());
            for (int i = 0; i < categories.length(); i++) {
                if (categories.getJSONObject(i).getString("id").equals(id)) {
                    return categories.getJSONObject(i).getString("category1Name");
                }
            }
        }
        return "";
    }

    private int countOf(String userId) throws Exception {
        int count = 0;
        for (JSONObject good : goods.values()) {
            if (good.getString("userId").equals(userId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Publishes (or, with update, edits the seller's own) off-good. A new one beyond the free
     * number needs the annual fee: result 3 when it was never paid, 6 when it ran out; a paid
     * charge (paytype=1&chargeId) pays it for a year.
     */
    private JSONObject save(Backend.Request r, boolean update) throws Exception {
        JSONObject in = HuDong.body(r, "microDump");
        JSONObject user = in == null ? null : backend.accounts.user(in.optString("userId"));
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        String userId = user.getString("id");
        JSONObject good = update ? goods.get(in.optString("id")) : null;
        if (update && (good == null || !good.getString("userId").equals(userId))) {
            return Backend.error(1, "甩货不存在");
        }
        JSONArray images = in.optJSONArray("imglist");
        if (images == null || images.length() == 0 || in.optString("category1Id").isEmpty()
                || !in.optString("inventoryCount").matches("\\d+")) {
            return Backend.error(1, "甩货信息不完整");
        }
        long now = System.currentTimeMillis();
        if ("1".equals(r.get("paytype"))) {
            if (backend.useCharge(r.get("chargeId"), userId, ANNUAL_FEE) == null) {
                return Backend.error(1, "支付信息无效");
            }
            feePaidUntil.put(userId, Math.max(now, feePaidUntil.containsKey(userId) ? feePaidUntil.get(userId) : 0) + YEAR_MILLIS);
        }
        if (!update && countOf(userId) >= FREE_GOODS && (!feePaidUntil.containsKey(userId) || feePaidUntil.get(userId) <= now)) {
            return feePaidUntil.containsKey(userId) ? Backend.error(6, "年费已到期，请续费") : Backend.error(3, "请缴纳年费");
        }
        if (good == null) {
            String id = "sh" + nextId++;
            good = new JSONObject().put("id", id).put("userId", userId).put("createTime", HuDong.format(now))
                    .put("viewCount", "0").put("goodMessageCount", 0).put("myCollectionCount", 0).put("state", 1)
                    .put("nickname", user.optString("nickname")).put("head_img_url", user.optString("head_img_url"))
                    .put("realname_type", user.optString("realname_type"))
                    .put("sec_transaction_type", user.optString("sec_transaction_type"))
                    .put("return_type", user.optString("return_type"));
            goods.put(id, good);
        }
        long price = Math.round(in.optDouble("goodsPrice", 0));
        long dumped = Math.round(in.optDouble("dumpedPrice", 0));
        good.put("cityId", in.optString("cityId", "0")).put("category1Id", in.optString("category1Id"))
                .put("category1Name", categoryName(in.optString("category1Id"))).put("introduction", in.optString("introduction"))
                .put("goodsPrice", price).put("goodsPriceStr", Posts.yuan(price))
                .put("dumpedPrice", dumped).put("dumpedPriceStr", Posts.yuan(dumped))
                .put("inventoryCount", Integer.parseInt(in.optString("inventoryCount"))).put("imglist", images);
        JSONArray properties = new JSONArray();
        JSONArray given = in.optJSONArray("propertylist");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject p = given.getJSONObject(i);
            properties.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", p.optString("name"))
                    .put("pro_value", p.optString("pro_value")).put("micro_circle_id", good.getString("id")));
        }
        good.put("propertylist", properties);
        return Backend.ok().put("data", good.getString("id"));
    }

    private JSONObject list(Backend.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String userId = r.get("userId");
        String category = r.get("category1Id");
        String city = r.get("cityId");
        boolean mine = userId != null && !userId.isEmpty();
        for (JSONObject good : goods.values()) {
            if (mine ? !good.getString("userId").equals(userId)
                    : (category != null && !category.isEmpty() && !category.equals("null") && !category.equals(good.getString("category1Id")))
                    || (city != null && !city.isEmpty() && !city.equals("0") && !city.equals(good.getString("cityId")))) {
                continue;
            }
            found.add(new JSONObject(good.toString()).put("myCollectionCount", backend.posts.collected(good.getString("id"), 2)));
        }
        Collections.reverse(found);
        return Backend.page(found, r.get("page"));
    }

    /** The detail; each look counts as a view. */
    private JSONObject detail(Backend.Request r) throws Exception {
        JSONObject good = goods.get(r.get("id", ""));
        if (good == null) {
            return Backend.error(1, "甩货不存在");
        }
        good.put("viewCount", String.valueOf(Integer.parseInt(good.getString("viewCount")) + 1));
        return HuDong.reply(good);
    }

    private JSONObject delete(Backend.Request r) throws Exception {
        JSONObject good = goods.get(r.get("microDumpId", ""));
        if (good == null || !good.getString("userId").equals(r.get("userId"))) {
            return Backend.error(1, "甩货不存在");
        }
        goods.remove(good.getString("id"));
        return Backend.ok().put("result_info", "删除成功");
    }
}
