// Stand-in for the emoji plug-in SDK jar (not served by Maven Central; its class names are kept
// as the jar has them). The plug-in's server can't be had: requests end in failure.
package com.ixdetec.bqmmplugin.rc.sop.api.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/** Base of the plug-in's requests: sends a request to a path of its server. */
public class e {
    public void a(String path, final d callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new IOException("emoji server unavailable"));
            }
        });
    }
}
