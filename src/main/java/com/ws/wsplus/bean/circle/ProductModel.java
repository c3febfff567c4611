/*
 * Holds one product entry in public fields and sends its paged list and delete requests. Each
 * request is built as a new BaseRestApi on the inherited field, tagged with the method name and
 * dispatched by ApiHelper with the restApiCallback field.
 */
package com.ws.wsplus.bean.circle;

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

public class ProductModel extends BaseApiModel {
    public String id;

    public String video_url;//视频地址
    public ArrayList<MicroRefImgItem> imglist;//微名片图片
    public String goods_price;//微名片价格

    public String createtime;//时间
    public String introduction;//介绍
    public String group_id;
    public ArrayList<microRefPropertiesItem> propertieslist;//微名片属性

    public ProductModel() {

    }

    public ProductModel(ICallback1<BaseRestApi> callback) {
        super(callback);
    }

    //产品列表
    public void getProductList(int page, String id) {
        baseRestApi = new BaseRestApi(SeverUrl.SEARCH_GROUP_PRODUCT);
        baseRestApi.setTag("getProductList");

        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("page", page);
        // The id is the caller's argument sent alongside page, e.g. page 2 with id "g1" sends
        // page=2 and id=g1.
        requestParams.put("id", id);
        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //产品删除
    public void deleteProduct(String productId) {
        baseRestApi = new BaseRestApi(SeverUrl.DELETE_GROUP_PRODUCT);
        baseRestApi.setTag("deleteProduct");

        HttpParams requestParams = baseRestApi.requestHttpParams();
        requestParams.put("productId", productId);
        // Only the product id comes from the caller; the user id is the logged-in user's, read at
        // call time.
        requestParams.put("user_id", WxAppContext.getInstance().getCurrentUserId());
        baseRestApi.setRequestHttpParams(requestParams);
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
