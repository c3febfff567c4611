/*
 * Shows the full detail of one dumped good. launchDetail puts the good's id under the "id" extra,
 * which is injected into the id field; onCreate then calls getData. getData fetches the detail and
 * parses it into offGood, then calls initView to fill the injected views, but only when parsing
 * gives a non-null object. initView also prepares chatText, which onClick passes to the RongIM
 * private chat opened from t_zixun, while img_go_top scrolls the page back to the top. offGood
 * stays null until the request succeeds.
 */
package com.ws.wsplus.ui.wscircle.offgood;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.OffGoodModel;
import com.ws.wsplus.bean.microRefPropertiesItem;
import com.ws.wsplus.ui.city.MyGridView;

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

public class OffGoodDetailActivity extends BaseActivity {
    @InjectView(id = R.id.iv_back)
    ImageView iv_back;
    @InjectView(id = R.id.iv_security)
    ImageView iv_security;
    @InjectView(id = R.id.iv_real_name)
    ImageView iv_real_name;
    @InjectView(click = true, id = R.id.t_zixun)
    TextView t_zixun;
    @InjectView(id = R.id.t_price)
    TextView t_price;
    @InjectView(id = R.id.t_shoucan)
    TextView t_shoucan;
    @InjectView(id = R.id.t_liuyan)
    TextView t_liuyan;
    @InjectView(id = R.id.txt_old_price)
    TextView txt_old_price;
    @InjectView(id = R.id.t_info)
    TextView t_info;
    @InjectView(id = R.id.t_intr)
    TextView t_intr;
    @InjectView(id = R.id.layout_info)
    LinearLayout layout_info;
    @InjectView(id = R.id.txt_user_name)
    TextView txt_user_name;
    @InjectView(id = R.id.img_head)
    CircleImageView img_head;
    @InjectView(click = true, id = R.id.tv_good_info)
    TextView tv_good_info;
    @InjectView(id = R.id.grid_info)
    MyGridView grid_info;
    @InjectView(id = R.id.grid_image)
    MyGridView grid_image;
    /**
     * Filled from the intent extra whose key must match the "id" used in launchDetail; with a
     * mismatch it stays null and getGoodDetail is called with null.
     */
    @InjectBundleExtra(key = "id")
    private String id;
    private OffGoodModel offGood;

    @InjectView(click = true, id = R.id.img_go_top)
    ImageView img_go_top;
    @InjectView(id = R.id.scroll_all)
    ScrollView scroll_all;
    @InjectView(id = R.id.txt_num)
    TextView txt_num;
    @InjectView(id = R.id.videoview)
    VideoView videoview;

    String chatText;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_off_goods_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("产品详情");
        getData();
    }

    public static void launchDetail(Context context, String id) {
        Intent intent = new Intent(context, OffGoodDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private void getData() {
        new OffGoodModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                if (ApiHelper.filterError(result)) {
                    // getObject maps the whole responseData to one OffGoodModel; a null result
                    // skips initView and leaves the layout's initial content in place.
                    offGood = JSONUtils.getObject(result.responseData, OffGoodModel.class);
                    if (offGood != null)
                        initView();
                }

            }
        }).getGoodDetail(id);

    }

    private void initView() {

        //划掉线
        txt_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        txt_old_price.setText("原价￥" + offGood.goodsPriceStr);

        String user_id = WxAppContext.getInstance().getCurrentUserId();

        // The consult button is only made visible when the poster differs from the logged-in user;
        // TextUtils.equals treats two nulls as equal, so it also keeps its layout state when both
        // ids are null.
        if (!TextUtils.equals(offGood.userId, user_id)) {
            t_zixun.setVisibility(View.VISIBLE);
        }

        GlideImageLoader.create(img_head).loadImage(offGood.head_img_url, R.drawable.rc_default_portrait);
        String s_user_name = "";
        if (StringUtil.isNotEmpty(offGood.nickname)) {
            s_user_name = offGood.nickname;
        }
        txt_user_name.setText(s_user_name);

        tv_good_info.setVisibility(View.VISIBLE);
        // viewCount falls back to "0" when empty, giving "0人浏览"; for example, viewCount "12" gives
        // "12人浏览".
        String s_count = "0";
        if (StringUtil.isNotEmpty(offGood.viewCount)) {
            s_count = offGood.viewCount;
        }
        tv_good_info.setText(s_count + "人浏览");

        // Each of the three badges shows its colored icon only for the exact value "1001"; any
        // other value, including null, selects the gray variant.
        if (TextUtils.equals(offGood.realname_type, "1001")) {
            //实名认证
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
        } else {
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
        }
        if (TextUtils.equals(offGood.sec_transaction_type, "1001")) {
            //担保交易
            iv_security.setBackgroundResource(R.mipmap.tip_bao);

        } else {
            iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
        }
        if (TextUtils.equals(offGood.return_type, "1001")) {
            //消费者保障
            iv_back.setBackgroundResource(R.mipmap.tip_qi);
        } else {
            iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
        }

        ArrayList<microRefPropertiesItem> infoList = offGood.propertylist;
        // Each property row shows its name and its value, with the tag view forced visible on
        // every row.
        grid_info.setAdapter(new CommonListAdapter(mContext, R.layout.item_product_info, infoList) {
            @Override
            public void convert(ListviewViewHolder holder, Object item, int position) {
                TextView t_name = holder.findViewById(R.id.tv_name);
                TextView t_tag = holder.findViewById(R.id.tv_tag);
                t_tag.setVisibility(View.VISIBLE);
                microRefPropertiesItem object = (microRefPropertiesItem) item;
                t_name.setText(object.getName());
                t_tag.setText(object.getPro_value());

            }
        });
        String s_info = "";
        if (StringUtil.isNotEmpty(offGood.introduction)) {
            s_info = offGood.introduction;
        }
        t_intr.setText(s_info);

        t_price.setText(String.format("%s", offGood.dumpedPriceStr));

        txt_num.setText("库存" + offGood.inventoryCount);
        t_liuyan.setText(String.format("%s", offGood.goodMessageCount));
        t_shoucan.setText(String.format("%s", offGood.myCollectionCount));


        // The image grid and chatText are set only when at least one image exists.
        if (offGood.imglist != null && offGood.imglist.size() > 0) {
            grid_image.setAdapter(new CommonListAdapter(mContext, R.layout.item_product_detail_image, offGood.imglist) {
                @Override
                public void convert(ListviewViewHolder holder, Object item, int position) {
                    ImageView imageView = holder.getImageView(R.id.iv_image);
                    // Every image is stretched to the full screen width with a wrap_content
                    // height, and its height is capped at five times that width; for example, on a
                    // 1080 px wide screen the cap is 5400 px.
                    int widthScreen = ScreenUtils.getScreenWidth(context);
                    imageView.getLayoutParams().width = widthScreen;
                    imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    imageView.setMaxWidth(widthScreen);
                    imageView.setMaxHeight(widthScreen * 5);
                    MicroRefImgItem object = (MicroRefImgItem) item;
                    GlideImageLoader.create(imageView).loadImageWithError(object.getFile_url(), R.drawable.default_image,R.drawable.default_image);
                }
            });

            // Built as nickname, introduction and first image URL joined by commas; for example,
            // nickname "A", an empty introduction and URL u give "A,,u".
            chatText = offGood.nickname + "," + s_info + "," + offGood.imglist.get(0).getFile_url();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_zixun:
                // Opens a RongIM private chat with the poster, passing chatText as the third argument.
                RongIM.getInstance().startPrivateChat(OffGoodDetailActivity.this, offGood.userId, chatText);
                break;
            case R.id.img_go_top:
                // fullScroll with FOCUS_UP moves the ScrollView to its top edge.
                scroll_all.fullScroll(ScrollView.FOCUS_UP);
                break;


        }
    }


}
