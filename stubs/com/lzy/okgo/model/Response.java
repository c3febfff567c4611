// Stand-in for OkGo 3.0.x (com.lzy.okgo; not served by Maven Central): the outcome handed to callbacks.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Exception exception;
    private final int code;

    public Response(T body, Exception exception, int code) {
        this.body = body;
        this.exception = exception;
        this.code = code;
    }

    public T body() {
        return body;
    }

    /** The failure cause, or null on success. */
    public Exception getException() {
        return exception;
    }

    /** HTTP status code, or -1 when no reply arrived. */
    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
