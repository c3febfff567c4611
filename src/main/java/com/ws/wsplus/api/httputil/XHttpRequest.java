/*
 * Posts a JSON object through the xUtils http client and delivers the result asynchronously to the
 * supplied callback. The JSON text is both added as a body parameter named by tag and set as a
 * UTF-8 string body.
 */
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
     * @param json
     * @param url
     * @param tag
     * @param callback
     */
    public static void doPostRequest(JSONObject json, String url, String tag, Callback.CommonCallback<String> callback){
        // json must be non-null, since toString is called on it before anything else.
        LogUtils.e(json.toString());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter(tag,json.toString());
         StringBody body = null;
        try {
            body = new StringBody(json.toString(),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setRequestBody(body);
        x.http().post(params,callback);
    }
}
