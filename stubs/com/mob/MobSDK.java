// Stand-in for MobSDK (com.mob, the ShareSDK maker's base SDK; not served by Maven Central). The
// app never calls MobSDK.init, so there is no context to hand out.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static Context getContext() {
        return context;
    }
}
