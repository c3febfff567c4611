/*
 * Lists the current user's dumped goods page by page and lets each row be opened, edited or
 * deleted. loadListData requests page kPage for the current user id and category1Id, parses the
 * "results" array into OffGoodModel objects and passes them to setListData. getViewHolder and
 * BindViewHolder then build and fill each row. Deleting goes through a confirmation dialog, then
 * the server, then a reload. The activity is registered on the default EventBus from onCreate
 * until onDestroy, so a PublishWsSuccessEvent posted in that time also triggers a reload.
 */
package com.ws.wsplus.ui.wscircle.offgood;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.circle.OffGoodModel;
import com.ws.wsplus.bean.event.PublishWsSuccessEvent;
import com.ws.wsplus.ui.publish.PublishOffGoodActivity;

import foundation.ToastManager;
import foundation.base.activity.BaseRecyclerViewActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOffGoodActivity extends BaseRecyclerViewActivity<OffGoodModel> {


    /**
     * Category filter sent with every list request; nothing in this class assigns it after
     * initialisation.
     */
    private String category1Id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration must be balanced by the unregister in onDestroy; otherwise the bus
        // keeps a reference to the destroyed activity and keeps delivering refresh events to it.
        EventBus.getDefault().register(this);
        setTitle("我的甩货");
        showBack();

    }

    @Override
    public void loadListData() {
        new OffGoodModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                // filterError gates the update: when it returns false the list is left as it was.
                if (ApiHelper.filterError(result)) {
                    ArrayList<OffGoodModel> list = JSONUtils.getObjectList(JSONUtils.getJSONArray(result.responseData, "results", null), OffGoodModel.class);
                    setListData(list);
                }

            }
        }).getOffGoodList(kPage, WxAppContext.getInstance().getCurrentUserId(), category1Id);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_my_off_good));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        final OffGoodModel offGood = (OffGoodModel) item;
        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) holder;
        ImageView iv_picture = viewHolder.findViewById(R.id.iv_picture);
        String url = "";
        // Only the first image is shown; with a null or empty imglist, url stays "" and the loader
        // is given default_image as its fallback drawable.
        if (offGood.imglist != null && offGood.imglist.size() > 0) {
            url = offGood.imglist.get(0).getFile_url();
        }

        GlideImageLoader.create(iv_picture).loadImage(url, R.drawable.default_image);
        TextView t_info = viewHolder.findViewById(R.id.txt_business_info);
        String s_info = "";
        if (StringUtil.isNotEmpty(offGood.introduction)) {
            s_info = offGood.introduction;
        }
        t_info.setText(s_info);

        TextView t_price = viewHolder.findViewById(R.id.txt_price);
        t_price.setText(String.format("%s", offGood.dumpedPriceStr));

        TextView t_old_price = viewHolder.findViewById(R.id.txt_old_price);
        // setFlags replaces the whole flag set, so strike-through and anti-aliasing are set
        // together on every bind, and a recycled row ends up with the same paint state each time.
        t_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        t_old_price.setText(String.format("%s", "原价￥" + offGood.goodsPriceStr));

        TextView txt_num = viewHolder.findViewById(R.id.txt_num);
        txt_num.setText(String.format("%s", "库存" + offGood.inventoryCount));
        TextView txt_time = viewHolder.findViewById(R.id.txt_date);
        txt_time.setText(offGood.createTime);

        // Listeners are reattached on every bind, and each closure captures this row's own final
        // offGood, so a recycled view always acts on the item it currently shows.
        viewHolder.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishOffGoodActivity.launch(mContext, offGood.id);

            }
        });

        viewHolder.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelDialog(offGood);


            }

        });

        viewHolder.findViewById(R.id.rel_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OffGoodDetailActivity.launchDetail(mContext, offGood.id);
            }
        });
    }

    /**
     * Builds a confirmation dialog from dialog_item: tv_clear only dismisses it, while tv_ok
     * dismisses it and then calls deleteGood.
     */
    private void showDelDialog(final OffGoodModel offGood) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        final TextView tv_clear = view.findViewById(R.id.tv_clear);
        final TextView tv_sure = view.findViewById(R.id.tv_ok);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The custom view is installed after show() because AlertDialog sets up its own content
        // when it is first shown, which would replace a view set earlier.
        alertDialog.getWindow().setContentView(view);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                alertDialog.dismiss();
                deleteGood(offGood);
            }
        });


    }

    /**
     * Sends the delete request for offGood.id; only on success does it toast and call loadListData
     * so the removed row disappears, and on failure nothing else happens here.
     */
    private void deleteGood(final OffGoodModel offGood) {
        new OffGoodModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                if (ApiHelper.filterError(result)) {
                    ToastManager.manager.show("删除成功");
                    loadListData();
                }
            }
        }).deleteOffGood(offGood.id);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
    }


    /**
     * Delivered on the main thread, so the reload and the list update it leads to run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(PublishWsSuccessEvent event) {
        loadListData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
