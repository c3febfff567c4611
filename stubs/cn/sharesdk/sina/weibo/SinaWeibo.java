// Stand-in for ShareSDK (cn.sharesdk, Mob; not served by Maven Central): sharing and third-party
// sign-in go through the platforms' own client apps, which this device does not have.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
