/*
 * Holds the fields of one micro-album entry and also issues the list and delete requests for such
 * entries. Both request methods build a new BaseRestApi and keep its parameters in the
 * requestParams field. They then pass it to ApiHelper.callApi with the callback from the
 * constructor. Neither method writes the public data fields; they only build and send requests.
 */
package com.ws.wsplus.bean.mine;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.RedPMode;
import com.ws.wsplus.bean.microRefPropertiesItem;

import foundation.callback.ICallback1;
import foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 微相册数据的接收
 */

public class PhotoModel extends BaseApiModel {
    /**
     * Shared by both request methods; each call replaces it with the parameters of the request it
     * is building.
     */
    private HttpParams requestParams;
    public String id;  //微相册id
    public String user_id; //用户ID
    public String city_id;
    public String goods_price;
    public String createtime;//时间戳
    public String video_url;
    public String introduction;
    public String head_img_url;
    public String nickname;
    public String myCollectionId;//收藏的id； 0，代表没有收藏；1代表是收藏了
    public int is_red_packet;//是否是红包 0是 1 不是
    public RedPMode redPacket;//红包
    public List<microRefPropertiesItem> microRefProperties;//属性
    /**
     * Initialised empty, so a newly built instance holds a list rather than null.
     */
    public List<MicroRefImgItem> microRefImg = new ArrayList<>();
    public int type;//状态(0 图片 1 玩图 2视频)
    public int myCollectionCount;//状态(收藏量)
    public int goodMessageCount;//状态(系统留言量)
    public String realname_type; // 是否实名认证（0=否，1=是）
    public String return_type; // 允许接受退货/换货（0=否；1=是）
    public String sec_transaction_type; // 累计下单类型（0=非游戏类，1=游戏类）
    public int publishwyq;//(朋友圈)和publishwsq 1是对应的有权限 0 没有权限
    public int publishwsq;//(微社圈)

    public PhotoModel() {
        super();
    }

    public PhotoModel(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    /**
     * 搜索相册的接口调用
     * page 页数
     */
    public void getPhotoList(int page, String user_id, String tabname) {
        // The URL is built by plain string concatenation; for example, page 2, tabname "x" and
        // user_id "7" give SEATCH_WSC followed by "?page=2&tabname=x&user_id=7", and a null
        // argument becomes the text "null".
        String url = SeverUrl.SEATCH_WSC + "?page=" + page + "&tabname=" + tabname + "&user_id=" + user_id;
        //首页传值tabname为";动态的名字"
        if (StringUtil.isNotEmpty(tabname)) {
            baseRestApi = new BaseRestApi(url);
            requestParams = baseRestApi.requestHttpParams();
        } else {//个人信息的传值 user_id为某个用户id
            baseRestApi = new BaseRestApi(SeverUrl.SEATCH_WSC);
            requestParams = baseRestApi.requestHttpParams();
            baseRestApi.setTag("getPhotoList");
            requestParams.put("page", page);
            requestParams.put("user_id", user_id);
        }
        // Applied on both branches; in the tabname branch the parameter object stays as
        // requestHttpParams returned it.
        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    /**
     * Deletes the album entry with the given id; the tag is "deletewxc", which differs from the
     * method name, so callbacks must match that string.
     */
    public void deleteXc(String id) {
        String url = SeverUrl.DELETEWXC;
        baseRestApi = new BaseRestApi(url);
        baseRestApi.setTag("deletewxc");
        requestParams = baseRestApi.requestHttpParams();
        requestParams.put("id", id);
        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

}
