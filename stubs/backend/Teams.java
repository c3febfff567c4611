// Stand-in for the app's REST backend (see Backend): 微团队 (teams, whose id is also their IM group
// id), their members and join applications, their representative products and uploads.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.rong.imlib.IMServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class Teams {
    /** Member and application states (TeamMemberBean.state): 1 waits for the creator, 2 is in. */
    static final int PENDING = 1;
    static final int MEMBER = 2;
    private final Backend backend;
    private final Map<String, JSONObject> teams = new LinkedHashMap<>();
    /** Members and applications alike, as TeamMemberBean fields plus the application reason. */
    private final List<JSONObject> members = new ArrayList<>();
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private int nextId = 1;

    Teams(Backend backend) {
        this.backend = backend;
        backend.register("seachGroup", this::search);
        backend.register("seachAllUserGroup", r -> byUser(r, true));
        backend.register("seachUserGroup", r -> byUser(r, false));
        backend.register("applyGroupUser", this::apply);
        backend.register("addGroupUser", this::agree);
        backend.register("deleteGroupUser", this::removeMembers);
        backend.register("createGroup", r -> save(r, false));
        backend.register("updateGroup", r -> save(r, true));
        backend.register("selectGroup", this::detail);
        backend.register("deleteGroup", this::dismiss);
        backend.register("searchApplyUser", this::applications);
        backend.register("seachGroupProduct", this::productList);
        backend.register("deleteGroupProduct", this::deleteProduct);
        backend.register("insertGroupProduct", this::insertProduct);
        backend.register("portraitImgFile", backend::upload);
        backend.register("coverImgFile", backend::upload);
        backend.register("userGroupVideo", backend::upload);
        backend.register("changeGroupHeadImg", r -> change(r, "portrait_uri"));
        backend.register("changeGroupBackImg", r -> change(r, "cover_url"));
        backend.register("changeGroupVideo", r -> change(r, "video_url"));
    }

    synchronized void reset() {
        teams.clear();
        members.clear();
        products.clear();
        nextId = 1;
    }

    /** The stored team with this id, or null. */
    public synchronized JSONObject team(String id) {
        return teams.get(id);
    }

    /** All stored teams, oldest first. */
    public synchronized List<JSONObject> all() {
        return new ArrayList<>(teams.values());
    }

    /** All stored team products, oldest first. */
    public synchronized List<JSONObject> products() {
        return new ArrayList<>(products.values());
    }

    private JSONObject entry(String groupId, String userId) {
        for (JSONObject m : members) {
            if (m.optString("groupId").equals(groupId) && m.optString("userId").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    private JSONArray membersOf(String groupId) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject m : members) {
            if (m.getString("groupId").equals(groupId) && m.getInt("state") == MEMBER) {
                found.put(m);
            }
        }
        return found;
    }

    private JSONObject view(JSONObject team) throws Exception {
        JSONArray userList = membersOf(team.getString("id"));
        return new JSONObject(team.toString()).put("userList", userList).put("personnum", userList.length());
    }

    private JSONObject member(String groupId, JSONObject user, int state, String reason) throws Exception {
        JSONObject m = new JSONObject().put("groupId", groupId).put("userId", user.getString("id"))
                .put("nickname", user.optString("nickname")).put("head_img_url", user.optString("head_img_url"))
                .put("signature", user.optString("signature")).put("state", state).put("extra", reason);
        members.add(m);
        return m;
    }

    private static boolean matches(JSONObject team, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        return keyword.isEmpty() || team.optString("group_name").toLowerCase(Locale.ROOT).contains(k)
                || team.optString("introduction").toLowerCase(Locale.ROOT).contains(k)
                || team.optString("categoryName").toLowerCase(Locale.ROOT).contains(k);
    }

    /** All teams, newest first, those whose name, introduction or category has the keyword. */
    private JSONObject search(Backend.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String keyword = r.get("tabname", "").trim();
        for (JSONObject team : teams.values()) {
            if (matches(team, keyword)) {
                found.add(view(team));
            }
        }
        Collections.reverse(found);
        return Backend.page(found, r.get("page"));
    }

    /** The teams (or group chats, by "type") the user created, or all those the user is a member of. */
    private JSONObject byUser(Backend.Request r, boolean created) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String userId = r.get("user_id", "");
        for (JSONObject team : teams.values()) {
            if (r.get("type") != null && !r.get("type").equals(team.optString("type"))) {
                continue;
            }
            boolean creator = team.getString("user_id").equals(userId);
            JSONObject m = entry(team.getString("id"), userId);
            if (created ? creator : m != null && m.getInt("state") == MEMBER) {
                found.add(view(team));
            }
        }
        Collections.reverse(found);
        return Backend.page(found, r.get("page"));
    }

    private JSONObject apply(Backend.Request r) throws Exception {
        JSONObject team = teams.get(r.get("groupId", ""));
        JSONObject user = backend.accounts.user(r.get("userId"));
        if (team == null || user == null) {
            return Backend.error(1, "团队不存在");
        }
        JSONObject m = entry(team.getString("id"), user.getString("id"));
        if (m != null) {
            return Backend.error(1, m.getInt("state") == MEMBER ? "你已是团队成员" : "已申请，请等待团队审核");
        }
        member(team.getString("id"), user, PENDING, r.get("extra", ""));
        return Backend.ok().put("result_info", "申请发送成功");
    }

    /** The creator lets applicants in, or adds users (comma-separated ids, e.g. friends) to the team. */
    private JSONObject agree(Backend.Request r) throws Exception {
        JSONObject team = teams.get(r.get("groupId", ""));
        if (team == null || !team.getString("user_id").equals(r.get("user_id"))) {
            return Backend.error(1, "只有团队创建者可以同意申请");
        }
        List<JSONObject> users = new ArrayList<>();
        for (String id : r.get("userIds", "").split(",")) {
            JSONObject user = backend.accounts.user(id.trim());
            JSONObject m = user == null ? null : entry(team.getString("id"), user.getString("id"));
            if (user == null || m != null && m.getInt("state") == MEMBER) {
                return Backend.error(1, user == null ? "没有该申请" : "已是团队成员");
            }
            users.add(user);
        }
        for (JSONObject user : users) {
            JSONObject m = entry(team.getString("id"), user.getString("id"));
            if (m == null) {
                member(team.getString("id"), user, MEMBER, "");
            } else {
                m.put("state", MEMBER);
            }
        }
        imGroup(team);
        return Backend.ok().put("result_info", "添加成功");
    }

    /** The creator removes members (comma-separated ids) from the team and its IM group. */
    private JSONObject removeMembers(Backend.Request r) throws Exception {
        JSONObject team = teams.get(r.get("groupId", ""));
        if (team == null || !team.getString("user_id").equals(r.get("user_id"))) {
            return Backend.error(1, "只有团队创建者可以移除成员");
        }
        List<String> ids = Arrays.asList(r.get("userIds", "").split(","));
        members.removeIf(m -> m.optString("groupId").equals(team.optString("id")) && ids.contains(m.optString("userId")));
        imGroup(team);
        return Backend.ok().put("result_info", "移除成功");
    }

    /** Applications to the teams this user created, newest first. */
    private JSONObject applications(Backend.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String userId = r.get("id", "");
        for (JSONObject m : members) {
            JSONObject team = teams.get(m.getString("groupId"));
            if (team != null && team.getString("user_id").equals(userId) && !m.getString("userId").equals(userId)) {
                found.add(m);
            }
        }
        Collections.reverse(found);
        return Backend.page(found, r.get("page"));
    }

    private static final String[] REQUIRED = {"group_name", "portrait_uri", "cover_url", "category1_id", "introduction",
            "demand", "video_url"};

    /** Creates a team (its creator is its first member) or lets the creator edit it. */
    private JSONObject save(Backend.Request r, boolean update) throws Exception {
        JSONObject in = HuDong.body(r, "group");
        JSONObject user = in == null ? null : backend.accounts.user(in.optString("user_id"));
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        JSONObject team = update ? teams.get(in.optString("id")) : null;
        if (update && (team == null || !team.getString("user_id").equals(user.getString("id")))) {
            return Backend.error(1, "只有团队创建者可以修改");
        }
        // type 1 is a team; a group chat (type 0) needs only its name.
        int type = team != null ? team.getInt("type") : in.optInt("type", 1);
        for (String key : type == 1 ? REQUIRED : new String[]{"group_name"}) {
            if (in.optString(key).isEmpty() || in.isNull(key)) {
                return Backend.error(1, "团队信息不完整");
            }
        }
        if (team == null) {
            String id = "g" + nextId++;
            team = new JSONObject().put("id", id).put("user_id", user.getString("id")).put("type", type).put("state", 1)
                    .put("create_time", HuDong.format(System.currentTimeMillis()));
            teams.put(id, team);
            member(id, user, MEMBER, "");
            JSONArray invited = in.optJSONArray("userList");
            for (int i = 0; invited != null && i < invited.length(); i++) {
                JSONObject friend = backend.accounts.user(invited.getJSONObject(i).optString("userId"));
                if (friend != null && entry(id, friend.getString("id")) == null) {
                    member(id, friend, MEMBER, "");
                }
            }
        }
        for (String key : new String[]{"group_name", "category1_id", "categoryName", "introduction", "demand",
                "portrait_uri", "cover_url", "video_url"}) {
            team.put(key, in.isNull(key) ? "" : in.optString(key));
        }
        imGroup(team);
        return Backend.ok().put("result_info", update ? "修改成功" : "创建成功").put("data", team.getString("id"));
    }

    /** The team's IM group (same id) with its current members. */
    private void imGroup(JSONObject team) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray userList = membersOf(team.getString("id"));
        for (int i = 0; i < userList.length(); i++) {
            ids.add(userList.getJSONObject(i).getString("userId"));
        }
        IMServer.putGroup(team.getString("id"), team.getString("group_name"), ids);
    }

    /** A new logo, cover or video of the creator's team: stored and put on the team at once. */
    private JSONObject change(Backend.Request r, String field) throws Exception {
        JSONObject team = teams.get(r.get("id", ""));
        if (team == null || !team.getString("user_id").equals(r.get("user_id"))) {
            return Backend.error(1, "只有团队创建者可以修改");
        }
        JSONObject reply = backend.upload(r);
        if (reply.getInt("result") == 0) {
            team.put(field, reply.getString("data"));
        }
        return reply;
    }

    private JSONObject detail(Backend.Request r) throws Exception {
        JSONObject team = teams.get(r.get("id", ""));
        if (team == null) {
            return Backend.error(1, "团队不存在");
        }
        return HuDong.reply(view(team));
    }

    /** The creator dismisses the team: members, applications and products go with it. */
    private JSONObject dismiss(Backend.Request r) throws Exception {
        JSONObject team = teams.get(r.get("groupId", ""));
        if (team == null || !team.getString("user_id").equals(r.get("user_id"))) {
            return Backend.error(1, "只有团队创建者可以解散团队");
        }
        String id = team.getString("id");
        teams.remove(id);
        members.removeIf(m -> m.optString("groupId").equals(id));
        products.values().removeIf(p -> p.optString("group_id").equals(id));
        return Backend.ok().put("result_info", "解散成功");
    }

    private JSONObject productList(Backend.Request r) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : products.values()) {
            if (product.getString("group_id").equals(r.get("id", ""))) {
                found.add(product);
            }
        }
        Collections.reverse(found);
        return Backend.page(found, r.get("page"));
    }

    /** A product of a team (only its creator adds them), or of no team yet (group_id empty). */
    private JSONObject insertProduct(Backend.Request r) throws Exception {
        JSONObject in = HuDong.body(r, "product");
        JSONObject user = in == null ? null : backend.accounts.user(in.optString("user_id"));
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        String groupId = in.optString("group_id");
        JSONObject team = teams.get(groupId);
        if (!groupId.isEmpty() && (team == null || !team.getString("user_id").equals(user.getString("id")))) {
            return Backend.error(1, "只有团队创建者可以添加产品");
        }
        JSONArray images = in.optJSONArray("imglist");
        if (images == null || images.length() == 0) {
            return Backend.error(1, "产品信息不完整");
        }
        String id = "p" + nextId++;
        products.put(id, new JSONObject().put("id", id).put("group_id", groupId).put("user_id", user.getString("id"))
                .put("goods_price", in.optString("goods_price")).put("introduction", in.optString("introduction"))
                .put("video_url", in.optString("video_url")).put("imglist", images)
                .put("propertieslist", in.optJSONArray("propertieslist") == null ? new JSONArray() : in.getJSONArray("propertieslist"))
                .put("createtime", HuDong.format(System.currentTimeMillis())));
        return Backend.ok().put("result_info", "发布成功").put("data", id);
    }

    /** The one who added the product, or the team's creator, deletes it. */
    private JSONObject deleteProduct(Backend.Request r) throws Exception {
        JSONObject product = products.get(r.get("productId", ""));
        JSONObject team = product == null ? null : teams.get(product.getString("group_id"));
        String userId = r.get("user_id", "");
        if (product == null || !(product.getString("user_id").equals(userId)
                || team != null && team.getString("user_id").equals(userId))) {
            return Backend.error(1, "产品不存在");
        }
        products.remove(product.getString("id"));
        return Backend.ok().put("result_info", "删除成功");
    }
}
