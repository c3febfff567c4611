/*
 * Shows one product's detail page. launchDetail puts the product id and HomeType into the extras,
 * getData loads the product through BusinessModel, and on success initView fills the seller
 * header, badges, property grid, images, optional video and counts. initView also schedules a red
 * packet dialog through the handler when the product carries one, and taking the packet calls
 * fetchRedPackage, which opens RedPActivity with the loaded model. Sharing runs through
 * ShareLikeEngine: choosing a platform calls shareWx, and a reported success calls getIntegral.
 * Most actions read businessModel, so they rely on getData having succeeded.
 */
package com.ws.wsplus.ui.wscircle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
import com.ws.wsplus.bean.circle.BusinessModel;
import com.ws.wsplus.bean.microRefPropertiesItem;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.ui.city.MyGridView;
import com.ws.wsplus.ui.mine.wsphoto.WsPhotoListActivity;
import com.ws.wsplus.utils.ShareLikeEngine;
import com.ws.wsplus.utils.ToastUtils;

import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.ArrayUtils;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.imageview.CircleImageView;
import foundation.widget.tag.FlowLayout;
import foundation.widget.tag.TagAdapter;
import foundation.widget.tag.TagFlowLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class GoodsDetailActivity extends BaseActivity implements ShareLikeEngine.OnClickSharePlatformListener,ShareLikeEngine.ShareResultListenner {

    @InjectView(id = R.id.scroll_all)
    ScrollView scroll_all;
    @InjectView(click = true, id = R.id.img_go_top)
    ImageView img_go_top;
    @InjectView(id = R.id.layout_info)
    LinearLayout layout_info;
    @InjectView(id = R.id.tv_good_info, click = true)
    TextView tv_good_info;
    @InjectView(id = R.id.videoview)
    VideoView videoview;
    @InjectView(id = R.id.txt_user_name)
    TextView txt_user_name;
    @InjectView(id = R.id.recycler_image)
    RecyclerView recycler_image;
    @InjectView(id = R.id.img_head)
    CircleImageView img_head;
    @InjectView(id = R.id.t_info)
    TextView t_info;
    @InjectView(id = R.id.iv_real_name)
    ImageView iv_real_name;
    @InjectView(id = R.id.iv_security)
    ImageView iv_security;
    @InjectView(id = R.id.iv_back)
    ImageView iv_back;
    @InjectView(id = R.id.grid_info)
    MyGridView grid_info;
    @InjectView(id = R.id.t_intr)
    TextView t_intr;
    @InjectView(id = R.id.t_price)
    TextView t_price;
    @InjectView(id = R.id.t_liuyan)
    TextView t_liuyan;
    @InjectView(id = R.id.t_shoucan)
    TextView t_shoucan;
    @InjectView(id = R.id.t_zixun, click = true)
    TextView t_zixun;

    /**
     * Filled from the "id" extra that launchDetail sets; getData and getIntegral both send it.
     */
    @InjectBundleExtra(key = "id")
    private String id;//产品id

    /**
     * Filled from the "homeType" extra; fetchRedPackage sends its code.
     */
    @InjectBundleExtra(key = "homeType")
    private HomeType homeType;

    private BusinessModel businessModel;
    GoodsDetailAdapter goodsDetailAdapter;
    private ShareLikeEngine mShareLikeEngine;
    /**
     * Chat text built in initView only when the product has images, so otherwise it stays null
     * when the chat is opened.
     */
    String chatText;
    /**
     * Introduction with null or empty replaced by "", shown in t_intr and reused as the share text
     * in goNext.
     */
    private String introduction;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_goods_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("产品详情");
        setRightImage(R.mipmap.icon_yuan_share);
        showBack();
        getData();
    }

    /**
     * Puts the two extras under the same keys that the injected id and homeType fields read.
     */
    public static void launchDetail(Context context, String id, HomeType homeType) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("homeType", homeType);
        context.startActivity(intent);
    }

    /**
     * The loading indicator is hidden on every callback, but the view is only built when
     * filterError passes and the JSON parses to a non-null model.
     */
    private void getData() {
        BusinessModel model = new BusinessModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                hideLoading();
                if (ApiHelper.filterError(api)) {
                    businessModel = JSONUtils.getObject(api.responseData, BusinessModel.class);
                    if (businessModel != null) {
                        initView();
                    }
                }
            }
        });
        showLoading();
        model.getBusinessDetail(id);
    }

    /**
     * Needs businessModel and its redPacket to be non-null. That holds here because the dialog
     * that calls this is only scheduled when both exist. On success the whole loaded model is
     * handed to RedPActivity under "data".
     */
    private void fetchRedPackage(){
        BusinessModel model = new BusinessModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                hideLoading();
                if (ApiHelper.filterError(api)) {
                    Intent intent = new Intent(GoodsDetailActivity.this,RedPActivity.class);
                    intent.putExtra("data",businessModel);
                    startActivity(intent);
                }
            }
        });
        showLoading();
        model.fetchRedPackage(businessModel.redPacket.id,homeType.getCode());
    }

    private void initView() {
        recycler_image.setLayoutManager(new LinearLayoutManager(this));
        // The video view is only shown and started when a video URL exists; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(businessModel.video_url)) {
            videoview.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(businessModel.video_url);
            videoview.setVideoPath(uri.toString());
            MediaController mediaController = new MediaController(this);
            // A controller is attached but kept invisible, so playback starts without visible
            // controls.
            mediaController.setVisibility(View.INVISIBLE);
            videoview.setMediaController(mediaController);
            videoview.start();
            videoview.requestFocus();
        }

        // The consult button is only revealed when the product belongs to someone other than the
        // current user.
        if (!TextUtils.equals(businessModel.user_id, WxAppContext.getInstance().getCurrentUserId())) {
            t_zixun.setVisibility(View.VISIBLE);
        }

        GlideImageLoader.create(img_head).loadImage(businessModel.head_img_url, R.drawable.rc_default_portrait);
        String name = StringUtil.isNotEmpty(businessModel.nickname) ? businessModel.nickname : "";
        txt_user_name.setText(name);
        // Each of the three badges uses its colored icon only when its field equals "1001"; any
        // other value, including null, gives the gray icon.
        if (TextUtils.equals(businessModel.realname_type, "1001")) {
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
        } else {
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
        }
        if (TextUtils.equals(businessModel.sec_transaction_type, "1001")) {
            iv_security.setBackgroundResource(R.mipmap.tip_bao);
        } else {
            iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
        }
        if (TextUtils.equals(businessModel.return_type, "1001")) {
            iv_back.setBackgroundResource(R.mipmap.tip_qi);
        } else {
            iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
        }
        ArrayList<microRefPropertiesItem> microRefProperties = businessModel.microRefProperties;
        // Each property row shows its name plus a tag flow built from its own proValueStr list.
        CommonListAdapter listAdapter = new CommonListAdapter(mContext, R.layout.item_product_info, microRefProperties) {
            @Override
            public void convert(ListviewViewHolder holder, Object item, int position) {
                TextView mTvName = (TextView) holder.findViewById(R.id.tv_name);
                TagFlowLayout flowLayout = (TagFlowLayout) holder.findViewById(R.id.tag_flow);
                final microRefPropertiesItem microRefPropertiesItem = (microRefPropertiesItem) item;
                mTvName.setText(microRefPropertiesItem.getName());
                final ArrayList<String> list = ArrayUtils.getStringList(microRefPropertiesItem.proValueStr);
                flowLayout.setAdapter(new TagAdapter(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object o) {
                        // A new tag view is inflated for each value, and the final list captured
                        // from the row supplies its text.
                        View view = GoodsDetailActivity.this.inflateContentView(R.layout.tag_size_item);
                        TextView textView = (TextView) view.findViewById(R.id.select_subject_item_tv);
                        textView.setText(list.get(position));
                        return view;
                    }
                });
            }
        };
        grid_info.setAdapter(listAdapter);
        introduction = StringUtil.isNotEmpty(businessModel.introduction) ? businessModel.introduction : "";
        t_intr.setText(introduction);
        // The %s format turns each value, whether string or number, into text.
        t_price.setText(String.format("%s", businessModel.goods_priceStr));
        t_liuyan.setText(String.format("%s", businessModel.goodMessageCount));
        t_shoucan.setText(String.format("%s", businessModel.myCollectionCount));
        if (businessModel.microRefImg != null && businessModel.microRefImg.size() > 0) {
            goodsDetailAdapter = new GoodsDetailAdapter(businessModel.microRefImg);
            recycler_image.setAdapter(goodsDetailAdapter);
            chatText = businessModel.nickname + "," + introduction + "," + businessModel.microRefImg.get(0).getFile_url();
        }
        // The dialog is posted half a second after the view is filled, and only when is_red_packet
        // is 1 and a redPacket object is present.
        if(businessModel.is_red_packet == 1 && businessModel.redPacket!=null){
            handler.sendEmptyMessageDelayed(1,500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_go_top:
                // FOCUS_UP scrolls the whole page back to its top.
                scroll_all.fullScroll(View.FOCUS_UP);
                break;
            case R.id.t_zixun:
                // Opens a private chat with the product's owner and passes chatText along.
                RongIM.getInstance().startPrivateChat(this, businessModel.user_id, chatText);
                break;
            case R.id.tv_good_info://查看用户详细
                // Before the detail has loaded, or after it failed, there is no user to show.
                if (businessModel != null) {
                    WsPhotoListActivity.launch(this,businessModel.user_id);
                }
                break;
        }
    }

    /**
     * Any message shows the red packet dialog. Exceptions are caught and printed, so a failure
     * while building the dialog does not propagate out of handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
               showRedPackgeDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 弹出红包的dailog
     */
    private void showRedPackgeDialog() {
        // The dialog is shown before its window is resized, and the view lookups below work on the
        // content set here.
        final Dialog dialog = new Dialog(this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout._dialog_open_redp);
        dialog.show();
        // The width is widened to the full parent after show(), and the change is applied through
        // onWindowAttributesChanged. horizontalMargin is a fraction of the width: 60 pixels of it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 60f / getResources().getDisplayMetrics().widthPixels;
        dialog.onWindowAttributesChanged(lp);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        ImageView ivHead = (ImageView) dialog.findViewById(R.id.iv_header);
        GlideImageLoader.create(ivHead).loadImage(StringUtil.isNotEmpty(businessModel.head_img_url)?businessModel.head_img_url:"", R.drawable.rc_default_portrait);
        TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
        TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
        TextView tvFetch = (TextView) dialog.findViewById(R.id.tv_fetch);
        tvName.setText(businessModel.nickname);
        // The tip embeds personNum from the red packet, the count of people who already took it.
        tvTip.setText("已有"+businessModel.redPacket.personNum+"人领取了TA的红包");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the fetch and closes the dialog at once; the result is handled in
                // fetchRedPackage's callback.
                fetchRedPackage();
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the handler when the activity is destroyed.
        handler = null;
    }

    @Override
    protected void goNext() {
        super.goNext();
        // Nothing to share before the detail has loaded, or after it failed.
        if (businessModel == null) {
            return;
        }
        // Created on the first share and reused for later ones.
        if (mShareLikeEngine == null) {
            mShareLikeEngine = new ShareLikeEngine();
        }
        // Uses the first product image for sharing, or "" when the list is missing or empty.
        String uri = businessModel.microRefImg == null || businessModel.microRefImg.size() == 0 ? "" : businessModel.microRefImg.get(0).getFile_url();
        // The listeners are set after the popup is shown, and both are this activity.
        mShareLikeEngine.showSharePopuWindow(this, uri, "", introduction);
        mShareLikeEngine.setOnClickSharePlatformListener(this);
        mShareLikeEngine.setShareResultlistenner(this);
    }

    @Override
    public void OnClickSharePlatform(String title) {
        // Maps platform titles to share types: "微商" is "1" and "微友圈" is "0". "微友" only shows a
        // not-open toast, and any other title does nothing here.
        if ("微商".equals(title)) {
            shareWx("1");
        } else if ("微友圈".equals(title)) {
            shareWx("0");
        } else if("微友".equals(title)){
            ToastUtils.showToast(this,"暂未开放");
        }
    }

    /**
     * Sends the share type with the product's city_id and id. A success toast appears only when
     * the parsed result is "0".
     */
    public void shareWx(final String type) {
        final HuDongModel huDongModel = new HuDongModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    HuDongModel model = JSONUtils.getObject(api.responseData, HuDongModel.class);
                    if (model != null) {
                        String result = model.result;
                        switch (result) {
                            case "0":
                                ToastUtils.showToast(GoodsDetailActivity.this, "分享成功");
                                break;
                        }
                    }
                }
            }
        });
        // Reads businessModel directly, which relies on goNext having returned early when it was
        // null.
        huDongModel.shareWs(type, businessModel.city_id, businessModel.id);
    }

    @Override
    public void shareSuccess() {
        // ShareLikeEngine reports a completed share here, which triggers the integral request.
        getIntegral();
    }

    /**
     * Requests integration for the product id from the launch extra, not businessModel.id.
     */
    public void getIntegral() {
        final HuDongModel model = new HuDongModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    HuDongModel huDongModel = JSONUtils.getObject(api.responseData, HuDongModel.class);
                    if (huDongModel != null) {
                        String result = huDongModel.result;
                        switch (result) {
                            case "0":
                                break;
                        }
                    }
                }
            }
        });
        model.getIntegration(id);
    }

    @Override
    public void shareCancle() {

    }

    @Override
    public void shareFailure() {

    }
}
