package cn.rongcloud.im;

import java.util.HashMap;
import java.util.Map;

import cn.rongcloud.im.db.Friend;

/** The local friend store (kept in memory; nothing persists friends on the device). */
public class SealUserInfoManager {
    private static final SealUserInfoManager instance = new SealUserInfoManager();
    private Map<String, Friend> friends;

    public static SealUserInfoManager getInstance() {
        return instance;
    }

    /** Opened as the app starts: empty, since nothing is kept from an earlier run. */
    public synchronized void openDB() {
        friends = new HashMap<>();
    }

    public synchronized void addFriend(Friend friend) {
        if (friends == null) {
            openDB();
        }
        friends.put(friend.getUserId(), friend);
    }

    /** Null when the store is not open or the user is not a known friend. */
    public synchronized Friend getFriendByID(String userId) {
        return friends == null || userId == null ? null : friends.get(userId);
    }
}
