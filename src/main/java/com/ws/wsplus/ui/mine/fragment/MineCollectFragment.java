/*
 * Shows collected items of one category as a refreshable list and lets each be opened or removed.
 * getInstance stores the category in the arguments, onAttach copies it into type, and loadListData
 * sends it with kPage to CollectModel.getCollectList, handing the parsed results to setListData.
 * Each row binds one BusinessModel: tapping the row opens a detail screen chosen by the item's own
 * type, and the delete icon opens a confirm dialog whose OK button calls deleteGood. deleteGood
 * reloads the list on success. showDelDialog and deleteGood share the alertDialog field.
 */
package com.ws.wsplus.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.collect.CollectModel;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.BusinessModel;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.ui.wscircle.GoodsDetailActivity;
import com.ws.wsplus.ui.wscircle.offgood.OffGoodDetailActivity;

import foundation.ToastManager;
import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

/**
 * 描述：我的收藏列表
 */
public class MineCollectFragment extends BaseRefreshFragment<BusinessModel> {
    /**
     * Category sent to getCollectList; it is set only from the arguments, in onAttach.
     */
    private int type;
    /**
     * Most recently created delete dialog. Each showDelDialog call replaces it, and both its
     * buttons and deleteGood's success path dismiss this instance.
     */
    AlertDialog alertDialog;

    /**
     * Create the fragment through this factory rather than the constructor: onAttach reads the
     * "type" argument, and a fragment built without arguments has none to read.
     */
    public static MineCollectFragment getInstance(int type) {
        MineCollectFragment fragment = new MineCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        type = getArguments().getInt("type");
    }

    @Override
    public void loadListData() {
        new CollectModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // The list is replaced only when filterError returns true; otherwise nothing here
                // changes the rows.
                if (ApiHelper.filterError(baseRestApi)) {
                    // Reads the results array from the response and maps each element to a
                    // BusinessModel before passing them to the base class.
                    ArrayList<BusinessModel> data = JSONUtils.getObjectList(
                            JSONUtils.getJSONArray(baseRestApi.responseData, "results", null), BusinessModel.class);
                    setListData(data);
                }
            }
        }).getCollectList(type, kPage);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_collect));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        BusinessModel businessModel = (BusinessModel) item;
        ImageView iv_user_head = (ImageView) recycleviewViewHolder.findViewById(R.id.iv_user_head);
        ImageView iv_picture = (ImageView) recycleviewViewHolder.findViewById(R.id.iv_picture);
        ImageView iv_delete = (ImageView) recycleviewViewHolder.findViewById(R.id.iv_delete);
        TextView tv_name = (TextView) recycleviewViewHolder.findViewById(R.id.tv_name);
        TextView tv_date = (TextView) recycleviewViewHolder.findViewById(R.id.tv_date);
        LinearLayout rel_root = (LinearLayout) recycleviewViewHolder.findViewById(R.id.rel_root);
        TextView txt_business_info = (TextView) recycleviewViewHolder.findViewById(R.id.txt_business_info);
        GlideImageLoader.create(iv_user_head).loadCircleImage(businessModel.head_img_url, R.mipmap.widget_default_face);
        ArrayList<MicroRefImgItem> data = businessModel.microRefImg;
        // The picture shown is the first entry of microRefImg; with a null or empty list, no load
        // is started for iv_picture.
        if (data != null && data.size() > 0) {
            GlideImageLoader.create(iv_picture).loadImage(data.get(0).getFile_url(), R.drawable.default_image);
        }
        tv_name.setText(businessModel.nickname);
        tv_date.setText(businessModel.createtime);
        txt_business_info.setText(businessModel.introduction);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelDialog(businessModel);
            }
        });
        rel_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 opens OffGoodDetailActivity. Every other value goes to
                // GoodsDetailActivity, with 0 mapped to 微友圈 and any other value, not only 1,
                // mapped to 微商圈.
                if (businessModel.type == 2) {
                    OffGoodDetailActivity.launchDetail(getContext(), businessModel.id);
                } else {
                    //商品分类 0是微友圈 1是微商圈
                    HomeType type = businessModel.type == 0 ? HomeType.微友圈 : HomeType.微商圈;
                    GoodsDetailActivity.launchDetail(getContext(), businessModel.id, type);
                }

            }
        });
    }

    private void showDelDialog(BusinessModel businessModel) {
        // The cancel and OK views are wired before the dialog exists. This works because the
        // listeners read alertDialog only when clicked, after it has been assigned below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_message, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                deleteGood(businessModel);
            }
        });
        // The dialog is shown first and then its window content is set to the inflated view, so
        // the builder supplies no title, message or buttons of its own.
        alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
    }

    /**
     * Deletes one collected entry by its type and myCollectionId. On success it shows a toast and
     * calls loadListData again with the same type and current kPage, so the removed row disappears
     * only after that reload.
     */
    private void deleteGood(BusinessModel businessModel) {
        new CollectModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    alertDialog.dismiss();
                    ToastManager.manager.show("删除成功");
                    loadListData();
                }
            }
        }).deleteSc(businessModel.type, businessModel.myCollectionId);
    }

}
