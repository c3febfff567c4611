package com.velnetor.rylib.common.http.callback;

/** The work of a NetProcessTask: doInBackground makes the request, onPostExecute shows its result. */
public class INetCallbackImpl {
    public Object doInBackground(int what, Object... params) {
        return null;
    }

    public void onPostExecute(int what, Object result) {
    }
}
