// Stand-in for the emoji plug-in SDK jar (not served by Maven Central; its class names are kept
// as the jar has them). The plug-in's server can't be had: requests end in failure.
package com.ixdetec.bqmmplugin.rc.sop.api.models;

/** A raw response: status code, message and JSON body. */
public class b {
    private final int code;
    private final String message;
    private final String body;

    public b(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    public String c() {
        return body;
    }
}
