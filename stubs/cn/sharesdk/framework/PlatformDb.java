// Stand-in for ShareSDK (cn.sharesdk, Mob; not served by Maven Central): sharing and third-party
// sign-in go through the platforms' own client apps, which this device does not have.
package cn.sharesdk.framework;

/** The signed-in account of a platform (empty here: nobody can sign in). */
public class PlatformDb {
    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }
}
