/*
 * Holds one group's data in public fields with getters and setters, and issues the group-related
 * server requests. Each request method creates a fresh BaseRestApi for a SeverUrl endpoint, tags
 * it with the method's own name, fills in its HttpParams and hands it to ApiHelper.callApi along
 * with the inherited restApiCallback. The baseRestApi field is replaced on every call, so it
 * refers to the most recently started request. Most requests identify the caller with the current
 * user id from WxAppContext. getAllTeam instead reads this object's user_id field, so that field
 * must be set first.
 */
package com.ws.wsplus.bean.circle;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.bean.TeamMemberBean;

import foundation.callback.ICallback1;

import java.util.List;

import org.json.JSONObject;

public class TeamModel extends BaseApiModel {

    public String id;

    public String getCategory1_id() {
        return category1_id;
    }

    public void setCategory1_id(String category1_id) {
        this.category1_id = category1_id;
    }

    public String category1_id;
    public String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String create_time;
    public String demand;

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    /**
     * Member entries of the group; this class never creates the list, so it stays null until set.
     */
    public List<TeamMemberBean> userList;

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String group_name;
    public int state;
    public int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String introduction;
    public String portrait_uri;

    public String getPortrait_uri() {
        return portrait_uri;
    }

    public void setPortrait_uri(String portrait_uri) {
        this.portrait_uri = portrait_uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String user_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String cover_url;


    public int getPersonnum() {
        return personnum;
    }

    public void setPersonnum(int personnum) {
        this.personnum = personnum;
    }

    public int personnum;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<TeamMemberBean> getUserList() {
        return userList;
    }

    public void setUserList(List<TeamMemberBean> userList) {
        this.userList = userList;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String video_url;
    /**
     * Passes the callback on to BaseApiModel; the no-argument constructor below passes none.
     */
    public TeamModel(ICallback1<BaseRestApi> callback) {
        super(callback);
    }


    public TeamModel() {
    }

    public void getAllTeam(int pageNo, String searchKey) {
        // The whole query is built by string concatenation, e.g. pageNo 2, searchKey "abc",
        // user_id "7" gives SEARCH_GROUP + "?page=2&tabname=abc&user_id=7"; values go in
        // unencoded, and a null searchKey or user_id becomes the text "null".
        String url = SeverUrl.SEARCH_GROUP + "?page=" + pageNo + "&tabname=" + searchKey + "&user_id="+user_id;
        baseRestApi = new BaseRestApi(url);
        baseRestApi.setTag("getAllTeam");
        // Its return value is unused; every argument already travels in the URL.
        baseRestApi.requestHttpParams();
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * Same parameters as getJoinedTeam but a different endpoint; flag is sent under the key
     * "type".
     */
    public void getMyTeam(int pageNo, int flag) {
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_ALL_USER_GROUP);
        baseRestApi.setTag("getMyTeam");
        // Parameters are added straight to the object returned here, with no later
        // setRequestHttpParams call.
        HttpParams httpParams = baseRestApi.requestHttpParams();
        httpParams.put("page", pageNo);
        httpParams.put("type", flag);
        httpParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getJoinedTeam(int pageNo, int flag) {
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_USER_GROUP);
        baseRestApi.setTag("getJoinedTeam");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        httpParams.put("page", pageNo);
        httpParams.put("type", flag);
        httpParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void applyJoin(String groupId, String extra) {
        baseRestApi = new BaseRestApi(SeverUrl.APPLY_GROUP_USER);
        baseRestApi.setTag("applyJoin");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        // The caller's id is sent under the camelCase key "userId", unlike the "user_id" key used
        // by the other requests in this class.
        httpParams.put("userId", WxAppContext.getInstance().getCurrentUserId());
        httpParams.put("groupId", groupId);
        // TextUtils.isEmpty is true for both null and "", so either one leaves extra out of the
        // request.
        if (!TextUtils.isEmpty(extra)) {
            httpParams.put("extra", extra);
        }
        baseRestApi.setRequestHttpParams(httpParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * userIds is forwarded unchanged as a single string; this method and deleteMembers differ only
     * in endpoint and tag.
     */
    public void agreeJoin(String userIds, String groupId) {
        groupUsers(SeverUrl.ADD_GROUP_USER, "agreeJoin", userIds, groupId);
    }

    /**
     * The creator removes the users (ids joined as for agreeJoin) from the group.
     */
    public void deleteMembers(String userIds, String groupId) {
        groupUsers(SeverUrl.DELETE_GROUP_USER, "deleteMembers", userIds, groupId);
    }

    /**
     * Shared body of agreeJoin and deleteMembers: sends the current user as user_id, together with
     * groupId and userIds, to the given endpoint under the given tag.
     */
    private void groupUsers(String url, String tag, String userIds, String groupId) {
        baseRestApi = new BaseRestApi(url);
        baseRestApi.setTag(tag);
        HttpParams httpParams = baseRestApi.requestHttpParams();
        httpParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        httpParams.put("groupId", groupId);
        httpParams.put("userIds", userIds);
        baseRestApi.setRequestHttpParams(httpParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void createTeam(JSONObject jsonObject) {
        baseRestApi = new BaseRestApi(SeverUrl.CREATE_GROUP);
        baseRestApi.setTag("createTeam");
        HttpParams httpParams = baseRestApi.requestHttpParams();

        // The group is sent as the JSON object given; the HttpParams are left empty and set back
        // unchanged.
        baseRestApi.setJsonObject(jsonObject);

        baseRestApi.setRequestHttpParams(httpParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }


    /**
     * Looks up the group by the id argument, not by this object's id field.
     */
    public void getTeamDetail(String id) {
        baseRestApi = new BaseRestApi(SeverUrl.SEKECT_GROUP);
        baseRestApi.setTag("getTeamDetail");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        httpParams.put("id", id);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void dismissTeam(String teamId) {
        baseRestApi = new BaseRestApi(SeverUrl.DELETE_GROUP);
        baseRestApi.setTag("dismissTeam");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        // The group id is sent under "groupId", together with the current user id.
        httpParams.put("groupId", teamId);
        httpParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void getApplyList(int pageNo) {
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_APPLY_USER);
        baseRestApi.setTag("getApplyList");
        HttpParams httpParams = baseRestApi.requestHttpParams();
        httpParams.put("page", pageNo);
        // The current user id goes under the key "id" here, not "user_id".
        httpParams.put("id", WxAppContext.getInstance().getCurrentUserId());
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
