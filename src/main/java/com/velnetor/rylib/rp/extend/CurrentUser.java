/*
 * Static helpers that read the logged-in user's id from the Rong IM client, then look up that
 * user's display name and portrait in the Rong user-info cache. The ById variants do the same
 * lookups for any given id. Each lookup falls back to an empty string when the cache has no entry
 * or the field is null. The ById variants also return an empty string for an empty id or a null
 * cache instance.
 */
package com.velnetor.rylib.rp.extend;

import com.velnetor.rylib.common.util.StringUtil;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class CurrentUser {

	public static String getUserId() {
		return RongIMClient.getInstance().getCurrentUserId();
	}

	public static String getUserIcon() {
		String icon = "";
		UserInfo userinfo = RongUserInfoManager.getInstance().getUserInfo(CurrentUser.getUserId());
		if (userinfo != null) {
			if (userinfo.getPortraitUri() != null) {
				// The portrait URI is turned into its string form, so callers get either that text
				// or "".
				icon = userinfo.getPortraitUri().toString();
			}
		}

		return icon;
	}

	public static String getUserIconById(String userId) {
		String icon = "";
		if(StringUtil.isEmpty(userId)) {
			return icon;
		}
		if(RongUserInfoManager.getInstance() == null) {
			return icon;
		}
		// Returns "" when the cache holds no entry for this id, which lets callers fall back to
		// another name source.
		UserInfo userinfo = RongUserInfoManager.getInstance().getUserInfo(userId);
		if (userinfo != null) {
			if (userinfo.getPortraitUri() != null) {
				icon = userinfo.getPortraitUri().toString();
			}
		}

		return icon;
	}

	public static String getName() {
		String name = "";
		UserInfo userinfo = RongUserInfoManager.getInstance().getUserInfo(CurrentUser.getUserId());
		if (userinfo != null) {
			if (userinfo.getName() != null) {
				name = userinfo.getName();
			}
		}

		return name;
	}

	public static String getNameById(String userId) {
		String name = "";
		if(StringUtil.isEmpty(userId)) {
			return name;
		}
		if(RongUserInfoManager.getInstance() == null) {
			return name;
		}
		UserInfo userinfo = RongUserInfoManager.getInstance().getUserInfo(userId);
		if (userinfo != null) {
			if (userinfo.getName() != null) {
				name = userinfo.getName();
			}
		}

		return name;
	}
}
