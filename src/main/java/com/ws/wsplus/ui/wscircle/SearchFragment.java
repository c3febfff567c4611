/*
 * Shows paged keyword search results as BusinessModel rows in a refreshable list, filling the
 * inherited refreshLayout, mRecyclerView and statusView fields from its own layout. The keyword
 * and search type come from the fragment arguments when it attaches, and doSearch replaces them
 * and refreshes. loadListData sends the current page, type and keyword through
 * BusinessModel.searchWsList and passes the parsed "results" array to setListData. changeHolder
 * sets holderType, which is both the grid span count and the view type, so it decides which item
 * layout getViewHolder inflates and whether BindViewHolder fills a row.
 */
package com.ws.wsplus.ui.wscircle;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.BusinessModel;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.utils.DividerItemDecoration;

import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;
import foundation.widget.view.HorizontalListView;

import java.util.ArrayList;

public class SearchFragment extends BaseRefreshFragment<BusinessModel> {
    // 1 shows the single-column item layout, other values are used as grid span count
    private int holderType = 1;
    /**
     * Search type sent with every request; 1 stays in place when the arguments carry no "type".
     */
    private int type = 1;
    private String keyword;

    @Override
    protected View onCreateContentView() {
        View contentView = inflateContentView(R.layout.fragment_search);
        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        statusView = (StatusView) contentView.findViewById(R.id.multiplestatusview);
        return contentView;
    }

    /**
     * Stores the keyword under "tabname", the key onAttach reads it back from.
     */
    public static SearchFragment getSearchFragment(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("tabname", keyword);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Creates the results page for the keyword and the search type chosen before the first search. */
    public static SearchFragment getSearchFragment(String keyword, int type) {
        SearchFragment fragment = getSearchFragment(keyword);
        // getArguments returns the bundle the one-argument factory just set, so it is non-null
        // here; this must happen before attach, because onAttach reads "type" from it.
        fragment.getArguments().putInt("type", type);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The divider is added after super has run; each time the activity is created, one more
        // decoration is added to the same RecyclerView.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    }

    /**
     * loadListData reads keyword and type when it runs, so the onRefresh that follows already
     * requests with the new values.
     */
    public void doSearch(String keyword, int type) {
        this.keyword = keyword;
        this.type = type;
        onRefresh();
    }

    /**
     * The value serves as the span count, so 2 gives two columns and 1 gives one column, and it
     * also becomes the view type. notifyDataSetChanged rebinds every row under the new type. This
     * needs mRecyclerView and _adapter to exist, so call it only after the view is created.
     */
    public void changeHolder(int type) {
        holderType = type;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), type));
        _adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both factories set the arguments, and "type" falls back to the field's current value of
        // 1.
        keyword = getArguments().getString("tabname");
        type = getArguments().getInt("type", type);
    }

    @Override
    public void loadListData() {
        BusinessModel model = new BusinessModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                // Rows are set only when filterError accepts the response, so a failed call leaves
                // the list as it was.
                if (ApiHelper.filterError(api)) {
                    ArrayList<BusinessModel> list = JSONUtils.getObjectList(JSONUtils.getJSONArray(api.responseData, "results", null), BusinessModel.class);
                    setListData(list);
                }
            }
        });
        // kPage is the inherited page counter, so the request asks for whichever page the base
        // class is loading.
        model.searchWsList(kPage, type, keyword);
    }

    /** The holder type is the view type, so a holder of the other layout is never bound after changeHolder. */
    @Override
    public int ItemViewType(int position) {
        return holderType;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // The viewType argument is not read; holderType gives the same value, because ItemViewType
        // returns it.
        if (holderType == 1) {
            return new RecycleviewViewHolder(inflateContentView(R.layout.item_search_one));

        }
        return new TwoHolder(inflateContentView(R.layout.item_search_two));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        // Rows are filled only for holderType 1, whose holders are RecycleviewViewHolder, so the
        // cast below matches.
        if (holderType == 1) {
            RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) holder;
            final BusinessModel model = (BusinessModel) item;
            TextView tv_desc = (TextView) viewHolder.findViewById(R.id.tv_desc);
            TextView tv_price = (TextView) viewHolder.findViewById(R.id.txt_price);
            TextView txt_comment = (TextView) viewHolder.findViewById(R.id.txt_comment);
            TextView txt_collect_num = (TextView) viewHolder.findViewById(R.id.txt_collect_num);
            LinearLayout root = (LinearLayout) viewHolder.findViewById(R.id.root);
            HorizontalListView list_image = (HorizontalListView) viewHolder.findViewById(R.id.list_image);
            // A null or empty introduction shows as an empty string, not as the text "null".
            tv_desc.setText(StringUtil.isNotEmpty(model.introduction) ? model.introduction : "");
            // Formatting with %s turns the numbers into text; a null value would show as the text
            // "null".
            tv_price.setText(String.format("%s", model.goods_priceStr));
            txt_comment.setText(String.format("%s", model.goodMessageCount));
            txt_collect_num.setText(String.format("%s", model.myCollectionCount));
            // The image strip appears only when there is at least one image. Otherwise it is set
            // to GONE, so a recycled row does not keep showing the images from its previous item.
            if (model.microRefImg != null && model.microRefImg.size() > 0) {
                list_image.setVisibility(View.VISIBLE);
                list_image.setAdapter(new CommonListAdapter<MicroRefImgItem>(mContext, R.layout.item_search_image, model.microRefImg) {
                    @Override
                    public void convert(ListviewViewHolder holder, MicroRefImgItem item, int position) {
                        // default_image serves as both the placeholder and the error image.
                        GlideImageLoader.create(holder.getImageView(R.id.iv_image)).loadImageWithError(item.getFile_url(), R.drawable.default_image, R.drawable.default_image);
                    }
                });
            } else
                list_image.setVisibility(View.GONE);
            // model is final and captured per bind, so each click opens the item bound to that
            // row; the listener is replaced on every bind.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.launchDetail(mContext, model.id, HomeType.其他);
                }
            });
        }
    }


    class OneHolder extends RecyclerView.ViewHolder {
        public OneHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain holder that wraps the item_search_two layout, used whenever holderType is not 1.
     */
    class TwoHolder extends RecyclerView.ViewHolder {
        public TwoHolder(View itemView) {
            super(itemView);
        }
    }
}
