// Stand-in for ShareSDK (cn.sharesdk, Mob; not served by Maven Central): sharing and third-party
// sign-in go through the platforms' own client apps, which this device does not have.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        Platform[] all = {new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo()};
        for (Platform platform : all) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }
}
