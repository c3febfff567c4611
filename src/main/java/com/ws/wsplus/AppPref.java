/*
 * Stores the user's profile, tokens, account credentials, user type, app version code, keyboard
 * height and last location as key/value preferences in a store named after the app. Objects are
 * saved as JSON strings through JSONUtils and parsed back on read. String getters default to an
 * empty string and int getters to zero when nothing is stored.
 */
package com.ws.wsplus;

import android.content.Context;

import app.BaseAppContext;
import app.preference.BasePref;

import com.ws.wsplus.api.user.UserModel;

import foundation.location.LocationData;
import foundation.util.AppUtils;
import foundation.util.JSONUtils;

public class AppPref extends BasePref {

    private final String KEY_APP_VERSION_CODE = "app_version_code";
    private static final String USERINFO = "userInfo";
    private static final String APP_TOKEN = "app_token";//用户token
    private static final String UP_TOKEN = "up_token";//上传token
    static final String TECHER_LEVEL = "techer_level";
    static final String CUR_LATLNG_FLAG = "curLatLng";
    private static final String IP = "user_ip";
    private static final String KEY_SOFT_KEYBOARD_HEIGHT = "softKeyboardHeight";
    private static final String USER_TYPE = "user_type";
    private static final String USER_ACCOUNT = "user_account";
    private static final String USER_PASSWORD = "user_password";
    public AppPref(Context context) {
        super(context, AppUtils.getAppName(context));
    }


    public void saveUserInfo(UserModel userInfo) {
        // Passing null stores null instead of JSON, so getUserInfo then falls back to a fresh
        // UserModel.
        putString(USERINFO, userInfo != null ? JSONUtils.toJson(userInfo, false) : null);
    }

    public UserModel getUserInfo() {
        String userJson = getString(USERINFO, null);
        return userJson != null ? JSONUtils.fromJson(userJson, UserModel.class) : new UserModel();
    }
    public void saveUserToken(String token) {
        putString(APP_TOKEN, token);
    }

    public String getUserToken() {
        return getString(APP_TOKEN, "");
    }


    public void saveUserUploadToken(String token) {
        putString(UP_TOKEN, token);
    }

    public String getUserUploadToken() {
        return getString(UP_TOKEN, "");
    }

    public void saveUserAccount(String userAccount) {
        putString(USER_ACCOUNT, userAccount);
    }

    public String getUserAccount() {
        return getString(USER_ACCOUNT, "");
    }

    public void saveUserPassword(String userPassword) {
        putString(USER_PASSWORD, userPassword);
    }

    public String getUserPassword() {
        return getString(USER_PASSWORD, "");
    }

    public void setVersionCode() {
        // Takes the version code through the global app context rather than the context given to
        // the constructor.
        putInt(KEY_APP_VERSION_CODE, AppUtils.getVersionCode(BaseAppContext.getInstance()));
    }

    public void setUserType(int type){
        putInt(USER_TYPE,type);
    }

    public int getUserType(){
        return getInt(USER_TYPE,0);
    }

    public int getVersionCode() {
        return getInt(KEY_APP_VERSION_CODE, 0);
    }

    /**
     * Returns the height written by updateSoftKeyboardHeight, or 0 if none has been recorded.
     */
    public int getSoftKeyboardHeight(Context context) {
        return getInt(KEY_SOFT_KEYBOARD_HEIGHT, 0);
    }

    /**
     * Static, so it can be called without an AppPref instance; it hands the given context to
     * BasePref's static putInt.
     */
    public static void updateSoftKeyboardHeight(Context context, int softKeyboardHeight) {
        putInt(context, KEY_SOFT_KEYBOARD_HEIGHT, softKeyboardHeight);
    }


    public void setCurrentLatLng(LocationData location) {
        putString(CUR_LATLNG_FLAG, location != null ? JSONUtils.toJson(location, false) : null);
    }

    /**
     * Returns null when no location is saved, unlike getCurrentLatLng, which reads the same key
     * but falls back to a (0.0, 0.0) location.
     */
    public LocationData getLocation() {
        String location = getString(CUR_LATLNG_FLAG, null);
        return location != null ? JSONUtils.fromJson(location, LocationData.class) : null;
    }

    public LocationData getCurrentLatLng() {
        String latLng = getString(CUR_LATLNG_FLAG, null);
        return latLng != null ? JSONUtils.fromJson(latLng, LocationData.class) : new LocationData(0.0, 0.0);
    }

}
