/*
 * Shows one group's products in a paged, refreshable list and lets the user add a product or
 * delete one. getNewInstance stores the operate flag and group id as arguments, and onAttach reads
 * them back before the view exists. onCreateContentView fills the base class's refresh, list and
 * status fields and finds the add button, and onViewCreated then shows or hides that button by the
 * flag. loadListData requests page kPage for the group and passes the parsed rows to setListData.
 * A confirmed delete or an OK result from the publish screen leads to onRefresh.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.circle.ProductModel;
import com.ws.wsplus.ui.publish.PublishProductActivity;

import foundation.ToastManager;
import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;

public class ProductFragment extends BaseRefreshFragment<ProductModel> {

    private boolean operate;//操作权限
    /**
     * Group whose products are listed, also handed to the publish screen when adding.
     */
    private String groupId;
    private LinearLayout ll_add_product;

    public ProductFragment() {

    }

    /**
     * Values go through the arguments bundle rather than fields, so onAttach can read them again
     * when the system recreates the fragment.
     */
    public static ProductFragment getNewInstance(boolean operate,String groupId) {
        Bundle bundle = new Bundle();
        ProductFragment fragment = new ProductFragment();
        bundle.putBoolean("operate", operate);
        bundle.putString("groupId",groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() must be non-null, so the fragment has to be built through getNewInstance.
        operate = getArguments().getBoolean("operate");
        groupId = getArguments().getString("groupId");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ll_add_product is assigned in onCreateContentView, so this depends on that method having
        // run during view creation before onViewCreated.
        if(operate){
            ll_add_product.setVisibility(View.VISIBLE);
        }else{
            ll_add_product.setVisibility(View.GONE);
        }
    }

    @Override
    protected View onCreateContentView() {
        View view = inflateContentView(R.layout.activity_product_list);
        // These three fields belong to the base class, which drives pull-to-refresh, paging and
        // empty or error states through them.
        refreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        statusView = view.findViewById(R.id.multiplestatusview);
        ll_add_product = view.findViewById(R.id.ll_add_product);
        // The add button is the only view given this fragment as its listener, so every click
        // reaching onClick opens the publish screen.
        ll_add_product.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The publish screen is opened with CODE_REQUEST, and an OK result from it reloads the
        // list in onActivityResult.
        PublishProductActivity.launch(getActivity(), groupId,CODE_REQUEST);
    }

    @Override
    public void loadListData() {
        // kPage is the base class's current page, so the same method serves both the first load
        // and later pages.
        new ProductModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    // A missing "results" key yields the null default, and whatever list
                    // getObjectList builds from it is handed to setListData as is.
                    ArrayList<ProductModel> resultList = JSONUtils.getObjectList(JSONUtils.getJSONArray(api.responseData, "results", null), ProductModel.class);
                    setListData(resultList);
                }
            }
        }).getProductList(kPage,groupId);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_product_list));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        final ProductModel product = (ProductModel) item;
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        ImageView iv_picture = recycleviewViewHolder.findViewById(R.id.iv_picture);
        // With no images the URL stays empty, and the loader is given R.drawable.default_image to
        // show in its place.
        String ref_url = "";
        if (product.imglist != null && product.imglist.size() > 0) {
            ref_url = product.imglist.get(0).getFile_url();
        }
        GlideImageLoader.create(iv_picture).loadImage(ref_url, R.drawable.default_image);
        TextView txt_business_info = recycleviewViewHolder.findViewById(R.id.txt_business_info);
        // A null or empty introduction sets "" so that a recycled holder does not keep the
        // previous row's text.
        txt_business_info.setText(StringUtil.isNotEmpty(product.introduction) ? product.introduction : "");
        TextView tv_edit = recycleviewViewHolder.findViewById(R.id.tv_edit);
        // Listeners are set again on every bind so that each one captures the product of the row
        // now shown.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastManager.manager.show("编辑");
            }
        });
        TextView tv_delete = recycleviewViewHolder.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelDialog(product);
            }
        });
        TextView tv_share = recycleviewViewHolder.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastManager.manager.show("分享");
            }
        });
    }

    /**
     * Kept as a field so the button listeners, built before show() returns, can reach the dialog
     * they belong to.
     */
    AlertDialog alertDialog;
    private void showDelDialog(ProductModel product) {
        // Because the dialog is not cancelable, back presses and outside taps do not close it and
        // only the two buttons do.
        alertDialog =
                new AlertDialog.Builder(mContext)
                        .setMessage("确定删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                deleteGood(product);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
    }

    /**
     * On success the list is reloaded from page 1. On failure the row stays and no
     * message is shown here.
     */
    private void deleteGood(ProductModel product) {
        new ProductModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    alertDialog.dismiss();
                    ToastManager.manager.show("删除成功");
                    onRefresh();
                }
            }
        }).deleteProduct(product.id);
    }

    /**
     * Request code for the publish screen; onActivityResult does not compare against it.
     */
    private static final int CODE_REQUEST = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK reloads, including results the host activity
        // forwards.
        if(resultCode==Activity.RESULT_OK){
            onRefresh();
        }
    }

}
