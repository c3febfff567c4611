/*
 * Reports a request's outcome: typed data on success, or an error message.
 */
package com.ws.wsplus.commom;

public interface OnHttpCallBack<T> {

    void onSuccessful(T data);

    void onFaild(String errorMsg);
}
