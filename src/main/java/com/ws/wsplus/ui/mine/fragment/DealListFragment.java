/*
 * Shows a paged list of deals for the side of the trade given to getDealFragment. loadListData
 * asks AccountModel.getDealList for page kPage and passes the "results" array, parsed as
 * DealBeans, to setListData. Each row shows the avatar, date, name and amount. Three badge icons
 * are switched by "1001" flags, and a status text is coloured by deliveStatus. Tapping a row opens
 * DealDetailActivity with the order id and the other party's id.
 */
package com.ws.wsplus.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.bean.mine.DealBean;
import com.ws.wsplus.enums.DealType;
import com.ws.wsplus.ui.mine.deal.DealDetailActivity;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.DimensUtils;
import foundation.util.JSONUtils;
import foundation.widget.imageview.CircleImageView;
import foundation.widget.recyclerView.decoration.SpaceItemDecoration;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;

import org.droidparts.util.ui.ViewUtils;
import org.json.JSONArray;

public class DealListFragment extends BaseRefreshFragment<DealBean> {

    /**
     * Read from the arguments in onAttach; it picks both the list that is fetched and which
     * counterparty id a tap passes on.
     */
    private DealType dealType;

    @Override
    protected View onCreateContentView() {
        //创建自定义的图层
        View view = inflateContentView(R.layout.follow_fragment);
        // The base-class view fields are set from this layout before it is returned, so they are
        // ready when onViewCreated uses mRecyclerView.
        refreshLayout = (RefreshLayout) ViewUtils.findViewById(view, R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        statusView = (StatusView) ViewUtils.findViewById(view, R.id.multiplestatusview);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dealType = (DealType) getArguments().getSerializable("dealType");
    }

    public static DealListFragment getDealFragment(DealType dealType) {
        DealListFragment fragment = new DealListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dealType", dealType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // spacingInPixels is a base-class field; getSpacingInPixels below supplies 4 dp for this
        // list.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    protected int getSpacingInPixels() {
        // 4 dp converted to pixels, for example about 12 px at density 3.0.
        return DimensUtils.dip2px(mContext, 4);
    }


    @Override
    public void loadListData() {
        new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // A response that fails filterError leaves the current list as it is.
                if (ApiHelper.filterError(baseRestApi)) {
                    JSONArray array = JSONUtils.getJSONArray(baseRestApi.responseData, "results", null);
                    ArrayList<DealBean> deals = JSONUtils.getObjectList(array, DealBean.class);
                    setListData(deals);
                }
            }
        }).getDealList(dealType, kPage);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.deal_fragment_item));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object data) {
        final DealBean bean = (DealBean) data;
        RecycleviewViewHolder myHolder = (RecycleviewViewHolder) holder;

        LinearLayout llRoot = (LinearLayout) myHolder.findViewById(R.id.ll_root);
        CircleImageView ivHead = (CircleImageView) myHolder.findViewById(R.id.iv_head);
        TextView tvDate = (TextView) myHolder.findViewById(R.id.tv_date);
        TextView tvState = (TextView) myHolder.findViewById(R.id.tv_state);
        TextView txtName = (TextView) myHolder.findViewById(R.id.txt_user_name);
        TextView tvMoney = (TextView) myHolder.findViewById(R.id.tv_money);

        ImageView ivRealName = (ImageView) myHolder.findViewById(R.id.iv_real_name);
        ImageView ivSecruity = (ImageView) myHolder.findViewById(R.id.iv_security);
        ImageView ivBack = (ImageView) myHolder.findViewById(R.id.iv_back);

        GlideImageLoader.create(ivHead).loadCircleImage(bean.head_img_url, R.mipmap.widget_default_face);
        // Only the exact string "1001" shows the coloured badge; any other value, null included,
        // shows the gray one. The same rule applies to the two badges below.
        if (TextUtils.equals(bean.realname_type, "1001")) {
            ivRealName.setBackgroundResource(R.mipmap.tip_shi);
        } else {
            ivRealName.setBackgroundResource(R.mipmap.tip_shi_gray);
        }

        if (TextUtils.equals(bean.sec_transaction_type, "1001")) {
            ivSecruity.setBackgroundResource(R.mipmap.tip_bao);
        } else {
            ivSecruity.setBackgroundResource(R.mipmap.tip_bao_gray);
        }

        if (TextUtils.equals(bean.return_type, "1001")) {
            ivBack.setBackgroundResource(R.mipmap.tip_qi);
        } else {
            ivBack.setBackgroundResource(R.mipmap.tip_qi_gray);
        }

        tvDate.setText(bean.createTime);
        txtName.setText(bean.nickname);

        //deliveStatus 交易状态（0-未发货,1-已发货,2-已完成,3-申请退货,4-确认退货,5-申请换货,6-确认换货）
        if (bean.deliveStatus == 0) {
            tvState.setText("未发货");
            tvState.setTextColor(getResources().getColor(R.color.red_login));
        } else if (bean.deliveStatus == 1) {
            tvState.setText("已发货");
            tvState.setTextColor(getResources().getColor(R.color.red_login));
        } else if (bean.deliveStatus == 2) {
            // Completed is the only state shown in gray; every other listed state uses the red
            // colour.
            tvState.setText("已完成");
            tvState.setTextColor(getResources().getColor(R.color.gray_hint_d2));
        } else if (bean.deliveStatus == 3) {
            tvState.setText("申请退货");
            tvState.setTextColor(getResources().getColor(R.color.red_login));
        } else if (bean.deliveStatus == 4) {
            tvState.setText("确认退货");
            tvState.setTextColor(getResources().getColor(R.color.red_login));
        } else if (bean.deliveStatus == 5) {
            tvState.setText("申请换货");
            tvState.setTextColor(getResources().getColor(R.color.red_login));
        } else if (bean.deliveStatus == 6) {
            tvState.setText("确认换货");
            tvState.setTextColor(getResources().getColor(R.color.red_login));
        }

        tvMoney.setText(bean.moneyStr);
        // bean is final so that the listener captures this row's deal; each bind replaces the
        // listener on the recycled root.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A buyer's list opens the detail with the seller's id, and any other type opens
                // it with the buyer's id, so the id passed on is always the counterparty's.
                if (dealType == DealType.买家) {
                    DealDetailActivity.launch(getContext(), dealType, bean.orderId, bean.sellerId);
                } else {
                    DealDetailActivity.launch(getContext(), dealType, bean.orderId, bean.buyerId);
                }
            }
        });
    }
}
