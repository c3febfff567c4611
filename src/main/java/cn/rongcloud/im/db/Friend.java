package cn.rongcloud.im.db;

import android.net.Uri;

import java.io.Serializable;

/** A friend of the current user. The portrait is kept as a string (Uri is not Serializable). */
public class Friend implements Serializable {
    private final String userId;
    private final String displayName;
    private final String portraitUri;

    public Friend(String userId, String displayName, String portraitUri) {
        this.userId = userId;
        this.displayName = displayName;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Never null; an empty uri when the friend has no portrait. */
    public Uri getPortraitUri() {
        return Uri.parse(portraitUri == null ? "" : portraitUri);
    }
}
