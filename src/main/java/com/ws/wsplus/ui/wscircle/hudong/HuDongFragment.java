/*
 * Shows a paged list of interaction items in one of several modes, chosen by the HudongType
 * argument that onAttach reads. loadListData sends a HuDongModel request for the current kPage and
 * hands the parsed "results" array to setListData. In the 互动列表 mode the request is filtered by
 * categoryId and the location id. In the 我的互动 mode the field type picks between two requests, and
 * it also picks which row widgets BindViewHolder shows. EventBus events from the hosting
 * activities change categoryId or type and then reload from page 1. List rows whose end_time has
 * not passed run a one-second countdown through mHandler, and clearHandler drops all pending
 * ticks.
 */
package com.ws.wsplus.ui.wscircle.hudong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.HuDongModel;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.event.HuDongEventType;
import com.ws.wsplus.bean.event.PublishWsSuccessEvent;
import com.ws.wsplus.bean.event.ZhuanFaEventType;
import com.ws.wsplus.bean.login.UserBean;
import com.ws.wsplus.enums.HudongType;
import com.ws.wsplus.ui.city.MyGridView;
import com.ws.wsplus.ui.wscircle.adv.AdvFragment;
import com.ws.wsplus.utils.DateUtil;

import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class HuDongFragment extends BaseRefreshFragment<HuDongModel> implements BaseRefreshFragment.ClearHandlerCallBack{

    /**
     * Category filter sent to getWHList. It is set by updateCategory or by a HuDongEventType, and
     * the "search" id is stored as an empty string.
     */
    private String categoryId;
    private Context mContext;
    private HudongType hudongType;
    /**
     * Holds only the most recent page parsed from a response. Each callback replaces it before
     * passing it to setListData.
     */
    private ArrayList<HuDongModel> list = new ArrayList<>();
    /**
     * "0" or "1". It picks the request in the 我的互动 branch of loadListData and the delete button,
     * date and toggle behaviour in BindViewHolder. Only onZhuanFaTypeChanged changes it.
     */
    private String type = "0";

    /**
     * The fragment must be built through this factory, because onAttach reads the "hudongType"
     * argument without checking that arguments exist.
     */
    public static HuDongFragment getNewInstance(HudongType hudongType) {
        HuDongFragment fragment = new HuDongFragment();
        Bundle args = new Bundle();
        args.putSerializable("hudongType", hudongType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView() {
        // Fills the inherited refreshLayout, mRecyclerView and statusView fields from this layout,
        // so their ids must exist in fragment_ws_off_good.
        View view = this.inflateContentView(R.layout.fragment_ws_off_good);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        statusView = (StatusView) view.findViewById(R.id.multiplestatusview);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Registered here and unregistered in onDestroy, so the fragment gets events from attach
        // until it is destroyed, including while its view is gone.
        EventBus.getDefault().register(this);
        hudongType = (HudongType) this.getArguments().getSerializable("hudongType");
        // Hands this fragment to the base class as its ClearHandlerCallBack, which lets the base
        // class call clearHandler.
        setHandlerBack();
    }

    public void setHandlerBack(){
        super.setHandlerBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the list mode hosts the advert fragment, in R.id.adv_content, so that container is
        // needed only in this mode.
        if(hudongType == HudongType.互动列表){
            replaceFragment(R.id.adv_content, AdvFragment.getInstance());
        }
    }

    public void updateCategory(String categoryId){
        // Reloads page 1 with the given categoryId.
        this.categoryId = categoryId;
        onRefresh();
    }

    @Override
    public void loadListData() {
        // Each branch asks for page kPage. Its callback runs only if ApiHelper.filterError passes,
        // and then replaces list with the parsed "results" array. A failed request calls
        // setListData with nothing.
        if(hudongType==HudongType.互动列表){
            new HuDongModel(new ICallback1<BaseRestApi>() {
                @Override
                public void callback(BaseRestApi api) {
                    if (ApiHelper.filterError(api)) {
                        JSONArray jsonArray = JSONUtils.getJSONArray(api.responseData, "results", null);
                        list = JSONUtils.getObjectList(jsonArray, HuDongModel.class);
                        setListData(list);
                    }
                }
            }).getWHList(kPage, categoryId, WxAppContext.getLocationId());
        }else if(hudongType==HudongType.我的互动){
            // The 我的互动 mode chooses its request by type: "0" calls getList and "1" calls
            // getZHFList. Any other value sends no request.
            switch (type) {
                case "0":
                    new HuDongModel(new ICallback1<BaseRestApi>() {
                        @Override
                        public void callback(BaseRestApi api) {
                            if (ApiHelper.filterError(api)) {
                                JSONArray jsonArray = JSONUtils.getJSONArray(api.responseData, "results", null);
                                list = JSONUtils.getObjectList(jsonArray, HuDongModel.class);
                                setListData(list);
                            }
                        }
                    }).getList(kPage);
                    break;
                case "1":
                    new HuDongModel(new ICallback1<BaseRestApi>() {
                        @Override
                        public void callback(BaseRestApi api) {
                            if (ApiHelper.filterError(api)) {
                                JSONArray jsonArray = JSONUtils.getJSONArray(api.responseData, "results", null);
                                list = JSONUtils.getObjectList(jsonArray, HuDongModel.class);
                                setListData(list);
                            }
                        }
                    }).getZHFList(kPage);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HuDongEventType event) {
        // The page is reset before onRefresh so the new filter starts from page 1. For example, an
        // event carrying "search" clears the filter, so getWHList gets an empty categoryId, while
        // "12" filters by 12.
        kPage = 1;
        if(!event.getCategoryId().equals("search")){
            categoryId = event.getCategoryId();
        }else{
            categoryId = "";
        }
        showLoading();
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZhuanFaTypeChanged(ZhuanFaEventType event) {
        // Only the 我的互动 instance reacts. Changing type also changes how rows bind, so the reload
        // from page 1 redraws every row under the new type.
        if(hudongType==HudongType.我的互动){
            kPage = 1;
            type = event.getType();
            showLoading();
            onRefresh();
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // Every row uses the same layout whatever viewType is, so BindViewHolder sets the
        // visibility of each optional widget on every bind.
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_my_hu_dong));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType, Object data) {
        final HuDongModel model = (HuDongModel) data;
        RecycleviewViewHolder holder = (RecycleviewViewHolder) viewHolder;
        ImageView iv_picture = (ImageView) holder.findViewById(R.id.iv_picture);
        ArrayList<MicroRefImgItem> imglist = model.imglist;
        String imgUrl = "";
        // Only the first image of imglist is shown. A missing list, an empty list or an empty URL
        // falls back to the default drawable.
        if (imglist != null && imglist.size() > 0) {
            imgUrl = imglist.get(0).getFile_url();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            GlideImageLoader.create(iv_picture).loadLocalImage(R.drawable.default_image, R.drawable.default_image);
        } else {
            GlideImageLoader.create(iv_picture).loadImage(imgUrl, R.drawable.default_image);
        }
        ((TextView) holder.findViewById(R.id.txt_business_info)).setText(StringUtil.isNotEmpty(model.introduction) ? model.introduction : "");
        ((TextView) holder.findViewById(R.id.txt_price)).setText(String.format("%s", model.goods_priceStr));
        ((TextView) holder.findViewById(R.id.txt_yongjin)).setText(String.format("%s", "佣金￥" + model.brokerage_priceStr));
        TextView txt_date = (TextView) holder.findViewById(R.id.txt_date);
        TextView tv_time = (TextView) holder.findViewById(R.id.tv_time);
        TextView tv = (TextView) holder.findViewById(R.id.tv);
        TextView tv1 = (TextView) holder.findViewById(R.id.tv1);
        TextView txt_hour = (TextView) holder.findViewById(R.id.txt_hour);
        TextView txt_minute = (TextView) holder.findViewById(R.id.txt_minute);
        TextView txt_second = (TextView) holder.findViewById(R.id.txt_second);
        TextView tv_delete = (TextView) holder.findViewById(R.id.tv_delete);
        // In the list mode rows count down to end_time. Rows that have ended show the ended text
        // in txt_date instead of the timer.
        if(hudongType==HudongType.互动列表){
            tv_delete.setVisibility(View.GONE);
            txt_hour.setVisibility(View.VISIBLE);
            txt_minute.setVisibility(View.VISIBLE);
            txt_second.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.VISIBLE);
            // The handler reads this array by position: tv_time, hour, minute, second, tv, tv1.
            // The order must not change.
            TextView[] tvs = new TextView[]{tv_time, txt_hour, txt_minute, txt_second, tv, tv1};
            // tv_time keeps the array of the row's latest binding, so a tick chain started for an
            // earlier binding of these views ends at its next tick.
            tv_time.setTag(tvs);
            // Both times go through DateUtil.dateToStamp, so end_time must be in the format that
            // method parses. The first tick is posted one second later, and until then the timer
            // fields show whatever the row last held.
            if (DateUtil.dateToStamp(model.end_time) > DateUtil.dateToStamp(DateUtil.getNetTime())) {
                // start the per-second countdown for this item
                Message msg = new Message();
                msg.obj = tvs;
                Bundle bundle = new Bundle();
                bundle.putSerializable("mode", model);
                msg.setData(bundle);
                txt_date.setVisibility(View.GONE);
                mHandler.sendMessageDelayed(msg, 1000);
            } else {
                txt_hour.setVisibility(View.GONE);
                txt_minute.setVisibility(View.GONE);
                txt_second.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                tv1.setVisibility(View.GONE);
                txt_date.setText("活动结束");
                txt_date.setVisibility(View.VISIBLE);
            }
        }else {
            // Outside the list mode the countdown widgets are hidden. For type "1" the delete
            // button replaces the date line, and for type "0" the date line shows create_time.
            txt_hour.setVisibility(View.GONE);
            txt_minute.setVisibility(View.GONE);
            txt_second.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            if(hudongType==HudongType.我的互动&&type.equals("1")){
                tv_delete.setVisibility(View.VISIBLE);
                txt_date.setVisibility(View.GONE);
            }else if(hudongType==HudongType.我的互动&&type.equals("0")){
                tv_delete.setVisibility(View.GONE);
                txt_date.setVisibility(View.VISIBLE);
                txt_date.setText("发布时间："+model.create_time);
            }
        }
        ((TextView) holder.findViewById(R.id.tv_tuiguang)).setText(String.format("%s", "推广费￥" + model.interactive_priceStr));
        TextView tv_renshu = (TextView) holder.findViewById(R.id.tv_renshu);
        // The same model id is put on tv_renshu and on gridview_hudong, and the click toggle below
        // compares the two.
        tv_renshu.setTag(model.id);//ID
        // The expand arrow appears only with type "0", the only case that also attaches the toggle
        // listener.
        if(hudongType==HudongType.我的互动&&type.equals("0")){
            holder.findViewById(R.id.iv_down).setVisibility(View.VISIBLE);
        }else{
            holder.findViewById(R.id.iv_down).setVisibility(View.GONE);
        }
        // Shows hdcount over inventory_count.
        tv_renshu.setText(String.format("%s", "互动人数" + model.hdcount + "/" + model.inventory_count));
        final LinearLayout ll_view = (LinearLayout) holder.findViewById(R.id.ll_view);
        final MyGridView gridview_hudong = (MyGridView) holder.findViewById(R.id.gridview_hudong);//互动
        gridview_hudong.setTag(model.id);
        // A new adapter is built on each bind from the row's userlist, so the grid always lists
        // the users of the item currently bound.
        gridview_hudong.setAdapter(new CommonListAdapter(mContext, R.layout.layout_item_hudong, model.userlist) {
            @Override
            public void convert(ListviewViewHolder holder, Object data, int position) {
                final UserBean userBean = (UserBean) data;
                ImageView iv_head = (ImageView) holder.findViewById(R.id.iv_head);
                TextView txt_user_name = (TextView) holder.findViewById(R.id.txt_user_name);
                TextView textview_money = (TextView) holder.findViewById(R.id.textview_money);
                TextView textview_add_friend = (TextView) holder.findViewById(R.id.textview_add_friend);
                GlideImageLoader.create(iv_head).loadImageWithError(userBean.getHead_img_url(), R.drawable.default_image, R.drawable.default_image);
                txt_user_name.setText(userBean.getNickname());
                textview_add_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
        // Only type "0" attaches the toggle. Tapping the count shows or hides the user grid, but
        // only when userlist has entries.
        if(hudongType==HudongType.我的互动&&type.equals("0")){
            tv_renshu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.userlist != null && model.userlist.size() > 0) {
                        // Compares the ids set on both views at bind time, so the toggle acts only
                        // when they belong to the same item.
                        if(TextUtils.equals(tv_renshu.getTag().toString(),gridview_hudong.getTag().toString())) {
                            if (gridview_hudong.getVisibility() == View.VISIBLE) {
                                gridview_hudong.setVisibility(View.GONE);
                            } else if (gridview_hudong.getVisibility() == View.GONE) {
                                gridview_hudong.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
        // The row body and the picture both open HuDongDetailActivity with the item's id and
        // hdcount as "id" and "nowCount".
        ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HuDongDetailActivity.class);
                intent.putExtra("id", model.id);
                intent.putExtra("nowCount", model.hdcount);
                startActivity(intent);
            }
        });
        //进入详情
        iv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HuDongDetailActivity.class);
                intent.putExtra("id", model.id);
                intent.putExtra("nowCount", model.hdcount);
                startActivity(intent);
            }
        });
        // Delete sends my_interaction_id, not the item id, to deleteShare.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData(model.my_interaction_id, position);
            }
        });
    }


    /**
     * Runs on the thread where the fragment was created. Each message carries the row's view array
     * in obj and the model in its Bundle under "mode", and each tick posts the next one until
     * end_time passes or a rebind replaces the array.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            HuDongModel model = (HuDongModel) data.getSerializable("mode");
            TextView[] views = (TextView[]) msg.obj;
            // views[0] is the tv_time view from BindViewHolder. The indices must follow the array
            // order built there.
            TextView tv_time = views[0];
            TextView txt_hour = views[1];
            TextView txt_minute = views[2];
            TextView txt_second = views[3];
            TextView tv = views[4];
            TextView tv1 = views[5];
            if (tv_time.getTag() != views) {
                return;
            }
            // The remaining milliseconds are turned into a colon-separated string, and parts 1, 2
            // and 3 fill hour, minute and second. DateUtil.longToStringTime must therefore give at
            // least four parts, or the array access throws.
            if (!TextUtils.isEmpty(model.end_time) && DateUtil.dateToStamp(model.end_time) > DateUtil.dateToStamp(DateUtil.getNetTime())) {
                String[] split = DateUtil.longToStringTime(DateUtil.dateToStamp(model.end_time) - DateUtil.dateToStamp(DateUtil.getNetTime())).split(":");
                tv_time.setVisibility(View.VISIBLE);
                txt_hour.setVisibility(View.VISIBLE);
                txt_minute.setVisibility(View.VISIBLE);
                txt_second.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv1.setVisibility(View.VISIBLE);
                txt_hour.setText(split[1]);
                txt_minute.setText(split[2]);
                txt_second.setText(split[3]);
                // A new Message is needed because a Message can't be sent again after it has been
                // dispatched. It reuses the same Bundle and view array, so the identity check on
                // the tag keeps matching.
                Message message = new Message();
                message.obj = views;
                message.setData(data);
                mHandler.sendMessageDelayed(message, 1000);
            } else {
                // Once time is up, the ended text moves into tv_time and the timer digits and
                // labels are hidden.
                tv_time.setVisibility(View.VISIBLE);
                txt_hour.setVisibility(View.GONE);
                txt_minute.setVisibility(View.GONE);
                txt_second.setVisibility(View.GONE);
                tv_time.setText("活动结束");
                tv.setVisibility(View.GONE);
                tv1.setVisibility(View.GONE);
                // This clears the pending ticks of every row, not just this one. The reload of page
                // 1 that follows rebinds the rows and restarts countdowns for items still running.
                mHandler.removeCallbacksAndMessages(null);
                onRefresh();
            }
        }
    };

    /**
     * Calls deleteShare with the given id. position is passed in but the list is not changed
     * locally: it changes only through the reload below.
     */
    public void deleteData(String id,final int position) {
        new HuDongModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    // Parses the whole response as a HuDongModel to read its result field. A null
                    // result here would throw in the switch.
                    HuDongModel data =  JSONUtils.getObject(api.responseData, HuDongModel.class);
                    // Only result "0" reloads the list from page 1. Any other result leaves it as it
                    // is.
                    switch (data.result) {
                        case "0":
                            onRefresh();
                            break;
                    }
                }
            }
        }).deleteShare(id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(PublishWsSuccessEvent event) {
        // Page 1 replaces the rows, so a new item shows first even after a load-more.
        onRefresh();
    }

    @Override
    public void clearHandler() {
        // Removes every pending countdown tick for all rows. The base class calls it through the
        // callback registered in onAttach.
        mHandler.removeCallbacksAndMessages(null);
    }
}
