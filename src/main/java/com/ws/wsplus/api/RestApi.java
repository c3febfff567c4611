/*
 * Base for HTTP calls sent through OkGo: a subclass gives the URL, method and request type, fills
 * the JSON body or HttpParams, and overrides the on* hooks. call() builds and sends the request
 * with the StringCallback from getStringCallBack(). A parsed body sets msg and code and then
 * reaches doSuccess, while a network or parse error reaches doFailure, which picks onTimeout,
 * onCancel or onError. The protected flags record the outcome, and the is* getters read them once
 * the request has finished.
 */
package com.ws.wsplus.api;

import android.net.Uri;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import foundation.api.RestApiException;
import foundation.enums.RestApiCode;
import foundation.util.JSONUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RestApi {

    /**
     * 构造函数
     *
     * @param url    请求的资源路径
     * @param method 请求方式
     */
    protected RestApi(String url, HttpMethod method, RequestType requestType) {
        this.requestType = requestType;
        this._method = method;
        this._url = url;
        // Field initializers have already run here, but requestParams is still null, so this call
        // creates the empty map that requestParams() returns from then on.
        this.requestParams = requestParams();
    }

    /**
     * 默认超时时间
     */
    protected static final int TIMEOUT = 30000;

    public String _url;
    protected HttpMethod _method;
    /**
     * 是否调用过cancel
     */
    private boolean _callCancel = false;
    /**
     * 是否已经被取消
     */
    protected boolean _isCancelled;
    /**
     * 没有网络
     */
    protected boolean _isNoNet;
    /**
     * 是否已经超时
     */
    protected boolean _isTimeout;
    /**
     * 执行结果是否成功
     */
    protected boolean _isSuccessed;
    /**
     * 是否已经完成
     */
    protected boolean _isCompleted;
    /**
     * 异常
     */
    protected Exception _exception;
    /**
     * 请求TAG标签
     */
    private String tag = "";

    /**
     * API请求入参对象
     */
    private Map<String, String> requestParams;
    /**
     * Form or query parameters, created lazily by requestHttpParams() or replaced through
     * setRequestHttpParams().
     */
    private HttpParams httpParams;
    /**
     * JSON body, created lazily by requestJson() or replaced through setJsonObject().
     */
    private JSONObject jsonObject;

    //头部信息
    protected HashMap<String, String> headers = new HashMap<String, String>();
    protected static final String Tag = "RestAPI";
    protected void printResponse(String response) {
        Log.d("response: %s", response);
    }


    public enum HttpMethod {
        POST, DELETE, GET, PUT, OPTIONS, HEAD, PATCH, TRACE, CONNECT
    }

    /**
     * Chooses how call() builds the request. For POST, JsonQuest sends a JSON body with headers,
     * ParmQuest sends form params, and Others sends body, params and headers together. For GET,
     * JsonQuest and ParmQuest build the same query request.
     */
    public enum RequestType {
        ParmQuest, JsonQuest, Others
    }

    private RequestType requestType;


    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * @category 调用接口
     */
    public void call() {
        call(true);
    }

    /**
     * @category 调用接口
     */
    public void call(boolean isAsync) {
        call(isAsync, TIMEOUT);
    }

    /**
     * @category 调用接口
     */
    public void call(boolean isAsync, int timeout) {
        // Only POST and GET are handled, and any other HttpMethod throws RestApiException before
        // anything is sent. For GET with RequestType.Others neither branch matches, so no request
        // goes out and no hook runs.
        switch (_method) {
            case POST: {
                if (requestType == RequestType.JsonQuest) {
                    try {
                        // tag(this) marks the request in OkGo with this instance. A JSONException
                        // from requestJson() is only printed, so no hook runs and isCompleted()
                        // stays false.
                        OkGo.<String>post(_url)
                                .tag(this)
                                .upJson( requestJson())
                                .headers(requestHeaders())
                                .execute(getStringCallBack());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(requestType == RequestType.ParmQuest){
                    if(requestHttpParams()!=null){
                        OkGo.<String>post(_url)
                                .tag(this)
                                .params(requestHttpParams())
                                .execute(getStringCallBack());
                    }else {
                        OkGo.<String>post(_url)
                                .tag(this)
                                .params(requestHttpParams())
                                .execute(getStringCallBack());
                    }
                }else{

                    try {
                        OkGo.<String>post(_url)
                                .tag(this)
                                .upJson( requestJson())
                                .params(requestHttpParams())
                                .headers(requestHeaders())
                                .execute(getStringCallBack());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case GET: {
                if (requestType == RequestType.JsonQuest) {
                    OkGo.<String>get(_url)
                            .tag(this)
                            .params(requestHttpParams())
                            .headers(requestHeaders())
                            .tag(this)
                            .execute(getStringCallBack());

                }else if(requestType == RequestType.ParmQuest){
                    OkGo.<String>get(_url)
                            .tag(this)
                            .params(requestHttpParams())
                            .headers(requestHeaders())
                            .tag(this)
                            .execute(getStringCallBack());
                }
                break;
            }
            default:
                throw new RestApiException("不支持的HTTP方法");
        }
    }


    /**
     * 服务器端不再接受该token时的处理，默认按失败处理
     */
    protected void onInvalidToken() {
        // By default only marks completion through onFail, so isSuccessed() stays false.
        onFail();
    }

    /**
     * 取消本次请求
     */
    public void cancel() {
        // Only sets a flag and makes no OkGo call; doFailure reads the flag to send a later
        // failure to onCancel.
        _callCancel = true;
    }

    /**
     * 本次请求是否已经取消<br>
     * <b>true：</b>已取消<br>
     * <b>false：</b>未取消<br>
     *
     * @return
     */
    public boolean isCancelled() {
        return _isCancelled;
    }

    /**
     * 是否没有网络<br>
     * <b>true：</b>没有网络<br>
     * <b>false：</b>有网络<br>
     *
     * @return
     */
    public boolean isNoNet() {
        return _isNoNet;
    }
    /**
     * 本次请求是否已经超时<br>
     * <b>true：</b>已超时<br>
     * <b>false：</b>未超时<br>
     *
     * @return
     */
    public boolean isTimeout() {
        return _isTimeout;
    }

    /**
     * 返回执行结果是否成功
     *
     * @return true: 成功 false：失败
     */
    public boolean isSuccessed() {
        return _isSuccessed;
    }

    /**
     * 是否已经完成(在接口返回成功/失败或者超时后执行完对应的方法后返回 true)
     *
     * @return true: 完成 false：未完成
     */
    public boolean isCompleted() {
        return _isCompleted;
    }

    /**
     * 请求执行时的异常(如果执行结果成功则为null)
     *
     * @return 返回异常对象
     */
    public Exception exception() {
        return _exception;
    }

    /**
     * 请求返回JSON数据后的处理函数，子类可重写
     *
     * @param result 接口返回的JSON数据
     */
    protected void doSuccess(JSONObject result) {
        // An override that parses result should still reach onSuccess, either directly or through
        // super, or the success and completion flags are never set.
        onSuccess();
    }

    /**
     * 请求失败后，所有关于请求异常的处理
     * 包括：取消、网络超时、连接异常等问题
     *
     * @param ex 异常
     */
    protected void doFailure(Exception ex) {
        // Completion and the exception are recorded before the hook is chosen, so isCompleted() is
        // true even when a subclass overrides the hook without calling super.
        _isCompleted = true;
        _exception = ex;

        // Timeout and connect errors are checked first, so a ConnectException after cancel() still
        // goes to onTimeout rather than onCancel; for these the stored exception is cleared and
        // exception() returns null.
        if ((ex instanceof TimeoutException)
                || (ex instanceof ConnectException)
                || (ex instanceof SocketTimeoutException)) {
            _isTimeout = true;
            _exception = null;
            //超时或者连接异常
            onTimeout();
        } else if (_callCancel) {
            _isCancelled = true;
            onCancel();
        } else {
            // Every other failure, including a JSONException from parsing the body, keeps its
            // exception for exception() to return.
            onError(ex);
        }
    }

    /**
     * <pre>
     *     当请求成功后，由doSuccess方法调用本方法
     *     子类一般需要根据具体的返回数据实现本方法，就是可以解析成功的JSON数据
     * </pre>
     */
    protected void onSuccess() {
        // Overrides should call super so that isCompleted() and isSuccessed() become true.
        _isCompleted = true;
        _isSuccessed = true;
    }

    public JSONObject requestJson() throws JSONException {
        // Returns the same instance on each call until setJsonObject replaces it, so a subclass
        // can fill it step by step before call().
        if (jsonObject == null)jsonObject = new JSONObject();
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
    /**
     * <pre>
     *     请求失败时的处理函数
     *     子类一般需要根据具体的结果处理异常信息
     * </pre>
     */
    protected void onFail() {
        _isCompleted = true;
    }

    /**
     * <pre>
     *     当取消某次请求，调用doFailure方法，在判断是取消异常的情况下执行本方法
     *     子类一般可以不需要实现
     * </pre>
     */
    protected void onCancel() {
        _isCompleted = true;
        _isCancelled = true;
    }

    /**
     * <pre>
     *     当请求超时时，调用doFailure方法，在判断是超时异常的情况下执行本方法
     *     子类最好能够实现，出现超时情况下的提示信息等
     * </pre>
     */
    protected void onTimeout() {
        _isCompleted = true;
        _isTimeout = true;
    }

    /**
     * <pre>
     *     当请求异常时，调用doFailure方法，在判断不是取消异常和超时异常的情况下执行本方法
     *     子类一般需要实现异常相关信息显示
     * </pre>
     *
     * @param ex 异常对象
     */
    protected void onError(Exception ex) {
        _isCompleted = true;
        _exception = ex;
    }

    public Map<String, String> requestParams() {
        // Created on first use, so callers always get a map they can add to.
        if (requestParams == null) {
            requestParams = new HashMap<String, String>();
        }
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public HttpParams requestHttpParams() {
        // Created on first use, so call() always passes a non-null HttpParams to OkGo.
        if (httpParams == null) {
            httpParams = new HttpParams();
        }
        return httpParams;
    }

    public void setRequestHttpParams(HttpParams httpParams) {
        this.httpParams = httpParams;
    }

    /**
     * Every body that parses as JSON goes to doSuccess, including non-zero result codes, so
     * handlers must check code. A parse failure or a network error goes to doFailure. A missing "result" counts
     * as 0.
     */
    public StringCallback getStringCallBack() {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    printResponse(response.body());
                    // Example: {"result":401} sets the fixed re-login message.
                    // {"result":5,"result_info":"busy"} sets msg to "busy", and a body without
                    // result_info falls back to "服务器异常".
                    int result = JSONUtils.getInt(object, "result", 0);
                    if (result == 401) {
                        msg = "登录信息已过期,请重新登录";
                    } else if (result != 0) {
                        msg = JSONUtils.getString(object, "result_info", "服务器异常");
                    } else if (result == 403) {

                    } else {
                        msg = JSONUtils.getString(object, "result_info", "服务器异常");
                    }
                    // msg and code are set before doSuccess, so handlers can read both inside it,
                    // whatever the result value.
                    code = RestApiCode.createCode(result);
                    doSuccess(object);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    doFailure(e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // HTTP and network failures bring their exception here, and doFailure sorts them
                // into timeout, cancel or error.
                doFailure(response.getException());
            }
        };
    }

    /**
     * Builds url?k=v&k=v and skips null keys and values. Values are URL-encoded as UTF-8.
     * Example: "/list" with {page=1, size=20} gives "/list?page=1&size=20", though the pair order
     * follows the map's iteration order. An empty map returns url unchanged.
     */
    public static String getRqstUrl(String url, Map<String, String> params) {
        // Keys are appended as given and only values go through Uri.encode; params must not be
        // null, or keySet() throws NullPointerException.
        StringBuilder sb = new StringBuilder(url);
        boolean isFirst = true;
        for (String key : params.keySet()) {
            if (key == null || params.get(key) == null) {
                continue;
            }
            if (isFirst) {
                isFirst = false;
                sb.append("?");
            } else {
                sb.append("&");
            }

            sb.append(key);
            sb.append("=");
            sb.append(Uri.encode(params.get(key)));
        }
        return sb.toString();
    }


    public HttpHeaders requestHeaders() {
        // Returns null here; subclasses override it to supply headers for the JSON POST, the
        // Others POST and both GET requests.
        return null;
    }


    /**
     * Hold the values from the last body that parsed, and stay null until one does.
     */
    public String msg;
    public RestApiCode code;

}
