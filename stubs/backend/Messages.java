// Stand-in for the app's REST backend (see Backend): friends and friend requests between the users of
// Accounts. Friends are synced to the IM server stand-in (their names), as the app's server does with the IM vendor.
package backend;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.rong.imlib.IMServer;
import io.rong.imlib.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class Messages {
    /** Invitation status: 1 waits for the invitee, 2 accepted. */
    private static final int PENDING = 1, ACCEPTED = 2;
    private final Backend backend;
    /** Invitations by "from>to". */
    private final Map<String, JSONObject> invites = new LinkedHashMap<>();
    /** Friendships, one row per side, by "user>friend". */
    private final Map<String, JSONObject> friends = new LinkedHashMap<>();
    private int nextId = 1;

    Messages(Backend backend) {
        this.backend = backend;
        backend.register("seachFriendByPhone", this::searchByPhone);
        backend.register("sendAddFriendInfo", this::sendInvite);
        backend.register("seachAllInvite", this::invites);
        backend.register("addFriend", this::accept);
        backend.register("seachAllFriend", this::friends);
    }

    /** Also empties the IM server stand-in: a fresh store has no chats either. */
    synchronized void reset() {
        invites.clear();
        friends.clear();
        nextId = 1;
        IMServer.reset();
    }

    /** True when the two users are friends. */
    public synchronized boolean areFriends(String userId, String friendId) {
        return friends.containsKey(userId + ">" + friendId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The user's public fields (no password, token or phone). */
    private static JSONObject profile(JSONObject user, JSONObject into) throws Exception {
        for (String key : new String[]{"id", "nickname", "head_img_url", "signature"}) {
            into.put(key, user.optString(key));
        }
        return into;
    }

    private JSONObject searchByPhone(Backend.Request r) throws Exception {
        JSONObject user = backend.accounts.userByPhone(r.get("phone", "").trim());
        // Not found is a plain reply without a user.
        return user == null ? Backend.ok() : profile(user, Backend.ok());
    }

    private JSONObject sendInvite(Backend.Request r) throws Exception {
        String from = r.get("fromUserId", ""), to = r.get("targetUserId", "");
        if (backend.accounts.user(from) == null || backend.accounts.user(to) == null) {
            return Backend.error(1, "用户不存在");
        }
        if (from.equals(to)) {
            return Backend.error(1, "不能添加自己为好友");
        }
        if (areFriends(from, to)) {
            return Backend.error(1, "你们已经是好友了");
        }
        invites.remove(from + ">" + to);
        invites.put(from + ">" + to, new JSONObject().put("id", String.valueOf(nextId++)).put("user_id", from)
                .put("friend_id", to).put("extra", r.get("extra", "")).put("status", PENDING).put("createTime", now()));
        return Backend.ok();
    }

    /** Invitations to the user, newest first; user_id and the profile fields are the inviter's. */
    private JSONObject invites(Backend.Request r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject invite : invites.values()) {
            JSONObject inviter = backend.accounts.user(invite.getString("user_id"));
            if (invite.getString("friend_id").equals(r.get("id")) && inviter != null) {
                rows.add(0, profile(inviter, new JSONObject(invite.toString())).put("id", invite.getString("id")));
            }
        }
        return Backend.page(rows, r.get("page"));
    }

    private JSONObject accept(Backend.Request r) throws Exception {
        String me = r.get("user_id", ""), inviter = r.get("friend_id", "");
        JSONObject invite = invites.get(inviter + ">" + me);
        if (invite == null || invite.getInt("status") != PENDING) {
            return Backend.error(1, "没有该好友请求");
        }
        invite.put("status", ACCEPTED);
        for (String[] side : new String[][]{{me, inviter}, {inviter, me}}) {
            friends.put(side[0] + ">" + side[1], new JSONObject().put("id", String.valueOf(nextId++))
                    .put("user_id", side[0]).put("friend_id", side[1]).put("createTime", now()).put("status", ACCEPTED));
            JSONObject user = backend.accounts.user(side[0]);
            IMServer.putUserInfo(new UserInfo(side[0], user.optString("nickname"), Uri.parse(user.optString("head_img_url"))));
        }
        return Backend.ok();
    }

    /** The user's friends under "data", each with the friend's current profile. */
    private JSONObject friends(Backend.Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject row : friends.values()) {
            JSONObject friend = backend.accounts.user(row.getString("friend_id"));
            if (row.getString("user_id").equals(r.get("id")) && friend != null) {
                JSONObject item = new JSONObject(row.toString());
                for (String key : new String[]{"nickname", "head_img_url", "signature"}) {
                    item.put(key, friend.optString(key));
                }
                data.put(item);
            }
        }
        return Backend.ok().put("data", data);
    }
}
