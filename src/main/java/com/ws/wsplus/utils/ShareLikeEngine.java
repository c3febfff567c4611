/*
 * Shows a full-screen share popup anchored to the bottom of an activity and sends content to a
 * chosen social platform through ShareSDK. showSharePopuWindow stores the image URL, link and text
 * in fields, tags each row with a platform name, and makes this object the click listener. onClick
 * reads the tag back and calls shareSdkShare for the four ShareSDK rows. It then reports a display
 * label from getShareName to the optional platform listener and dismisses the popup. shareSdkShare
 * checks that the target app is installed, trims the text per platform, picks an image source, and
 * reports the outcome through toasts and the optional result listener.
 */
package com.ws.wsplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ShareLikeEngine implements View.OnClickListener {


    /**
     * Package names passed to isAppInstalled; shareSdkShare checks the WeChat and QQ ones before
     * sharing.
     */
    public static final String sinaPackageName = "com.sina.weibo";
    public static final String qqPackageName = "com.tencent.mobileqq";
    public static final String wxPackageName = "com.tencent.mm";
    public static final String qzonePackageName = "com.qzone";
    public static final int PLATFORM_NAME = 0;
    public static final int POPUPWINDOW = 1;
    /**
     * Title given to every shareSdkShare call; while it is null, the app name string is used
     * instead.
     */
    public String shareTitle;
    /**
     * Created by the first showSharePopuWindow call and reused after that. Later calls keep its
     * original content view, whose rows still route to this listener, while the refreshed fields
     * supply the new content.
     */
    public PopupWindow pw;
    private ShareHandler handler = new ShareHandler(this);
    /**
     * These three fields are written by showSharePopuWindow and read by onClick when a ShareSDK
     * row is tapped.
     */
    private String shareUrl;
    private String imageUrl;
    private String text;
    /**
     * Holds the platform most recently fetched in shareSdkShare.
     */
    private Platform platform;

    private static String feedID;
    private static String feedCreatorID;

    private OnClickSharePlatformListener onClickSharePlatformListener;

    private ShareResultListenner shareResultlistenner;

    /**
     * 显示更多分享
     */
    public PopupWindow showSharePopuWindow(Activity context, String imgUrl, String shareUrl, String desc) {
        // Kept in fields because the share starts later in onClick, not in this method.
        this.shareUrl = shareUrl;
        imageUrl = imgUrl;
        text = desc;
        View view = View.inflate(context, R.layout.layout_share_popuwindowd_dialog, null);
        LinearLayout qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        LinearLayout wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        LinearLayout pyq = (LinearLayout) view.findViewById(R.id.ll_pyq);
        View qzon = view.findViewById(R.id.qq_qzon);
        LinearLayout ws = (LinearLayout) view.findViewById(R.id.ll_ws);
        LinearLayout wyq = (LinearLayout) view.findViewById(R.id.ll_wyq);
        LinearLayout wy = (LinearLayout) view.findViewById(R.id.ll_wy);
        View close = view.findViewById(R.id.tv_close);
        // 第三方分享显示
        qq.setOnClickListener(this);
        // The tag under key R.id.ll_dialog holds the platform name that onClick passes to
        // shareSdkShare and getShareName. The last three rows carry plain channel names, which
        // getShareName returns unchanged.
        qq.setTag(R.id.ll_dialog, QQ.NAME);
        wx.setOnClickListener(this);
        wx.setTag(R.id.ll_dialog, Wechat.NAME);
        pyq.setOnClickListener(this);
        pyq.setTag(R.id.ll_dialog, WechatMoments.NAME);
        qzon.setOnClickListener(this);
        qzon.setTag(R.id.ll_dialog, QZone.NAME);
        ws.setOnClickListener(this);
        ws.setTag(R.id.ll_dialog, "微商");
        wyq.setOnClickListener(this);
        wyq.setTag(R.id.ll_dialog, "微友圈");
        wy.setOnClickListener(this);
        wy.setTag(R.id.ll_dialog, "微友");
        close.setOnClickListener(this);
        if (pw == null) {
            // -1 is MATCH_PARENT for both width and height, and true makes the window focusable. A
            // non-null background drawable is what lets PopupWindow react to outside touches and
            // Back on older Android versions.
            pw = new PopupWindow(view, -1, -1, true);
            pw.setClippingEnabled(false);
            pw.setBackgroundDrawable(new BitmapDrawable());
            // 解决popuwindow弹出后键盘遮挡内容
            pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The y offset is the decor height minus the bottom of the visible frame, which is the
        // height covered at the bottom. For example, a decor of 1920 and a visible bottom of 1794
        // give 126, so the popup sits just above that area.
        Rect rect = new Rect();
        // 取得整个视图的可见区域
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 取得整个视图的高度
        int rectBottom = context.getWindow().getDecorView().getHeight();
        // Skipped while the popup is already visible, so a repeated call only refreshes the stored
        // share content.
        if (!pw.isShowing()) {
            pw.showAtLocation((View) context.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0,
                    (rectBottom - rect.bottom));
        }
        return pw;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qq:
            case R.id.ll_wx:
            case R.id.ll_pyq:
            case R.id.qq_qzon:
                // The tag test below admits exactly the four names set on these rows. After
                // sharing, the popup is dismissed whether or not shareSdkShare returned early
                // because an app was missing.
                String platformName = (String) v.getTag(R.id.ll_dialog);
                if (QQ.NAME.equals(platformName) || QZone.NAME.equals(platformName) || Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
                    // The null bitmap makes shareSdkShare use imageUrl, or the bundled icon when
                    // imageUrl is empty.
                    shareSdkShare(null, imageUrl, shareUrl, platformName, text, false);
                }
                if (onClickSharePlatformListener != null) {
                    onClickSharePlatformListener.OnClickSharePlatform(getShareName(platformName));
                }
                pw.dismiss();
                break;
            case R.id.ll_ws:
            case R.id.ll_wyq:
            case R.id.ll_wy:
                // These in-app channels are not sent through ShareSDK here; only the listener
                // learns of the choice. Without a listener, the tap just closes the popup.
                String channelName = (String) v.getTag(R.id.ll_dialog);
                if (onClickSharePlatformListener != null) {
                    onClickSharePlatformListener.OnClickSharePlatform(getShareName(channelName));
                }
                pw.dismiss();
                break;
            case R.id.tv_close:
                pw.dismiss();
                break;
        }
    }

    private void showShare() {
        Platform.ShareParams share = new Platform.ShareParams();
        share.setTitle("标题");
        share.setUrl("http://sharesdk.cn");
        share.setText("我是共用的参数，这几个平台都有text参数要求，提取出来啦");
        share.setImagePath("/sdcard/01.png");
        share.setShareType(4);
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败" + throwable.getMessage());
                String error = throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });

        plat.share(share);
    }

    /**
     * 通过ShareSDK分享到指定平台
     */
    public void shareSdkShare(Bitmap bitmap, String imgUrl, String shareUrl, final String platformName, String desc, boolean isLianjie) {
        // Only the Wechat and QQ targets are stopped when their app is missing; WechatMoments and
        // QZone go ahead without a check.
        boolean wxInstalled = isAppInstalled(WxAppContext.getInstance(), wxPackageName);
        if (!wxInstalled && Wechat.NAME.equals(platformName)) {
            ToastUtils.showToast(WxAppContext.getInstance(), "没有安装微信");
            return;
        } else if ( !isAppInstalled(WxAppContext.getInstance(), ShareLikeEngine.qqPackageName) && QQ.NAME.equals(platformName)) {
            ToastUtils.showToast(WxAppContext.getInstance(), "没有安装QQ");
            return;
        }

        Platform.ShareParams paramsToShare = new Platform.ShareParams();
        if (shareTitle != null) {
            paramsToShare.setTitle(shareTitle);
        } else {
            paramsToShare.setTitle(WxAppContext.getInstance().getString(R.string.app_name));
        }

        // An empty or null desc becomes an empty string so the length checks below never see null.
        // An empty shareUrl is replaced with the fixed default link.
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "http://shouji.baidu.com/software/23477124.html";
        }
        // QQ最多40个字符
        if (QQ.NAME.equals(platformName) && desc.length() > 40) {
            desc = desc.substring(0, 37) + "...";
        }
        // 微信好友、微信朋友圈内容少于512个字符
        if ((Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) && desc.length() >= 512) {
            desc = desc.substring(0, 508) + "...";
        }
        paramsToShare.setText(desc);

        // WeChat targets take the link through setUrl with share type 4, and QQ and QZone take it
        // through setTitleUrl. Other names get no link.
        if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
            paramsToShare.setUrl(shareUrl);
            paramsToShare.setShareType(4);
        } else if (QQ.NAME.equals(platformName) || QZone.NAME.equals(platformName)) {
            paramsToShare.setTitleUrl(shareUrl);
        }
        // The image comes from the caller's bitmap first, then from imgUrl, and otherwise from the
        // app's drawable icon.
        if (bitmap != null) {
            paramsToShare.setImageData(bitmap);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            paramsToShare.setImageUrl(imgUrl);
        } else {
            paramsToShare.setImageData(BitmapDecodeUtil.decodeBitmap(WxAppContext.getInstance(), R.drawable.icocc));
        }
        platform = ShareSDK.getPlatform(platformName);

        // Each callback shows a toast with the raw platform name and forwards to
        // shareResultlistenner if one is set. On success, the listener is called before the toast.
        platform.setPlatformActionListener(new PlatformActionListener() {

            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.showToast(WxAppContext.getInstance(), platformName + "分享失败");
                if (shareResultlistenner != null) {
                    shareResultlistenner.shareFailure();
                }
            }

            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                if (shareResultlistenner != null) {
                    shareResultlistenner.shareSuccess();
                }

                ToastUtils.showToast(WxAppContext.getInstance(), platformName + "分享成功");

            }

            public void onCancel(Platform platform, int i) {
                ToastUtils.showToast(WxAppContext.getInstance(), platformName + "取消分享");
                if (shareResultlistenner != null) {
                    shareResultlistenner.shareCancle();
                }
            }
        });
        // 执行图文分享
        platform.share(paramsToShare);

    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Maps the ShareSDK names and the three channel names to display labels. A null or empty name
     * throws a RuntimeException, and any other unknown name returns the fallback label.
     */
    public static String getShareName(String platformName) {
        if (TextUtils.isEmpty(platformName)) {
            throw new RuntimeException("未知类型");
        }
        if (Wechat.NAME.equals(platformName)) {
            return "微信";
        } else if (WechatMoments.NAME.equals(platformName)) {
            return "朋友圈";
        } else if (QQ.NAME.equals(platformName)) {
            return "QQ";
        } else if (QZone.NAME.equals(platformName)) {
            return "QQ空间";
        } else if (SinaWeibo.NAME.equals(platformName)) {
            return "新浪微博";
        } else if ("微商".equals(platformName)) {
            return "微商";
        } else if ("微友圈".equals(platformName)) {
            return "微友圈";
        } else if ("微友".equals(platformName)) {
            return "微友";
        } else {
            return "未知类型";
        }
    }

    private void getShareCount(String feedID, String creatorId, Platform plats) {
        platform = plats;
    }

    /**
     * Returns true when PackageManager finds the package. A NameNotFoundException is caught and
     * logged, leaving packageInfo null, so the result is false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    //返回点击的分享平台
    public interface OnClickSharePlatformListener {

        /**
         * Receives the display label produced by getShareName.
         */
        void OnClickSharePlatform(String shareName);
    }

    public void setOnClickSharePlatformListener(OnClickSharePlatformListener onClickSharePlatformListener) {
        this.onClickSharePlatformListener = onClickSharePlatformListener;
    }


    /**
     * Holds the engine only through a WeakReference, so this handler does not keep it reachable.
     */
    private static class ShareHandler extends Handler {

        WeakReference<ShareLikeEngine> reference;

        public ShareHandler(ShareLikeEngine shareEngine) {
            reference = new WeakReference<ShareLikeEngine>(shareEngine);
        }


    }

    //分享结果的接口
    public interface ShareResultListenner {

        /**
         * Called from the listener set in shareSdkShare: shareFailure on error, shareSuccess on
         * completion and shareCancle on cancel.
         */
        void shareFailure();

        void shareSuccess();

        void shareCancle();
    }


    /**
     * Optional; when it is null, the outcome is shown only by the toasts.
     */
    public void setShareResultlistenner(ShareResultListenner shareResultlistenner) {
        this.shareResultlistenner = shareResultlistenner;
    }
}
