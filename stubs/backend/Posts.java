// Stand-in for the app's REST backend (see Backend): circle posts, their uploads, property
// templates, the category list and payment charges; the feeds (微商圈/微友圈 by city, search),
// post details, red packets, collections, leave messages, banners (with the plain page and image
// each row names) and the about text.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Posts {
    private final Backend backend;
    private final Map<String, JSONObject> posts = new LinkedHashMap<>();
    private final Map<String, JSONObject> templates = new LinkedHashMap<>();
    private final Map<String, JSONObject> collections = new LinkedHashMap<>();
    private final Map<String, JSONObject> messages = new LinkedHashMap<>();
    /** Red packet id → ids of the users who took a share of it. */
    private final Map<String, Set<String>> grabs = new LinkedHashMap<>();
    private int nextId = 1;

    Posts(Backend backend) {
        this.backend = backend;
        backend.register("microCircleFile", backend::upload);
        backend.register("microCircleVideo", backend::upload);
        backend.register("publishws", this::publish);
        backend.register("saveTemplate", this::saveTemplate);
        backend.register("seachTemplate", this::searchTemplates);
        backend.register("deleteTemplate", this::deleteTemplate);
        backend.register("searchCategory", r -> Backend.ok().put("data", categories()));
        backend.register("createCharge", backend::createCharge);
        backend.register("searchws", this::feed);
        backend.register("searchwsDetail", this::detail);
        backend.register("receiveRedPacket", this::receiveRedPacket);
        backend.register("searchwsList", this::search);
        backend.register("addsc", this::addCollection);
        backend.register("seachsc", this::collectionList);
        backend.register("deletesc", this::deleteCollection);
        backend.register("leaveMessage", this::leaveMessage);
        backend.register("searchLeaveMessage", this::messagesOfPost);
        backend.register("seachwdlyDetail", this::messageThread);
        backend.register("seachwdly", this::myMessages);
        backend.register("seachwsc", this::photoAlbum);
        backend.register("deletewxc", this::deletePost);
        backend.register("homeBanner", r -> Backend.ok().put("data", new JSONArray(resource("banners.json"))));
        backend.register("aboutUs", r -> Backend.ok().put("dictdataValue", "<p>微商+：微商圈、微友圈与微团队。</p>"));
    }

    synchronized void reset() {
        posts.clear();
        templates.clear();
        collections.clear();
        messages.clear();
        grabs.clear();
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

    /** How many users collected the item of this id and collection type (2: an off-good). */
    public synchronized int collected(String productId, int type) throws Exception {
        int count = 0;
        for (JSONObject c : collections.values()) {
            count += c.getString("product_id").equals(productId) && c.getInt("type") == type ? 1 : 0;
        }
        return count;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Prices travel in fen; the "Str" fields show them in yuan. */
    static String yuan(long fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    private JSONObject publish(Backend.Request r) throws Exception {
        JSONObject in = r.get("microCircle") != null ? new JSONObject(r.get("microCircle")) : r.json;
        JSONObject user = in == null ? null : backend.accounts.user(in.optString("user_id"));
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        JSONObject redPacket = in.optJSONObject("redPacket");
        if ("1".equals(r.get("paytype"))) {
            if (redPacket == null || backend.useCharge(r.get("chargeId"), user.getString("id"),
                    Math.round(redPacket.optDouble("redPrice", 0)) * redPacket.optInt("redCount")) == null) {
                return Backend.error(1, "支付信息无效");
            }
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
        return new JSONArray(resource("categories.json"));
    }

    private static String resource(String name) throws Exception {
        try (InputStream in = Posts.class.getResourceAsStream(name);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.next();
        }
    }

    /** The plain page (prourl) or image (proimgStr) a banner row names at this path, or null. */
    byte[] bannerFile(String path) throws Exception {
        JSONArray rows = new JSONArray(resource("banners.json"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("prourl").endsWith(path)) {
                String title = row.getString("title");
                return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (row.getString("proimgStr").endsWith(path)) {
                BufferedImage image = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
                Graphics2D canvas = image.createGraphics();
                canvas.setColor(new Color(0xFF7F50));
                canvas.fillRect(0, 0, image.getWidth(), image.getHeight());
                canvas.dispose();
                return Backend.png(image);
            }
        }
        return null;
    }

    /** No city, "0" (全国) or the text "null" mean every city. */
    private static boolean inCity(JSONObject post, String cityId) {
        return cityId == null || cityId.isEmpty() || "0".equals(cityId) || "null".equals(cityId)
                || cityId.equals(post.optString("city_id"));
    }

    /** A copy of the post with its live counts; {@code type} says which circle it is shown in. */
    private JSONObject view(JSONObject post, int type) throws Exception {
        JSONObject copy = new JSONObject(post.toString());
        int collected = 0;
        for (JSONObject c : collections.values()) {
            collected += c.getString("product_id").equals(post.getString("id")) && c.getInt("type") != 2 ? 1 : 0;
        }
        int messageCount = 0;
        for (JSONObject m : messages.values()) {
            messageCount += m.getString("micro_circle_id").equals(post.getString("id")) ? 1 : 0;
        }
        copy.put("myCollectionCount", collected).put("goodMessageCount", messageCount);
        if (type >= 0) {
            copy.put("type", type);
        }
        return copy;
    }

    /** Newest first. */
    private List<JSONObject> newest(List<JSONObject> list) {
        Collections.reverse(list);
        return list;
    }

    /** The list's page, also under data.list for the screens that read it there. */
    private static JSONObject listPage(List<JSONObject> items, String page) throws Exception {
        JSONObject reply = Backend.page(items, page);
        return reply.put("data", new JSONObject().put("list", reply.getJSONArray("results")));
    }

    /** 微商圈 (type 1) shows the posts published to it (publishwsq), 微友圈 (type 0) those with publishwyq. */
    private JSONObject feed(Backend.Request r) throws Exception {
        int type = "0".equals(r.get("type")) ? 0 : 1;
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject post : newest(all())) {
            if (post.optInt(type == 1 ? "publishwsq" : "publishwyq") == 1 && inCity(post, r.get("city_id"))) {
                shown.add(view(post, type));
            }
        }
        return listPage(shown, r.get("page"));
    }

    private JSONObject detail(Backend.Request r) throws Exception {
        JSONObject post = posts.get(r.get("id", ""));
        if (post == null) {
            return Backend.error(1, "产品不存在");
        }
        JSONObject copy = view(post, -1);
        JSONObject reply = Backend.ok();
        for (java.util.Iterator<String> keys = copy.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, copy.get(key));
        }
        return reply;
    }

    /** One share of the packet per user, not the poster's own, while shares are left. */
    private JSONObject receiveRedPacket(Backend.Request r) throws Exception {
        JSONObject user = backend.accounts.user(r.get("user_id"));
        JSONObject post = null;
        for (JSONObject p : posts.values()) {
            if (p.has("redPacket") && p.getJSONObject("redPacket").getString("id").equals(r.get("red_packet_id"))) {
                post = p;
            }
        }
        if (user == null || post == null) {
            return Backend.error(1, "红包不存在");
        }
        JSONObject redPacket = post.getJSONObject("redPacket");
        Set<String> taken = grabs.computeIfAbsent(redPacket.getString("id"), k -> new HashSet<>());
        if (post.getString("user_id").equals(user.getString("id"))) {
            return Backend.error(1, "不能领取自己的红包");
        } else if (taken.contains(user.getString("id"))) {
            return Backend.error(1, "您已领取过该红包");
        } else if (taken.size() >= redPacket.optInt("redCount")) {
            return Backend.error(1, "红包已领完");
        }
        taken.add(user.getString("id"));
        redPacket.put("personNum", String.valueOf(taken.size()));
        return Backend.ok().put("result_info", "领取成功").put("data", redPacket.getString("redPriceStr"));
    }

    /**
     * Posts whose introduction or property values hold the keyword, in either circle and the
     * city; tabtype 1 newest first, 2 most collected first, 3 most commented first.
     */
    private JSONObject search(Backend.Request r) throws Exception {
        String keyword = r.get("tabname", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : newest(all())) {
            String text = post.optString("introduction") + " " + post.getJSONArray("microRefProperties");
            if (text.contains(keyword) && inCity(post, r.get("city_id"))) {
                found.add(view(post, -1));
            }
        }
        final String key = "2".equals(r.get("tabtype")) ? "myCollectionCount" : "3".equals(r.get("tabtype")) ? "goodMessageCount" : null;
        if (key != null) {
            found.sort(Comparator.comparingInt((JSONObject p) -> -p.optInt(key)));
        }
        return Backend.page(found, r.get("page"));
    }

    /** type 0/1: a circle post; type 2: an off-good (kept by the circle-more endpoints). */
    private JSONObject addCollection(Backend.Request r) throws Exception {
        String productId = r.get("product_id", "");
        String type = r.get("type", "1");
        if (backend.accounts.user(r.get("user_id")) == null || (!"2".equals(type) && !posts.containsKey(productId))) {
            return Backend.error(1, "收藏失败");
        }
        for (JSONObject c : collections.values()) {
            if (c.getString("product_id").equals(productId) && c.getString("user_id").equals(r.get("user_id"))
                    && c.getString("type").equals(type)) {
                return Backend.error(1, "已收藏");
            }
        }
        String id = "sc" + nextId++;
        collections.put(id, new JSONObject().put("id", id).put("product_id", productId).put("user_id", r.get("user_id"))
                .put("type", Integer.parseInt(type)).put("createtime", now()));
        return Backend.ok().put("result_info", "收藏成功").put("data", id);
    }

    /** The user's collections of one type: circle posts, or off-goods (type 2) in a post's fields. */
    private JSONObject collectionList(Backend.Request r) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : collections.values()) {
            JSONObject post = posts.get(c.getString("product_id"));
            JSONObject item = post == null ? null : view(post, c.getInt("type"));
            JSONObject good = c.getInt("type") == 2 ? backend.offGoods.good(c.getString("product_id")) : null;
            if (good != null) {
                item = new JSONObject(good.toString()).put("type", 2).put("createtime", good.getString("createTime"))
                        .put("microRefImg", good.getJSONArray("imglist")).put("myCollectionCount", collected(good.getString("id"), 2));
            }
            if (c.getString("user_id").equals(r.get("user_id")) && String.valueOf(c.getInt("type")).equals(r.get("type", "1"))
                    && item != null) {
                mine.add(item.put("myCollectionId", c.getString("id")));
            }
        }
        return listPage(newest(mine), r.get("page"));
    }

    private JSONObject deleteCollection(Backend.Request r) throws Exception {
        JSONObject c = collections.get(r.get("id", ""));
        if (c == null || !c.getString("user_id").equals(r.get("user_id"))) {
            return Backend.error(1, "收藏不存在");
        }
        collections.remove(c.getString("id"));
        return Backend.ok().put("result_info", "删除成功");
    }

    /** A message on a post; parent_id names the top-level message it answers (empty for a new one). */
    private JSONObject leaveMessage(Backend.Request r) throws Exception {
        JSONObject user = backend.accounts.user(r.get("user_id"));
        JSONObject post = posts.get(r.get("micro_circle_id", ""));
        String parent = r.get("parent_id", "");
        if (user == null || post == null) {
            return Backend.error(1, "留言失败");
        } else if (r.get("context", "").trim().isEmpty()) {
            return Backend.error(1, "请输入留言内容");
        } else if (!parent.isEmpty() && !"null".equals(parent) && !messages.containsKey(parent)) {
            return Backend.error(1, "留言不存在");
        }
        JSONObject friend = backend.accounts.user(r.get("friend_id", post.getString("user_id")));
        String id = "m" + nextId++;
        messages.put(id, new JSONObject().put("id", id).put("parent_id", "null".equals(parent) ? "" : parent)
                .put("user_id", user.getString("id")).put("friend_id", friend == null ? post.getString("user_id") : friend.getString("id"))
                .put("micro_circle_id", post.getString("id")).put("type", r.get("type", "1"))
                .put("username", user.optString("nickname")).put("nickname", user.optString("nickname"))
                .put("friendname", friend == null ? post.optString("nickname") : friend.optString("nickname"))
                .put("head_img_url", user.optString("head_img_url")).put("context", r.get("context"))
                .put("create_time", now()).put("createTimeStr", now()));
        return Backend.ok().put("result_info", "留言成功").put("data", id);
    }

    /** The post's top-level messages, newest first, each with its replies under "list". */
    private List<JSONObject> thread(String postId) throws Exception {
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject m : messages.values()) {
            if (m.getString("micro_circle_id").equals(postId) && m.getString("parent_id").isEmpty()) {
                JSONArray replies = new JSONArray();
                for (JSONObject reply : messages.values()) {
                    if (reply.getString("parent_id").equals(m.getString("id"))) {
                        replies.put(reply);
                    }
                }
                top.add(new JSONObject(m.toString()).put("list", replies));
            }
        }
        return newest(top);
    }

    private JSONObject messagesOfPost(Backend.Request r) throws Exception {
        return Backend.ok().put("data", new JSONArray(thread(r.get("micro_circle_id", ""))));
    }

    private JSONObject messageThread(Backend.Request r) throws Exception {
        if (!posts.containsKey(r.get("id", ""))) {
            return Backend.error(1, "产品不存在");
        }
        return Backend.ok().put("data", new JSONObject().put("list", new JSONArray(thread(r.get("id")))));
    }

    /** Top-level messages written by or to the user, oldest first. */
    synchronized List<JSONObject> messagesOf(String userId) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : messages.values()) {
            if (m.getString("parent_id").isEmpty() && (m.getString("user_id").equals(userId) || m.getString("friend_id").equals(userId))) {
                mine.add(m);
            }
        }
        return mine;
    }

    /** How many items (posts and off-goods) the user collected. */
    synchronized int collectionsOf(String userId) throws Exception {
        int count = 0;
        for (JSONObject c : collections.values()) {
            count += c.getString("user_id").equals(userId) ? 1 : 0;
        }
        return count;
    }

    /** Top-level messages written by or to the user, each with its post. */
    private JSONObject myMessages(Backend.Request r) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : messagesOf(r.get("user_id", ""))) {
            JSONObject post = posts.get(m.getString("micro_circle_id"));
            mine.add(new JSONObject().put("goodMessage", m).put("microCircle", post == null ? JSONObject.NULL : view(post, -1)));
        }
        return listPage(newest(mine), r.get("page"));
    }

    /** The user's posts grouped by day (newest first), optionally those holding the keyword. */
    private JSONObject photoAlbum(Backend.Request r) throws Exception {
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (JSONObject post : newest(all())) {
            if (post.getString("user_id").equals(r.get("user_id")) && post.optString("introduction").contains(r.get("tabname", ""))) {
                String day = post.getString("createtime").substring(0, 10);
                days.computeIfAbsent(day, k -> new JSONArray()).put(view(post, -1));
            }
        }
        List<JSONObject> items = new ArrayList<>();
        for (Map.Entry<String, JSONArray> day : days.entrySet()) {
            items.add(new JSONObject().put("day", day.getKey()).put("list", day.getValue()));
        }
        return Backend.page(items, r.get("page"));
    }

    private JSONObject deletePost(Backend.Request r) throws Exception {
        if (posts.remove(r.get("id", "")) == null) {
            return Backend.error(1, "产品不存在");
        }
        return Backend.ok().put("result_info", "删除成功");
    }
}
