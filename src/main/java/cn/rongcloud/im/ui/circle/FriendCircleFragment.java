/*
 * Shows a paged, pull-to-refresh list of business posts filtered by a home type and a city, built
 * on BaseRefreshFragment. loadListData requests page kPage through BusinessModel.getFriendList and
 * hands the parsed "results" array to setListData, and BindViewHolder fills each row with avatar,
 * name, three status badges, a collapsible property grid, an image grid, price and counters.
 * cityId starts from the app's stored location and is replaced by updateCityId, which reloads the
 * list. A PublishWsSuccessEvent also reloads it, but only while the fragment is registered on
 * EventBus, from onViewCreated until onDestroyView.
 */
package cn.rongcloud.im.ui.circle;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.collect.CollectModel;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.BusinessModel;
import com.ws.wsplus.bean.event.PublishWsSuccessEvent;
import com.ws.wsplus.bean.microRefPropertiesItem;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.ui.city.MyGridView;
import com.ws.wsplus.ui.mine.LeaveMessageActivity;
import com.ws.wsplus.ui.wscircle.GoodsDetailActivity;
import com.ws.wsplus.ui.wscircle.hudong.HuDongListActivity;
import com.ws.wsplus.ui.wscircle.offgood.WsOffGoodActivity;
import com.ws.wsplus.ui.wscircle.team.WsTeamActivity;

import foundation.ToastManager;
import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.ArrayUtils;
import foundation.util.JSONUtils;
import foundation.util.ScreenUtils;
import foundation.util.StringUtil;
import foundation.widget.imageview.CircleImageView;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;
import foundation.widget.tag.FlowLayout;
import foundation.widget.tag.TagAdapter;
import foundation.widget.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//好友圈列表 Fragment
public class FriendCircleFragment extends BaseRefreshFragment<BusinessModel> {
    /**
     * Sent with every list request; set in onAttach and replaced by updateCityId.
     */
    private String cityId;//地图切换城市id
    /**
     * Read from the arguments in onAttach; its code filters each request, and the value itself is
     * passed on to the detail screen.
     */
    private HomeType homeType;

    /**
     * Create instances through this method: onAttach reads the "homeType" argument without a null
     * check, so a fragment built without these arguments fails on attach.
     */
    public static FriendCircleFragment getFriendCircleFragment(HomeType homeType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeType", homeType);
        FriendCircleFragment circleFragment = new FriendCircleFragment();
        circleFragment.setArguments(bundle);
        return circleFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The key must match the one written in getFriendCircleFragment.
        homeType = (HomeType) getArguments().getSerializable("homeType");
        // Initial city for requests until updateCityId supplies another one.
        cityId = WxAppContext.getLocationId();
    }

    @Override
    protected View onCreateContentView() {
        // The layout must contain refresh_layout, recyclerview and multiplestatusview, because the
        // three inherited fields assigned below are cast from those views.
        View mContentView = inflateContentView(R.layout.fragment_business_circle);
        refreshLayout = (RefreshLayout) mContentView.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerview);
        statusView = (StatusView) mContentView.findViewById(R.id.multiplestatusview);
        return mContentView;
    }

    //更新城市
    public void updateCityId(String cityId) {
        this.cityId = cityId;
        // Reloads as a refresh from page 1. Call only after attach, since homeType is still null
        // before that.
        onRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets refreshList receive PublishWsSuccessEvent. It is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);

        // Hides the adv_content area; the three entry links send their clicks to onClick below.
        findView(R.id.adv_content).setVisibility(View.GONE);
        findView(R.id.txt_wihudong).setOnClickListener(this);
        findView(R.id.txt_goods).setOnClickListener(this);
        findView(R.id.txt_team).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the bus from holding this fragment after its view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadListData() {
        // The callback runs when the request completes; the list is only touched when filterError
        // accepts the response.
        BusinessModel businessModel = new BusinessModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi data) {
                // When filterError returns false, setListData is not called, so this callback
                // leaves the current list as it was.
                if (ApiHelper.filterError(data)) {

                    ArrayList<BusinessModel> list = JSONUtils.getObjectList(
                            JSONUtils.getJSONArray(data.responseData, "results", null), BusinessModel.class);
                    setListData(list);
                }
            }
        });
        // Page number, home type code and city go into the request; homeType must already be set
        // by onAttach or getCode throws.
        businessModel.getFriendList(kPage, homeType.getCode(), cityId);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // Every row uses item_business, whatever viewType is passed.
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_business));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object bean) {
        BusinessModel model = (BusinessModel) bean;
        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) holder;

        //头像
        CircleImageView iv_head = (CircleImageView) viewHolder.findViewById(R.id.iv_head);
        // The default head image is shown when the URL is missing or cannot be loaded.
        GlideImageLoader.create(iv_head).loadImage(model.head_img_url, R.drawable.ic_default_head);
        //用户名称
        TextView txt_user_name = (TextView) viewHolder.findViewById(R.id.txt_user_name);
        txt_user_name.setText(StringUtil.isNotEmpty(model.nickname) ? model.nickname : "");

        ImageView iv_real_name = (ImageView) viewHolder.findViewById(R.id.iv_real_name);
        ImageView iv_security = (ImageView) viewHolder.findViewById(R.id.iv_security);
        ImageView iv_back = (ImageView) viewHolder.findViewById(R.id.iv_back);
        //实名认证，1001 时显示已认证图标
        if (TextUtils.equals(model.realname_type, "1001")) {
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
        } else {
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
        }
        //安全交易，1001 时显示已启用图标
        if (TextUtils.equals(model.sec_transaction_type, "1001")) {
            iv_security.setBackgroundResource(R.mipmap.tip_bao);
        } else {
            iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
        }

        //退货选项，1001 时显示可退货图标
        if (TextUtils.equals(model.return_type, "1001")) {
            iv_back.setBackgroundResource(R.mipmap.tip_qi);
        } else {
            iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
        }
        //商品详情--产品商品属性信息
        ArrayList<microRefPropertiesItem> microRefProperties = model.microRefProperties;
        MyGridView grid_info = (MyGridView) viewHolder.findViewById(R.id.grid_info);
        // The grid and the toggle text get the same id tag, which the toggle's click handler
        // compares before showing or hiding the grid.
        grid_info.setTag(model.id);
        // A new adapter is built on each bind, with one grid row per property of this item.
        grid_info.setAdapter(new CommonListAdapter<microRefPropertiesItem>(mContext, R.layout.item_product_info
                , microRefProperties) {

            @Override
            public void convert(ListviewViewHolder holder, microRefPropertiesItem item, int position) {
                TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
                TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.findViewById(R.id.tag_flow);
                // Keeps the tag views from taking focus inside the grid row.
                tagFlowLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                tv_name.setText(item.getName());
                // Each string from proValueStr becomes one tag; the tag adapter reads this same
                // captured list by position.
                ArrayList<String> list = ArrayUtils.getStringList(item.proValueStr);
                tagFlowLayout.setAdapter(new TagAdapter(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object o) {
                        View view = inflateContentView(R.layout.tag_size_item);
                        TextView select_subject_item_tv = (TextView) view.findViewById(R.id.select_subject_item_tv);
                        select_subject_item_tv.setText(list.get(position));
                        return view;
                    }
                });
            }
        });

        TextView tv_show_info = (TextView) viewHolder.findViewById(R.id.tv_show_info);
        tv_show_info.setTag(model.id);
        tv_show_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no properties the grid is never toggled; the user only sees a toast.
                if (microRefProperties != null && microRefProperties.size() > 0) {
                    if (TextUtils.equals(tv_show_info.getTag().toString(), grid_info.getTag().toString())) {
                        // Each click flips the grid: visible becomes gone, any other state becomes
                        // visible.
                        if (grid_info.getVisibility() == View.VISIBLE) {
                            grid_info.setVisibility(View.GONE);
                        } else {
                            grid_info.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastManager.manager.show("无产品信息");
                }
            }
        });

        //产品简介
        TextView txt_business_info = (TextView) viewHolder.findViewById(R.id.txt_business_info);
        txt_business_info.setText(StringUtil.isNotEmpty(model.introduction) ? model.introduction : "");
        //产品图片
        MyGridView gridView = (MyGridView) viewHolder.findViewById(R.id.grid_view);
        gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Rows without images hide the grid, so a recycled row does not keep showing a previous
        // item's pictures.
        if (model.microRefImg != null && model.microRefImg.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new CommonListAdapter<MicroRefImgItem>(mContext, R.layout.item_product_image, model.microRefImg) {
                @Override
                public void convert(ListviewViewHolder holder, MicroRefImgItem item, int position) {
                    ImageView iv_image = holder.getImageView(R.id.iv_image);
                    // Cells are square, a third of the screen width minus 74dp; for example a 1080
                    // px screen at 3x density gives (1080 − 222) / 3 = 286 px.
                    iv_image.getLayoutParams().width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(74)) / 3;
                    iv_image.getLayoutParams().height = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(74)) / 3;
                    GlideImageLoader.create(iv_image).loadImageWithError(item.getFile_url(), R.drawable.default_image, R.drawable.default_image);
                }
            });

            // Tapping any image opens the same detail screen as tapping the row.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GoodsDetailActivity.launchDetail(mContext, model.id, homeType);
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
        }

        //产品价格
        TextView txt_price = (TextView) viewHolder.findViewById(R.id.txt_price);
        // An empty price string is shown as "0".
        txt_price.setText(String.format("%s", StringUtil.isNotEmpty(model.goods_priceStr) ? model.goods_priceStr : "0"));

        TextView txt_comment = (TextView) viewHolder.findViewById(R.id.txt_comment);
        txt_comment.setText(String.format("%s", model.goodMessageCount));
        //收藏数量
        TextView txt_collect_num = (TextView) viewHolder.findViewById(R.id.txt_collect_num);
        txt_collect_num.setText(String.format("%s", model.myCollectionCount));
        // Tapping the collect count sends a collect request; the count shown is not changed here,
        // success is reported only by a toast.
        txt_collect_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加收藏
                collectGoods(model);
            }
        });
        //留言
        txt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeaveMessageActivity.launch(getContext(), model, 0, false, "");
            }
        });
        //点击进入详情
        RelativeLayout rel_root = (RelativeLayout) viewHolder.findViewById(R.id.rel_root);
        // The whole row opens the detail screen for this item's id and the fragment's home type.
        rel_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsDetailActivity.launchDetail(mContext, model.id, homeType);
            }
        });
    }

    //添加收藏
    private void collectGoods(BusinessModel model) {
        // Sends one collect request per call; on success only a toast is shown, and on failure
        // this callback does nothing.
        CollectModel collectModel = new CollectModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi data) {
                if (ApiHelper.filterError(data)) {
                    ToastManager.manager.show("收藏成功");
                }
            }
        });
        // The item's type and id identify what is collected.
        collectModel.addSc(model.type, model.id);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids other than the three entry links fall
        // through the switch untouched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_wihudong: //互动
                readyGo(HuDongListActivity.class);
                break;
            case R.id.txt_goods: //货物
                readyGo(WsOffGoodActivity.class);
                break;
            case R.id.txt_team: //团队
                readyGo(WsTeamActivity.class);
                break;

        }
    }

    /**
     * 刷新微商朋友圈
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(PublishWsSuccessEvent event) {
        // Called by EventBus on the main thread after a publish succeeds; reloads from the first
        // page, and only fires while the fragment is registered.
        onRefresh();
    }
}
