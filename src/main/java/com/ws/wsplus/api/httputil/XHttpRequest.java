package com.ws.wsplus.api.httputil;

import com.ws.wsplus.commom.utils.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

public class XHttpRequest {
    /**
     * post 请求
     * @param object
     * @param url
     * @param tag
     * @param callback
     */
    public static void doPostRequest(JSONObject object, String url, String tag, Callback.CommonCallback<String> callback){
        LogUtils.e(object.toString());
        RequestParams params = new RequestParams(url);
        // The JSON text goes both as a parameter keyed by tag and as the raw request body.
        params.addBodyParameter(tag,object.toString());
         StringBody body = null;
        try {
            // Java always supports UTF-8, so body is not left null here.
            body = new StringBody(object.toString(),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setRequestBody(body);
        x.http().post(params,callback);
    }
}
