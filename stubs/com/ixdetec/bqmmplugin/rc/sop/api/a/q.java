// Stand-in for the emoji plug-in SDK jar (not served by Maven Central; its class names are kept
// as the jar has them). The plug-in's server can't be had: requests end in failure.
package com.ixdetec.bqmmplugin.rc.sop.api.a;

import com.ixdetec.bqmmplugin.rc.sop.api.models.a;

/** The answer of a parsed request: a result, or a failure. */
public interface q<T> {
    void a(a<T> result);

    void a(Throwable e);
}
