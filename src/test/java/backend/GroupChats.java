package backend;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.IMServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For the messages tests only: the group endpoints the msg screens call (createGroup, seachUserGroup) belong to
 * the team store of another area; until that store serves them, this serves them from a list of groups.
 */
public final class GroupChats {
    private static GroupChats instance;
    private final List<JSONObject> groups = new ArrayList<>();

    /** Serves the missing endpoints (once per backend) with no groups yet. */
    public static synchronized void serve(Backend backend) {
        if (instance == null) {
            instance = new GroupChats(backend);
        }
        synchronized (instance) {
            instance.groups.clear();
        }
    }

    private GroupChats(Backend backend) {
        if (!backend.serves("createGroup")) {
            backend.register("createGroup", this::create);
        }
        if (!backend.serves("seachUserGroup")) {
            backend.register("seachUserGroup", this::mine);
        }
    }

    /** JSON body: group_name, portrait_uri, type, user_id (creator), userList [{userId, nickname, head_img_url}]. */
    private synchronized JSONObject create(Backend.Request r) throws Exception {
        JSONObject group = new JSONObject(r.json.toString()).put("id", "g" + (groups.size() + 1));
        groups.add(group);
        List<String> members = new ArrayList<>();
        members.add(group.getString("user_id"));
        JSONArray users = group.optJSONArray("userList");
        for (int i = 0; users != null && i < users.length(); i++) {
            members.add(users.getJSONObject(i).getString("userId"));
        }
        IMServer.putGroup(group.getString("id"), group.getString("group_name"), members);
        return Backend.ok();
    }

    /** The groups of a type that the user created or is in. */
    private synchronized JSONObject mine(Backend.Request r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject group : groups) {
            boolean member = group.getString("user_id").equals(r.get("user_id"));
            JSONArray users = group.optJSONArray("userList");
            for (int i = 0; users != null && i < users.length(); i++) {
                member |= users.getJSONObject(i).getString("userId").equals(r.get("user_id"));
            }
            if (member && String.valueOf(group.optInt("type")).equals(r.get("type"))) {
                rows.add(group);
            }
        }
        return Backend.page(rows, r.get("page"));
    }
}
