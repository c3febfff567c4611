/*
 * Shows a paged, refreshable list of BusinessModel posts filtered by a HomeType code and a city
 * id, with an ad fragment and three header links above it. onAttach reads the HomeType from the
 * arguments and the starting city from WxAppContext. loadListData fetches page kPage, parses the
 * "results" array and hands the rows to setListData. BindViewHolder fills each row: poster, three
 * status badges, a collapsible property grid, an image grid, price, and comment and collect
 * counts, each wired to its own action. A city change through updateCityId, or a
 * PublishWsSuccessEvent received over EventBus, reloads the list through onRefresh.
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
import com.ws.wsplus.ui.wscircle.adv.AdvFragment;
import com.ws.wsplus.ui.wscircle.hudong.HuDongListActivity;
import com.ws.wsplus.ui.wscircle.offgood.WsOffGoodActivity;
import com.ws.wsplus.ui.wscircle.team.WsTeamActivity;
import com.ws.wsplus.utils.ToastUtils;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 供求
 */
public class BusinessCircleFragment extends BaseRefreshFragment<BusinessModel> {

    /**
     * Read from the arguments in onAttach; its code goes into every list request, and the enum
     * itself is passed to the detail screen.
     */
    private HomeType homeType;
    /**
     * Starts as WxAppContext.getLocationId() at attach and is replaced only by updateCityId; each
     * later loadListData sends the current value.
     */
    private String cityId;

    /**
     * The HomeType is stored under the "homeType" key, which must match the key onAttach reads, so
     * the value survives the fragment being recreated from its arguments.
     */
    public static BusinessCircleFragment getBusinessCircleFragment(HomeType homeType){
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeType",homeType);
        BusinessCircleFragment fragment = new BusinessCircleFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the fragment must be built through getBusinessCircleFragment, because the
        // HomeType comes only from the arguments set there.
        homeType = (HomeType) getArguments().getSerializable("homeType");
        cityId = WxAppContext.getLocationId();
    }

    @Override
    protected View onCreateContentView() {
        // The three lookups fill fields inherited from BaseRefreshFragment rather than local
        // variables, so the layout must contain refresh_layout, recyclerview and
        // multiplestatusview.
        View view = inflateContentView(R.layout.fragment_business_circle);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        statusView = (StatusView) view.findViewById(R.id.multiplestatusview);
        return view;
    }

    public void updateCityId(String cityId){
        this.cityId = cityId;
        // Reloads as a refresh: page 1 of the new city replaces the rows shown.
        onRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with unregister in onDestroyView, so refreshList only receives
        // events between the two.
        EventBus.getDefault().register(this);
        // Puts the ad fragment into the adv_content container. The three header views route their
        // clicks to this fragment's onClick.
        replaceFragment(R.id.adv_content,AdvFragment.getInstance());
        findView(R.id.txt_wihudong).setOnClickListener(this);
        findView(R.id.txt_goods).setOnClickListener(this);
        findView(R.id.txt_team).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On a response that ApiHelper.filterError accepts, the "results" array is turned into
     * BusinessModel objects and passed to setListData. When filterError rejects the response,
     * setListData is not called and the rows already shown stay as they are.
     */
    @Override
    public void loadListData() {
        new BusinessModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi data) {
                if(ApiHelper.filterError(data)){
                    ArrayList<BusinessModel> list = JSONUtils.getObjectList(JSONUtils.getJSONArray(data.responseData,"results",null),BusinessModel.class);
                    setListData(list);
                }
            }
        }).getBusinessList(kPage,homeType.getCode(),cityId);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // Every row uses item_business whatever viewType is passed, so the list has a single row
        // layout.
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_business));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder vh, int position, int type, Object data) {
        // The cast assumes every list item is a BusinessModel, which holds for rows loaded by
        // loadListData.
        final BusinessModel businessModel = (BusinessModel) data;

        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) vh;
        //用户头像
        GlideImageLoader.create((CircleImageView)viewHolder.findViewById(R.id.iv_head)).loadImage(businessModel.head_img_url,R.drawable.ic_default_head);
        ((TextView)viewHolder.findViewById(R.id.txt_user_name)).setText(StringUtil.isNotEmpty(businessModel.nickname)?businessModel.nickname:"");

        ImageView iv_real_name_state = (ImageView) viewHolder.findViewById(R.id.iv_real_name);
        ImageView iv_security_state = (ImageView) viewHolder.findViewById(R.id.iv_security);
        ImageView iv_back_state = (ImageView) viewHolder.findViewById(R.id.iv_back);

        // Each badge shows its coloured icon only when the field equals "1001". Any other value,
        // including null, gets the gray icon, because TextUtils.equals returns false without
        // throwing on null.
        if(TextUtils.equals(businessModel.realname_type,"1001")){//实名
            iv_real_name_state.setBackgroundResource(R.mipmap.tip_shi);
        }else{
            iv_real_name_state.setBackgroundResource(R.mipmap.tip_shi_gray);
        }

        if(TextUtils.equals(businessModel.sec_transaction_type,"1001")){//担保
            iv_security_state.setBackgroundResource(R.mipmap.tip_bao);
        }else{
            iv_security_state.setBackgroundResource(R.mipmap.tip_bao_gray);
        }

        if(TextUtils.equals(businessModel.return_type,"1001")) {//包退
            iv_back_state.setBackgroundResource(R.mipmap.tip_qi);
        }else{
            iv_back_state.setBackgroundResource(R.mipmap.tip_qi_gray);
        }

        //产品信息
        final ArrayList<microRefPropertiesItem> microRefProperties = businessModel.microRefProperties;
        final MyGridView grid_info = (MyGridView) viewHolder.findViewById(R.id.grid_info);
        // The grid and its toggle button are both tagged with the same post id in this bind. The
        // click handler then compares the two tags, so a toggle acts only on the grid bound
        // together with that button.
        grid_info.setTag(businessModel.id);

        // One grid row per property: its name, followed by a TagFlowLayout with one tag per value
        // that ArrayUtils.getStringList returns from proValueStr.
        grid_info.setAdapter(new CommonListAdapter(mContext, R.layout.item_product_info, microRefProperties) {
            @Override
            public void convert(ListviewViewHolder holder, Object item, int position) {
                TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
                final TagFlowLayout mFlowLayout = (TagFlowLayout) holder.findViewById(R.id.tag_flow);
                // Blocking descendant focus keeps the tag views from taking focus away from the
                // surrounding grid and row.
                mFlowLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                microRefPropertiesItem microRefPropertiesItem = (microRefPropertiesItem) item;
                // name
                tv_name.setText(microRefPropertiesItem.getName());
                // value
                final ArrayList<String> list = ArrayUtils.getStringList(microRefPropertiesItem.proValueStr);
                // getView reads the captured list by position, so the tags appear in the same
                // order as the parsed values.
                mFlowLayout.setAdapter(new TagAdapter(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object s) {
                        View tagView = inflateContentView(R.layout.tag_size_item);
                        TextView tv_name = (TextView) tagView.findViewById(R.id.select_subject_item_tv);
                        tv_name.setText(list.get(position));

                        return tagView;
                    }
                });

            }
        });


        final TextView tv_show_info = (TextView) viewHolder.findViewById(R.id.tv_show_info);
        tv_show_info.setTag(businessModel.id);
        tv_show_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty property list flips the grid between VISIBLE and GONE on each tap. A
                // null or empty list shows the "无产品信息" toast instead and leaves the grid
                // unchanged.
                if (microRefProperties != null && microRefProperties.size() > 0) {
                    if (TextUtils.equals(tv_show_info.getTag().toString(), grid_info.getTag().toString())) {
                        if (grid_info.getVisibility() == View.VISIBLE) {
                            grid_info.setVisibility(View.GONE);
                        } else {
                            grid_info.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "无产品信息");
                }
            }
        });

        //商家介绍信息
        ((TextView)viewHolder.findViewById(R.id.txt_business_info)).setText(StringUtil.isNotEmpty(businessModel.introduction)?businessModel.introduction:"");
        //商家上传的图片
        MyGridView gridView = (MyGridView) viewHolder.findViewById(R.id.grid_view);
        gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Visibility is reset to VISIBLE on every bind, so the image grid does not keep a state
        // from a row bound into this view earlier.
        gridView.setVisibility(View.VISIBLE);
        // With more than one image the grid uses 3 columns, and with exactly one it uses 1. A null
        // or empty list leaves whatever column count the grid already had.
        if (businessModel.microRefImg != null && businessModel.microRefImg.size() > 1) {
            gridView.setNumColumns(3);
        } else if (businessModel.microRefImg != null && businessModel.microRefImg.size() == 1) {
            gridView.setNumColumns(1);
        }
        gridView.setAdapter(new CommonListAdapter(mContext, R.layout.item_product_image, businessModel.microRefImg) {
            @Override
            public void convert(ListviewViewHolder holder, Object item, int position) {
                ImageView iv_image = holder.getImageView(R.id.iv_image);
                ImageView iv_big_image = holder.getImageView(R.id.iv_big_image);
                if (businessModel.microRefImg != null && businessModel.microRefImg.size() > 1) {
                    iv_image.setVisibility(View.VISIBLE);
                    iv_big_image.setVisibility(View.GONE);
                    // Tiles are square, each one third of the screen width minus 74dp. For
                    // example, on a 1080px-wide screen where 74dp is 222px, each side is (1080 -
                    // 222) / 3 = 286px.
                    iv_image.getLayoutParams().width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(74)) / 3;
                    iv_image.getLayoutParams().height = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(74)) / 3;
                    MicroRefImgItem microRefImgItem = (MicroRefImgItem) item;
                    GlideImageLoader.create(iv_image).loadImageWithError(microRefImgItem.getFile_url(), R.drawable.default_image, R.drawable.default_image);
                } else if (businessModel.microRefImg != null && businessModel.microRefImg.size() == 1) {
                    iv_image.setVisibility(View.GONE);
                    iv_big_image.setVisibility(View.VISIBLE);
                    // In single-image mode only the large view is used, and it always loads
                    // element 0 rather than the item passed to convert.
                    GlideImageLoader.create(iv_big_image).loadImageWithError(businessModel.microRefImg.get(0).getFile_url(), R.drawable.default_image, R.drawable.default_image);
                }
            }
        });
        // Tapping any image opens the same post detail. The tapped position is ignored.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsDetailActivity.launchDetail(mContext,businessModel.id,homeType);

            }
        });

        //商品价格
        ((TextView)viewHolder.findViewById(R.id.txt_price)).setText(String.format("%s", StringUtil.isNotEmpty(businessModel.goods_priceStr)?businessModel.goods_priceStr:"0"));
        //评论
        TextView commentCountView = (TextView) viewHolder.findViewById(R.id.txt_comment);
        // String.format with "%s" prints the value's string form. The comment count is shown as
        // sent by the server and is not recomputed here.
        commentCountView.setText(String.format("%s",businessModel.goodMessageCount));
        //收藏
        TextView collectCountView = (TextView) viewHolder.findViewById(R.id.txt_collect_num);
        collectCountView.setText(String.format("%s",businessModel.myCollectionCount));

        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the message screen for this post with the fixed arguments 1, false and "".
                LeaveMessageActivity.launch(getContext(),businessModel,1,false,"");
            }
        });

        collectCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the collect request. The displayed collect count is not changed here,
                // whether the request succeeds or fails.
                collectGoods(businessModel);
            }
        });

        ((RelativeLayout) viewHolder.findViewById(R.id.rel_root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //商品详情
                GoodsDetailActivity.launchDetail(mContext,businessModel.id,homeType);
            }
        });
    }

    /**
     * Sends the post's type and id to addSc. The "收藏成功" toast appears only when
     * ApiHelper.filterError accepts the response; a rejected response produces no message from
     * this method.
     */
    private void collectGoods(BusinessModel model){
        new CollectModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi data) {
                if(ApiHelper.filterError(data)){
                    ToastManager.manager.show("收藏成功");
                }
            }
        }).addSc(model.type,model.id);

    }


    /**
     * super.onClick runs first for every click. Then each of the three header ids opens its own
     * activity, and any other id does nothing further here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.txt_wihudong:
                readyGo(HuDongListActivity.class);
                break;
            case R.id.txt_goods:
                readyGo(WsOffGoodActivity.class);
                break;
            case R.id.txt_team:
                readyGo(WsTeamActivity.class);
                break;
        }
    }

    //发布成功后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(PublishWsSuccessEvent event){
        // Reloads from page 1 as a refresh, on the main thread as the subscription requires.
        onRefresh();
    }
}
