/*
 * Shows the detail of one item, fetched by the "id" extra, and lets other users chat with its
 * owner or share it. onCreate sets up the title bar and calls getData. A successful response is
 * parsed into businessModel, and initView then fills every view from it. The click handlers,
 * shareview and shareWx all read businessModel, and the chat and forward buttons are made visible
 * only in initView, after it is set. Choosing a platform in the share popup calls shareWx on the
 * server, and a reported share success calls getIntegral.
 */
package com.ws.wsplus.ui.wscircle.hudong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.HuDongModel;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.microRefPropertiesItem;
import com.ws.wsplus.ui.city.MyGridView;
import com.ws.wsplus.utils.ShareLikeEngine;
import com.ws.wsplus.utils.ToastUtils;

import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.ScreenUtils;
import foundation.util.StringUtil;
import foundation.widget.imageview.CircleImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class HuDongDetailActivity extends BaseActivity implements ShareLikeEngine.ShareResultListenner, ShareLikeEngine.OnClickSharePlatformListener {
    /**
     * Holds the introduction text, or "" when it is empty; initView sets it, and shareview reuses
     * it as the share text.
     */
    private String introduction;
    @InjectView(id = R.id.txt_user_name)
    TextView txt_user_name;
    @InjectView(id = R.id.t_intr)
    TextView t_intr;
    @InjectView(id = R.id.t_price)
    TextView t_price;
    @InjectView(id = R.id.t_info)
    TextView t_info;
    @InjectView(id = R.id.t_shoucan)
    TextView t_shoucan;
    @InjectView(id = R.id.t_liuyan)
    TextView t_liuyan;
    @InjectBundleExtra(key = "id")
    private String id;
    @InjectView(id = R.id.img_head)
    CircleImageView img_head;
    @InjectView(id = R.id.iv_security)
    ImageView iv_security;//是否担保
    @InjectView(id = R.id.iv_back)
    ImageView iv_back;//是否可退货
    @InjectView(id = R.id.iv_real_name)
    ImageView iv_real_name;//是否实名
    @InjectView(id = R.id.layout_info)
    LinearLayout layout_info;
    @InjectView(id = R.id.grid_info)
    MyGridView grid_info;
    @InjectView(id = R.id.videoview)
    VideoView videoview;
    @InjectView(id = R.id.scroll_all)
    ScrollView scroll_all;
    @InjectView(id = R.id.grid_image)
    MyGridView grid_image;
    @InjectView(id = R.id.txt_yongjin)
    TextView txt_yongjin;

    @InjectView(id = R.id.ll_zixun, click = true)
    LinearLayout ll_zixun;
    @InjectView(id = R.id.ll_zhuangfa, click = true)
    LinearLayout ll_zhuangfa;
    @InjectView(id = R.id.img_go_top, click = true)
    ImageView img_go_top;
    /**
     * Set only when the detail has at least one image; otherwise it stays null when passed to
     * startPrivateChat.
     */
    private String chatText;
    private HuDongModel businessModel;//商品Model

    /**
     * Read with Integer.parseInt when ll_zhuangfa is tapped, so callers must pass a decimal
     * integer string. launchDetail does not put this extra; the detail's own count is used then.
     */
    @InjectBundleExtra(key = "nowCount", optional = true)
    private String nowCount;//当前互动人数
    private ShareLikeEngine shareLikeEngine;

    @InjectView(id = R.id.tv_good_info, click = true)
    TextView tv_good_info;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_hu_dong_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("产品详情");
        setRightImage(R.mipmap.icon_yuan_share);
        getData();
    }

    /**
     * Puts only "id", so nowCount stays null and the forward check falls back to hdcount.
     */
    public static void launchDetail(Context ctx, String id) {
        Intent it = new Intent(ctx, HuDongDetailActivity.class);
        it.putExtra("id", id);
        ctx.startActivity(it);
    }

    private void getData() {
        new HuDongModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    // The whole responseData is parsed as one HuDongModel; a null result leaves
                    // the screen unfilled.
                    businessModel = JSONUtils.getObject(api.responseData, HuDongModel.class);
                    if (businessModel != null) {
                        initView();
                    }
                }
            }
        }).getDetail(id);
    }

    private void initView() {
        // A non-empty video_id is used directly as the video path. The media controller is
        // attached but made invisible, and playback starts at once.
        if (!TextUtils.isEmpty(businessModel.video_id)) {
            videoview.setVisibility(View.VISIBLE);
            MediaController mc = new MediaController(this);
            mc.setVisibility(View.INVISIBLE);
            videoview.setVideoPath(Uri.parse(businessModel.video_id).toString());
            videoview.setMediaController(mc);//设置媒体控制器
            videoview.start();
            videoview.requestFocus();
        }
        // The chat and forward buttons are shown only when the item's owner is not the current
        // user.
        if (!TextUtils.equals(businessModel.user_id, WxAppContext.getInstance().getCurrentUserId())) {
            ll_zixun.setVisibility(View.VISIBLE);
            ll_zhuangfa.setVisibility(View.VISIBLE);
        }
        GlideImageLoader.create(img_head).loadImage(businessModel.head_img_url, R.mipmap.widget_default_face);
        String name = "";
        if (StringUtil.isNotEmpty(businessModel.nickname)) {
            name = businessModel.nickname;
        }
        txt_user_name.setText(name);
        // Each badge uses the coloured image only for the code "1001"; any other value, null
        // included, gets the gray one.
        if (TextUtils.equals(businessModel.realname_type, "1001")) {//已实名
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
        } else {
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
        }
        if (TextUtils.equals(businessModel.sec_transaction_type, "1001")) {//担保
            iv_security.setBackgroundResource(R.mipmap.tip_bao);
        } else {
            iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
        }
        if (TextUtils.equals(businessModel.return_type, "1001")) {//可退货
            iv_back.setBackgroundResource(R.mipmap.tip_qi);
        } else {
            iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
        }
        ArrayList<microRefPropertiesItem> props = businessModel.propertylist;
        // Each grid cell shows one property's name and its pro_value.
        grid_info.setAdapter(new CommonListAdapter(mContext, R.layout.item_product_info, props) {
            @Override
            public void convert(ListviewViewHolder viewHolder, Object item, int position) {
                TextView t_name = (TextView) viewHolder.findViewById(R.id.tv_name);
                TextView tv_tag = (TextView) viewHolder.findViewById(R.id.tv_tag);
                {
                    tv_tag.setVisibility(View.VISIBLE);
                    microRefPropertiesItem itemBase = (microRefPropertiesItem) item;
                    t_name.setText(itemBase.getName());
                    tv_tag.setText(itemBase.getPro_value());
                }
            }
        });
        if (StringUtil.isNotEmpty(businessModel.introduction))
            introduction = businessModel.introduction;
        else
            introduction = "";
        t_intr.setText(introduction);
        // String.format with "%s" prints a null price as "null"; the string concatenation on the
        // next line does the same for brokerage_priceStr.
        t_price.setText(String.format("%s", businessModel.goods_priceStr));
        txt_yongjin.setText("佣金￥" + businessModel.brokerage_priceStr);
        // The image grid is set only when imglist is non-null and non-empty.
        if (businessModel.imglist != null) {
            if (businessModel.imglist.size() > 0) {
                grid_image.setAdapter(new CommonListAdapter(mContext, R.layout.item_product_detail_image, businessModel.imglist) {
                    @Override
                    public void convert(ListviewViewHolder viewHolder, Object item, int position) {
                        ImageView iv_product = viewHolder.getImageView(R.id.iv_image);
                        // Each image is stretched to the screen width, and its height is capped at
                        // five widths: on a 1080 px wide screen the maximum height is 5400 px.
                        int wide = ScreenUtils.getScreenWidth(context);
                        iv_product.getLayoutParams().width = wide;
                        iv_product.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        iv_product.setMaxWidth(wide);
                        iv_product.setMaxHeight(wide * 5);
                        MicroRefImgItem itemBase = (MicroRefImgItem) item;
                        GlideImageLoader.create(iv_product).loadImageWithError(itemBase.getFile_url(), R.drawable.default_image, R.drawable.default_image);
                    }
                });
                // Message text for the chat, for example nickname "A", introduction "B" and first
                // image url "u" give "A,B,u".
                chatText = businessModel.nickname + "," + introduction + "," + businessModel.imglist.get(0).getFile_url();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_go_top:
                // Scrolls the whole page back to its top.
                scroll_all.fullScroll(ScrollView.FOCUS_UP);
                break;
            case R.id.ll_zixun:
                RongIM.getInstance().startPrivateChat(this, businessModel.user_id, chatText);
                break;
            case R.id.ll_zhuangfa:
                // The current count is nowCount when it was passed, otherwise hdcount, and both
                // must be decimal integer strings for Integer.parseInt. For example, with hdcount
                // "10" and inventory_count 10 the toast shows; with "9" the share popup opens.
                if (Integer.parseInt(nowCount != null ? nowCount : businessModel.hdcount) >= businessModel.inventory_count) {
                    ToastUtils.showToast(this, "互动人数已满");
                } else {
                    shareview();
                }
                break;


        }
    }

    private void shareview() {
        // The engine is created once and reused, while both listeners are set again on each call.
        if (shareLikeEngine == null) {
            shareLikeEngine = new ShareLikeEngine();
        }
        // The first image is the share image, or "" when the list is missing or empty.
        shareLikeEngine.showSharePopuWindow(this, businessModel.imglist == null || businessModel.imglist.size() == 0?"":businessModel.imglist.get(0).getFile_url(), "", introduction);
        shareLikeEngine.setOnClickSharePlatformListener(this);
        shareLikeEngine.setShareResultlistenner(this);
    }

    @Override
    public void shareSuccess() {
        // Sends getIntegral only for success; cancel and failure are empty.
        getIntegral();
    }

    public void getIntegral() {
        // Sends getIntegration for this detail's id.
        new HuDongModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    HuDongModel result = JSONUtils.getObject(api.responseData, HuDongModel.class);
                    if (result != null) {
                        switch (result.result) {
                            case "0":
                                break;
                        }
                    }
                }
            }
        }).getIntegration(id);
    }


    @Override
    public void shareCancle() {

    }

    @Override
    public void shareFailure() {

    }

    @Override
    public void OnClickSharePlatform(String name) {
        // Platform names map to shareWx types: "微商"→"1", "微友圈"→"0". "微友" only shows a toast, and
        // other names are ignored.
        if ("微商".equals(name)) {
            shareWx("1");
        } else if ("微友圈".equals(name)) {
            shareWx("0");
        } else if ("微友".equals(name)) {
            ToastUtils.showToast(this, "暂未开放");
        }

    }

    /**
     * Opens the share popup directly, without the count check that ll_zhuangfa applies, once the
     * detail has loaded.
     */
    @Override
    protected void goNext() {
        // super.goNext runs first, and the popup is opened only after the detail has loaded.
        super.goNext();
        if (businessModel != null) {
            shareview();
        }
    }

    public void shareWx(String type) {
        // A result of "0" shows the success toast.
        new HuDongModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    HuDongModel result = JSONUtils.getObject(api.responseData, HuDongModel.class);
                    if (result != null) {
                        switch (result.result) {
                            case "0":
                                ToastUtils.showToast(HuDongDetailActivity.this, "分享成功");
                                break;
                        }
                    }
                }
            }
        }).shareWs(type, businessModel.city_id, businessModel.id);

    }

}
