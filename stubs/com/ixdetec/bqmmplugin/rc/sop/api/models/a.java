// Stand-in for the emoji plug-in SDK jar (not served by Maven Central; its class names are kept
// as the jar has them). The plug-in's server can't be had: requests end in failure.
package com.ixdetec.bqmmplugin.rc.sop.api.models;

/** A parsed response: status code, message and data. */
public class a<T> {
    private int code;
    private String message;
    private T data;

    public void a(int code) {
        this.code = code;
    }

    public void a(String message) {
        this.message = message;
    }

    public void a(T data) {
        this.data = data;
    }

    public T c() {
        return data;
    }
}
