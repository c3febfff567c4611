// Stand-in for ShareSDK (cn.sharesdk, Mob; not served by Maven Central): sharing and third-party
// sign-in go through the platforms' own client apps, which this device does not have.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
