/*
 * Application object that sets up the app's libraries each time a process starts, then acts as a
 * global holder for login state and a few saved preferences. onCreate runs init and then the Bugly
 * setup. init sets the static instance and the shared "config" preferences before anything reads
 * them, then sets up image loading and the video cache path. Only in the main process does it
 * start the RongIM client, reconnect a saved session, register message templates and extension
 * modules, and build the avatar display options. The static accessors and login helpers read and
 * write through those preferences and AppPref, so onCreate must run before they are used.
 */
package com.ws.wsplus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import app.BaseAppContext;

import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.message.TestMessage;
import cn.rongcloud.im.message.provider.ContactNotificationMessageProvider;
import cn.rongcloud.im.message.provider.TestMessageProvider;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.utils.SharedPreferencesContext;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.ui.msg.provider.CollectExtensionModule;
import com.ws.wsplus.ui.msg.provider.CounterExtensionModule;
import com.ws.wsplus.ui.msg.provider.DaMiExtensionModule;
import com.ws.wsplus.ui.msg.provider.ImageExtensionModule;
import com.ws.wsplus.ui.msg.provider.LocationExtensionModule;
import com.ws.wsplus.ui.msg.provider.RedExtensionModule;
import com.ws.wsplus.ui.msg.provider.ShootExtensionModule;
import com.ws.wsplus.ui.msg.provider.TinyPhotoExtensionModule;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.utils.CrashHandler;
import com.yixia.camera.VCamera;
import com.yixia.camera.util.DeviceUtils;

import foundation.ToastManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.display.FadeInBitmapDisplayer;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.ipc.RongExceptionHandler;

import java.io.File;

import org.xutils.x;

public class WxAppContext extends BaseAppContext {
    /**
     * Reads the id from the user info that onlogin saved through AppPref.
     */
    public String getCurrentUserId(){
        return getAppPref().getUserInfo().id;
    }
    /**
     * Set only through setUserId and never written to preferences, so it is empty again in each
     * new process until something sets it.
     */
    public static String userId ;
    /**
     * Same default text that getLocation returns when no location has been saved.
     */
    public static String city = "全国";
    static String location;
    /**
     * sp and edit stay null until init runs, so every static getter and setter below fails if it
     * is called before onCreate; all writes share this one editor.
     */
    static SharedPreferences sp;
    static SharedPreferences.Editor edit;
    /**
     * Assigned in init and never cleared; getInstance returns null before that point.
     */
    private static WxAppContext instance;
    /**
     * Built only inside the main-process branch of init, so it stays null in every other process.
     */
    private static DisplayImageOptions options;
    private AppPref appPref;

    public static void setUserId(String userId) {
        WxAppContext.userId = userId;
    }

    public static String jsons = "[{\"id\":1,\"name\":\"北京\",\"alias\":\"北京\",\"resource\":1},{\"id\":2,\"name\":\"上海\",\"alias\":\"上海\",\"resource\":1},{\"id\":3,\"name\":\"天津\",\"alias\":\"天津\",\"resource\":1},{\"id\":4,\"name\":\"重庆\",\"alias\":\"重庆\",\"resource\":1},{\"id\":5,\"name\":\"河北\",\"alias\":\"河北\",\"resource\":1},{\"id\":6,\"name\":\"河南\",\"alias\":\"河南\",\"resource\":1},{\"id\":7,\"name\":\"湖北\",\"alias\":\"湖北\",\"resource\":1},{\"id\":8,\"name\":\"湖南\",\"alias\":\"湖南\",\"resource\":1},{\"id\":9,\"name\":\"江苏\",\"alias\":\"江苏\",\"resource\":1},{\"id\":10,\"name\":\"江西\",\"alias\":\"江西\",\"resource\":1},{\"id\":11,\"name\":\"辽宁\",\"alias\":\"辽宁\",\"resource\":1},{\"id\":12,\"name\":\"吉林\",\"alias\":\"吉林\",\"resource\":1},{\"id\":13,\"name\":\"黑龙江\",\"alias\":\"黑龙江\",\"resource\":1},{\"id\":14,\"name\":\"陕西\",\"alias\":\"陕西\",\"resource\":1},{\"id\":15,\"name\":\"山东\",\"alias\":\"山东\",\"resource\":1},{\"id\":16,\"name\":\"山西\",\"alias\":\"山西\",\"resource\":1},{\"id\":17,\"name\":\"四川\",\"alias\":\"四川\",\"resource\":1},{\"id\":18,\"name\":\"青海\",\"alias\":\"青海\",\"resource\":1},{\"id\":19,\"name\":\"安徽\",\"alias\":\"安徽\",\"resource\":1},{\"id\":20,\"name\":\"海南\",\"alias\":\"海南\",\"resource\":1},{\"id\":21,\"name\":\"广东\",\"alias\":\"广东\",\"resource\":1},{\"id\":22,\"name\":\"广西\",\"alias\":\"广西\",\"resource\":1},{\"id\":23,\"name\":\"贵州\",\"alias\":\"贵州\",\"resource\":1},{\"id\":24,\"name\":\"浙江\",\"alias\":\"浙江\",\"resource\":1},{\"id\":25,\"name\":\"福建\",\"alias\":\"福建\",\"resource\":1},{\"id\":26,\"name\":\"甘肃\",\"alias\":\"甘肃\",\"resource\":1},{\"id\":27,\"name\":\"云南\",\"alias\":\"云南\",\"resource\":1},{\"id\":28,\"name\":\"内蒙古\",\"alias\":\"内蒙古\",\"resource\":1},{\"id\":29,\"name\":\"宁夏\",\"alias\":\"宁夏\",\"resource\":1},{\"id\":30,\"name\":\"新疆\",\"alias\":\"新疆\",\"resource\":1},{\"id\":31,\"name\":\"西藏\",\"alias\":\"西藏\",\"resource\":1}]";

    static {
        //5.0以下矢量图兼容
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            // Runs inside a static initializer, so this creator is installed once when the class
            // loads, before onCreate.
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Both primary colour slots get the same colour resource, so every layout built
                // through this creator shows one flat theme colour.
                layout.setPrimaryColorsId(R.color.line_color, R.color.line_color);//全局设置主题颜色
                return new WaterDropHeader(context);
            }
        });

    }

    @Override
    public void onCreate() {
        // The framework requires super.onCreate to run before any setup that follows.
        super.onCreate();
        // init runs first, so instance and the preferences exist before initBugly.
        init();
        initBugly();
    }

    private void initBugly(){
        // Uses the same app id as the crash-report call below; the final true argument is that
        // SDK's debug flag.
        Bugly.init(this, AppConfig.BUGLY_APP_ID, true);
        CrashReport.initCrashReport(getApplicationContext(), AppConfig.BUGLY_APP_ID, true);
        /*****Bugly升级弹窗布局*****/
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
    }

    /**
     * The order inside this method matters: instance must be set before isLogin and getAppPref are
     * called further down, and RongIM.init must run before connect is called.
     */
    private void init() {
        CrashHandler.getInstance().init(getApplicationContext());
        ApiHelper.initHttpClient(this);
        // 初始化全局
        instance = this;
        // Private file named "config"; it holds location, cityId and the sign-in flag.
        sp = this.getSharedPreferences("config", MODE_PRIVATE);
        edit = sp.edit();
        //初始化xUtils模块
        x.Ext.init(this);
        //初始化Fresco图片加载框架
        Fresco.initialize(this.getApplicationContext());
        // Appending a string to a File uses its path, so the cache folder below is always a
        // subfolder of the public DCIM directory.
        File dcimDirectory   =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (DeviceUtils.isZte()) {
            if (dcimDirectory.exists()) {
                VCamera.setVideoCachePath(dcimDirectory + "/recoder/");
            } else {
                // When DCIM does not exist on these devices, the path is moved to the external
                // card; for example "/sdcard/DCIM" becomes "/sdcard-ext/DCIM/recoder/". A path
                // that does not contain "/sdcard/" stays unchanged.
                VCamera.setVideoCachePath(dcimDirectory.getPath().replace("/sdcard/", "/sdcard-ext/") + "/recoder/");
            }
        } else {
            VCamera.setVideoCachePath(dcimDirectory + "/WeChatJuns/");
        }
        VCamera.setDebugMode(true);
        // 初始化短视频
        VCamera.initialize(this);
        // Compares the running process's name with the package name, so IM setup, the reconnect
        // and avatar options happen only in the main process. If getCurProcessName returns null,
        // the block is skipped.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {

            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(this);

            // The saved token decides login, so a session stored in AppPref is reconnected on each
            // cold start without asking for the password.
            if (isLogin()) {
                loginRongCloud(WxAppContext.getInstance().getAppPref().getUserToken());
            }
            //初始化 Seal App
            SealAppContext.init(this);
            NLog.setDebug(true);
            //初始化缓存
            SharedPreferencesContext.init(this);

            // 设置全局未捕获异常处理
            Thread.setDefaultUncaughtExceptionHandler(new RongExceptionHandler(this));
            // One try covers every registration, so an exception part-way through leaves the later
            // templates and modules unregistered and only prints the stack trace.
            try {
                /**
                 * 注册 IMKit SDK 内需要的 自定义的 MessageTemplate/MessageProvider 及消息类型
                 */
                RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
                RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());
                // The TestMessage type is registered right before its provider template.
                RongIM.registerMessageType(TestMessage.class);
                RongIM.registerMessageTemplate(new TestMessageProvider());
                RongIM.registerMessageTemplate(new com.velnetor.rylib.rp.extend.JrmfRedPacketMessageProvider());
                RongIM.registerMessageTemplate(new com.velnetor.rylib.rp.extend.JrmfRedPacketOpenMessageProvider());
                // 会话界面"+"面板的扩展模块
                for (DefaultExtensionModule module : new DefaultExtensionModule[]{new ImageExtensionModule(), new ShootExtensionModule(),
                        new LocationExtensionModule(), new RedExtensionModule(), new DaMiExtensionModule(), new CollectExtensionModule(),
                        new TinyPhotoExtensionModule(), new CounterExtensionModule()}) {
                    // The eight modules are registered one at a time in the order they appear in
                    // the array.
                    RongExtensionManager.getInstance().registerExtensionModule(module);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after SealAppContext.init and repeats the main-process check, using
            // getPackageName this time.
            openSealDBIfHasCachedToken();
            // One shared option set for avatars: the same placeholder for an empty URI, a failure
            // and loading, a 300 ms fade-in, and caching in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.de_default_portrait)
                    .showImageOnFail(R.drawable.de_default_portrait)
                    .showImageOnLoading(R.drawable.de_default_portrait)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }

    }

    /**
     * Starts the connection asynchronously and returns at once; the result comes through the
     * callback.
     */
    public void loginRongCloud(String token) {

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // A rejected token only shows a toast; the stored token is kept, so the next cold
                // start will try it again.
                ToastManager.manager.show("onTokenIncorrect");
            }

            // Nothing is done on success; the id the server returns is not stored.
            @Override
            public void onSuccess(String userid) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastManager.manager.show("onError");
            }
        });
    }

    /**
     * Returns null outside the main process or before onCreate has run.
     */
    public static DisplayImageOptions getOptions() {
        return options;
    }

    /**
     * The database is opened only when the current process name equals the package name.
     */
    private void openSealDBIfHasCachedToken() {
        // 仅在主进程中打开数据库
        String current = getCurProcessName(this);
        String mainProcessName = getPackageName();
        if (mainProcessName.equals(current)) {
            SealUserInfoManager.getInstance().openDB();
        }
    }

    /**
     * Returns "0" when no city id has been saved.
     */
    public static String getLocationId() {
        return sp.getString("cityId", "0");
    }

    /**
     * Written by setCityId but never read here; getLocationId reads the preference instead.
     */
    static String cityId;

    /**
     * Reads the preference, not the static location field, so it gives the last committed value.
     */
    public static String getLocation() {
        return sp.getString("location", "全国");
    }

    public static void setLocation(String location) {
        // commit writes synchronously on the calling thread before the static copy is updated.
        edit.putString("location", location).commit();
        WxAppContext.location = location;
    }

    public static void setCityId(String cityId) {
        edit.putString("cityId", cityId).commit();
        WxAppContext.cityId = cityId;
    }

    /**
     * The Boolean is unboxed by putBoolean, so passing null throws a NullPointerException.
     */
    public void saveQianDao(Boolean signedIn) {
        edit.putBoolean("qiandao", signedIn).commit();
    }

    public Boolean getQianDao() {
        return sp.getBoolean("qiandao", false);
    }


    /**
     * 获得当前进程的名字
     *
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {

        // This process's own pid, matched against the system's list of running processes below.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Linear scan; the first entry whose pid matches supplies the name.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        // Reached when no running process entry has this pid.
        return null;
    }


    /**
     * Synchronized on the class, but it only returns the field that init assigns.
     */
    public synchronized static WxAppContext getInstance() {
        return instance;
    }

    public AppPref getAppPref() {
        // Created on first use and kept for the life of the application object.
        if (appPref == null) {
            appPref = new AppPref(this);
        }
        return appPref;
    }

    /**
     * Saves the account as the phone number, then the token and the user info. The pwd argument is
     * not read.
     */
    public void onlogin(UserModel userModel, String pwd) {
        WxAppContext.getInstance().getAppPref().saveUserAccount(userModel.phone);
        // The token keeps the login; no copy of the password is stored.
        WxAppContext.getInstance().getAppPref().saveUserPassword("");
        WxAppContext.getInstance().getAppPref().saveUserToken(userModel.token);
        WxAppContext.getInstance().getAppPref().saveUserInfo(userModel);
        // Clears the token cached on the red-packet library's BaseActivity, so it is fetched again
        // for the new session.
        com.velnetor.rylib.rp.ui.BaseActivity.rongCloudToken = "";
    }

    /**
     * Clears the same four AppPref values that onlogin sets and resets the same static token, so
     * isLogin returns false afterwards.
     */
    public void loginOut() {
        WxAppContext.getInstance().getAppPref().saveUserAccount("");
        WxAppContext.getInstance().getAppPref().saveUserPassword("");
        WxAppContext.getInstance().getAppPref().saveUserToken("");
        WxAppContext.getInstance().getAppPref().saveUserInfo(null);
        com.velnetor.rylib.rp.ui.BaseActivity.rongCloudToken = "";
    }

    public boolean isLogin() {
        // TextUtils.isEmpty treats both null and "" as empty, so a token that was never saved and
        // one that was cleared both mean logged out.
        if (TextUtils.isEmpty(WxAppContext.getInstance().getAppPref().getUserToken())) {
            return false;
        } else {
            return true;
        }
    }


}
