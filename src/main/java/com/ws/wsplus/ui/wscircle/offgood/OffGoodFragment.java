/*
 * Shows a paged, pull-to-refresh list of off-goods items loaded from the server and filtered by a
 * category id. Each row shows the seller, three badge icons, up to three images, prices and
 * counters. Rows link to the detail screen, the message screen or a collect request. The list
 * reloads through onRefresh when the category is set directly (updateCategory or updateList), when
 * an OffGoodEvent arrives on the EventBus, or after a PublishWsSuccessEvent. Bus events reach the
 * fragment only between the register in onAttach and the unregister in onDestroy.
 */
package com.ws.wsplus.ui.wscircle.offgood;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ws.wsplus.bean.circle.OffGoodModel;
import com.ws.wsplus.bean.event.OffGoodEvent;
import com.ws.wsplus.bean.event.PublishWsSuccessEvent;
import com.ws.wsplus.ui.city.MyGridView;
import com.ws.wsplus.ui.mine.LeaveMessageActivity;
import com.ws.wsplus.ui.wscircle.adv.AdvFragment;

import foundation.ToastManager;
import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.ScreenUtils;
import foundation.util.StringUtil;
import foundation.widget.imageview.CircleImageView;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OffGoodFragment extends BaseRefreshFragment<OffGoodModel> {


    private String cityId;
    /**
     * Category filter sent with every list request; it is null until first set and becomes ""
     * after a "search" event.
     */
    private String category1Id;


    /**
     * Creates the fragment with an empty argument bundle, so no category is preset and the first
     * load runs with a null category1Id.
     */
    public static OffGoodFragment getNewInstance(){
        Bundle args = new Bundle();
        OffGoodFragment fragment = new OffGoodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must stay balanced by the unregister in onDestroy; EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        cityId= WxAppContext.getLocationId();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View onCreateContentView() {
        // Assigns the refresh layout, list and status view fields inherited from the base class
        // from this layout, so these ids must exist in fragment_ws_off_good.
        View view = inflateContentView(R.layout.fragment_ws_off_good);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        statusView = (StatusView) view.findViewById(R.id.multiplestatusview);
        return view;
    }
    /**
     * Sets the category and reloads, the same as updateList; unlike onCategoryChanged it does not
     * itself reset kPage or show the loading state.
     */
    public void updateCategory(String id){
        this.category1Id = id;
        onRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done after the view exists because the adv_content container is part of the inflated
        // content view.
        replaceFragment(R.id.adv_content, AdvFragment.getInstance());
    }
    public void updateList(String id){
        this.category1Id = id;
        onRefresh();

    }
    @Override
    public void loadListData() {
        // On success the "results" array of the response is parsed into OffGoodModel rows and
        // handed to setListData; when filterError rejects the response, nothing is set.
        OffGoodModel model = new OffGoodModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi data) {
                if (ApiHelper.filterError(data)) {
                    ArrayList<OffGoodModel> list = JSONUtils.getObjectList(JSONUtils.getJSONArray(data.responseData, "results",null), OffGoodModel.class);
                    setListData(list);
                }
            }
        });
        // kPage and category1Id are read at call time, so a change to either must come before this
        // call; the second argument is always sent empty.
        model.getOffGoodList(kPage,"",category1Id);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // Every row uses the same layout whatever the viewType.
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_off_good_list));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        final OffGoodModel offGood = (OffGoodModel) item;
        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder)holder;
        CircleImageView iv_head = ((CircleImageView) viewHolder.findViewById(R.id.iv_head));
        GlideImageLoader.create(iv_head)
                .loadImage(offGood.head_img_url, R.drawable.ic_default_head);
        TextView tv_name = ((TextView) viewHolder.findViewById(R.id.txt_user_name));
        tv_name.setText(StringUtil.isNotEmpty(offGood.nickname) ? offGood.nickname : "");

        ImageView iv_real_name =  (ImageView)viewHolder.findViewById(R.id.iv_real_name);
        ImageView iv_security =  (ImageView)viewHolder.findViewById(R.id.iv_security);
        ImageView iv_back =  (ImageView)viewHolder.findViewById(R.id.iv_back);
        // Each badge uses the coloured icon only when its type field equals "1001"; any other
        // value, including null, gives the gray icon.
        if (TextUtils.equals(offGood.realname_type,"1001")){
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
        }else{
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
        }
        if (TextUtils.equals(offGood.sec_transaction_type,"1001")){
            iv_security.setBackgroundResource(R.mipmap.tip_bao);
        }else{
            iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
        }
        if (TextUtils.equals(offGood.return_type,"1001")){
            iv_back.setBackgroundResource(R.mipmap.tip_qi);
        }else{
            iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
        }
        //查看信息
        TextView tv_show_info = ((TextView) viewHolder.findViewById(R.id.tv_show_info));
        tv_show_info.setText(offGood.viewCount + "人浏览");
        tv_show_info.setTag(offGood.id);
        //备注信息
        TextView tv_remark_info = ((TextView) viewHolder.findViewById(R.id.txt_business_info));
        tv_remark_info.setText(StringUtil.isNotEmpty(offGood.introduction) ? offGood.introduction : "");
        // 图片
        MyGridView gridview = (MyGridView) viewHolder.findViewById(R.id.grid_view);
        ImageView iv_image = (ImageView) viewHolder.findViewById(R.id.iv_image);

        // Chooses one of three image layouts: two or more images go in the grid, one goes in the
        // single ImageView, and null or empty hides both. Both views are set on every bind because
        // recycled holders may still show a previous row's state.
        if (null != offGood.imglist &&  offGood.imglist.size() > 1 ) {
            gridview.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
            List<MicroRefImgItem > imgLists = null;
            if (offGood.imglist.size()>3){
                // Caps the grid at three, e.g. 5 images give entries 0 to 2; subList is a view
                // backed by imglist, not a copy.
                imgLists = offGood.imglist.subList(0, 3);
            }else{
                imgLists = offGood.imglist;
            }
            CommonListAdapter adapter = new CommonListAdapter(mContext, R.layout.item_product_image, imgLists) {
                @Override
                public void convert(ListviewViewHolder viewHolder, Object item, int position) {
                    ImageView image = viewHolder.getImageView(R.id.iv_image);
                    // Each thumbnail is a square a third of the screen width minus 24dp, e.g. a
                    // 1080px screen at density 3 gives (1080 − 72) / 3 = 336px per side.
                    image.getLayoutParams().width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(24)) / 3;
                    image.getLayoutParams().height = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(24)) / 3;
                    MicroRefImgItem imgItem = (MicroRefImgItem) item;
                    GlideImageLoader imageLoder = GlideImageLoader.create(image);
                    imageLoder.loadImageWithError(imgItem.getFile_url(), R.drawable.default_image, R.drawable.default_image);
                }
            };
            gridview.setAdapter(adapter);
            // A tap on any thumbnail opens the item's detail, matching the row click.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OffGoodDetailActivity.launchDetail(mContext,offGood.id);
                }
            });
        }else if(offGood.imglist != null && offGood.imglist.size() == 1){
            iv_image.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            GlideImageLoader loader = GlideImageLoader.create(iv_image);
            loader.loadImageWithError(offGood.imglist.get(0).getFile_url(), R.drawable.default_image,  R.drawable.default_image);
        }else{
            gridview.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
        }


        //价格
        TextView price = ((TextView) viewHolder.findViewById(R.id.txt_price));
        price.setText(String.format("%s", offGood.dumpedPriceStr));

        TextView oldPrice = ((TextView) viewHolder.findViewById(R.id.txt_old_price));
        // setFlags replaces all paint flags with anti-aliasing plus strike-through, so the
        // original price is drawn crossed out.
        oldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.setText(String.format("%s", "原价￥"+offGood.goodsPriceStr));
        //库存
        ((TextView) viewHolder.findViewById(R.id.txt_num)).setText(String.format("%s", "库存"+offGood.inventoryCount));
        //留言数量
        TextView txt_comment = ((TextView) viewHolder.findViewById(R.id.txt_comment));
        txt_comment.setText(String.format("%s",offGood.goodMessageCount));
        //收藏数量
        TextView txt_collect_num = ((TextView) viewHolder.findViewById(R.id.txt_collect_num));
        txt_collect_num.setText(String.format("%s",offGood.myCollectionCount));

        LinearLayout ll_root = (LinearLayout)viewHolder.findViewById(R.id.ll_root);
        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OffGoodDetailActivity.launchDetail(mContext,offGood.id);
            }
        });
        txt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Copies the seller and item fields into a BusinessModel, the type
                 // LeaveMessageActivity.launch takes; the arguments 1, false and "" are passed
                 // unchanged.
                 BusinessModel businessModel  = new BusinessModel();
                businessModel.user_id = offGood.userId;
                businessModel.id = offGood.id;
                businessModel.head_img_url = offGood.head_img_url;
                businessModel.nickname = offGood.nickname;
                businessModel.realname_type = offGood.realname_type;
                businessModel.sec_transaction_type = offGood.sec_transaction_type;
                businessModel.return_type = offGood.return_type;
                businessModel.introduction = offGood.introduction;
                businessModel.microRefImg = offGood.imglist;
                businessModel.myCollectionCount = offGood.myCollectionCount;
                businessModel.goodMessageCount = offGood.goodMessageCount;
                LeaveMessageActivity.launch(getContext(),businessModel,1,false,"");
            }
        });
        txt_collect_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new collect request; nothing here prevents repeated requests
                // for the same item.
                collectGoods(offGood);
            }
        });

    }

    /**
     * Sends a collect request with type 2 and the item id and shows a toast on success; the
     * displayed collect count is not changed here.
     */
    private void collectGoods(OffGoodModel offGood){
        CollectModel collectModel = new CollectModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi data) {
                if (ApiHelper.filterError(data)) {
                    ToastManager.manager.show("收藏成功");

                }
            }
        });
        collectModel.addSc(2, offGood.id);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(PublishWsSuccessEvent event) {
        onRefresh();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChanged(OffGoodEvent event){
        // Resets to the first page so a category switch does not continue paging from the old
        // category's page number.
        kPage = 1;
        String eventCategoryId = event.getCategory1Id();
        // The "search" sentinel clears the filter, so the request is then sent with an empty
        // category.
        if (!eventCategoryId.equals("search")) {
            this.category1Id = eventCategoryId;
        } else {
            this.category1Id = "";
        }
        showLoading();
        onRefresh();
    }
}
