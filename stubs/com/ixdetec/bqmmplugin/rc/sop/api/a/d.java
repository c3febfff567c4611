// Stand-in for the emoji plug-in SDK jar (not served by Maven Central; its class names are kept
// as the jar has them). The plug-in's server can't be had: requests end in failure.
package com.ixdetec.bqmmplugin.rc.sop.api.a;

import com.ixdetec.bqmmplugin.rc.sop.api.models.b;

/** The answer of a raw request: a response, or a failure. */
public interface d {
    void a(b response);

    void a(Throwable e);
}
