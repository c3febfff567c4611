/*
 * Holds one goods entry in public fields and sends its list, delete and detail requests. Each
 * request method puts a new BaseRestApi into the inherited baseRestApi, tags it with the method
 * name, sets its HttpParams and calls ApiHelper with the restApiCallback field.
 */
package com.ws.wsplus.bean.circle;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseApiModel;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.microRefPropertiesItem;

import foundation.callback.ICallback1;

import java.util.ArrayList;

//微逛单条
public class OffGoodModel extends BaseApiModel{
    public String id;//id

    public String sec_transaction_type;//二次交易
    public String return_type;//退换货
    public String realname_type;//实名认证
    public String category1Name;//分类
    public String category1Id;

    public String nickname;//昵称
    public String head_img_url;//头像
    public int goodMessageCount;//留言
    public int inventoryCount;//库存
    public int myCollectionCount;//收藏

    public String cityId;//城市id
    public ArrayList<microRefPropertiesItem> propertylist;//属性
    public String viewCount;//浏览次数
    /**
     * Prices come in pairs of raw and Str strings, for both goodsPrice and dumpedPrice; this class
     * never computes one from the other.
     */
    public String goodsPrice;
    public String goodsPriceStr;
    public String dumpedPriceStr;
    public String dumpedPrice;
    public String createTime;//创建时间

    public String introduction;//介绍

    public int state;//状态
    public String userId;//用户id

    public ArrayList<MicroRefImgItem> imglist;//图片

    public OffGoodModel(ICallback1<BaseRestApi> callback) {
        super(callback);
    }

    public OffGoodModel() {

    }
    //微逛列表
    public void getOffGoodList(int page,String userId,String category1Id) {
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_MICRODUMP);
        baseRestApi.setTag("getOffGoodList");

        HttpParams requestParams = baseRestApi.requestHttpParams();
        // userId is sent only when it has text: null or "" leaves the key out entirely instead of
        // sending an empty value, while page, cityId and category1Id are always put.
        if (!TextUtils.isEmpty(userId)) {
            requestParams.put("userId", userId);
        }
        requestParams.put("page", page);
        // The city is taken from WxAppContext's stored location id rather than from a caller
        // argument.
        requestParams.put("cityId", WxAppContext.getLocationId());
        requestParams.put("category1Id",category1Id);
        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //微逛删除
    public void deleteOffGood(String microDumpId) {
        baseRestApi = new BaseRestApi(SeverUrl.DELETE_MICRODUMP);
        baseRestApi.setTag("deleteOffGood");

        HttpParams requestParams = baseRestApi.requestHttpParams();
        // Deletion sends the current user's id alongside the item id, read from WxAppContext at
        // call time.
        requestParams.put("userId", WxAppContext.getInstance().getCurrentUserId());
        requestParams.put("microDumpId", microDumpId);
        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //微逛详情
    public void getGoodDetail(String id) {
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_MICRODUMP_DETAIL);
        baseRestApi.setTag("getGoodDetail");

        HttpParams requestParams = baseRestApi.requestHttpParams();
        // A detail lookup needs only the id.
        requestParams.put("id", id);
        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
