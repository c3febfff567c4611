/*
 * Shows a paged list of the current user's saved templates and lets the user select one, delete
 * one, or return the selection to the caller. loadListData builds an AddStyleModel whose callback
 * parses the "results" array into AddStyleModel items and passes them to setListData.
 * BindViewHolder draws each row and attaches its click handlers. The one selectedModel field is
 * shared by every row: a tap sets it and redraws the adapter, and goNext reads it to build the
 * result. A successful delete calls loadListData again.
 */
package com.ws.wsplus.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.circle.WsModel;

import foundation.ToastManager;
import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.activity.BaseRecyclerViewActivity;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

/**
 * 经典模版列表
 */
public class AddStyleActivity extends BaseRecyclerViewActivity<AddStyleModel> {

    /**
     * The template the user last tapped, null until a tap. Rows are matched against it by id
     * rather than by reference, so a reloaded row with the same id still shows as selected.
     */
    private AddStyleModel selectedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("经典模版");
        setRightTitle("确定");
        // Assigns the inherited mRecyclerView from this layout's recyclerview view.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

    }

    /**
     * Puts the selected template under "list" in a Bundle, stores that Bundle as the "bundle"
     * extra, and finishes with RESULT_OK. With nothing selected it only shows a toast and the
     * screen stays open.
     */
    @Override
    protected void goNext() {
        super.goNext();
        if (selectedModel != null) {
            Intent data = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("list", selectedModel);
            data.putExtra("bundle", b);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            ToastManager.manager.show("请选择模版");
        }
    }

    /**
     * Requests the page held in the inherited kPage. hideLoading runs before filterError, so the
     * indicator is cleared whether or not the request failed.
     */
    @Override
    public void loadListData() {
        AddStyleModel model = new AddStyleModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi restApi) {
                hideLoading();
                if (ApiHelper.filterError(restApi)) {
                    ArrayList<AddStyleModel> list = JSONUtils.getObjectList(
                            JSONUtils.getJSONArray(restApi.responseData, "results", null), AddStyleModel.class);
                    setListData(list);
                }
            }
        });
        showLoading();
        model.searchTemplate(kPage);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.list_item_style));
    }

    /**
     * Runs on every bind, so the tag grid adapter and both click listeners are rebuilt each time
     * and capture this row's item.
     */
    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType, final Object item) {
        final AddStyleModel addStyleModel = (AddStyleModel) item;
        RecycleviewViewHolder holder = (RecycleviewViewHolder) viewHolder;
        GridView gridTag = (GridView) holder.findViewById(R.id.grid_tag);
        // The tag grid only displays tags; selection is handled by the ll_view listener below.
        gridTag.setClickable(false);
        CommonListAdapter adapter = new CommonListAdapter<WsModel>
                (mContext, R.layout.item_style_tag, addStyleModel.list) {
            @Override
            public void convert(ListviewViewHolder holder, WsModel item, int position) {
                TextView name = (TextView) holder.findViewById(R.id.name);
                name.setText(item.name);

            }
        };
        gridTag.setAdapter(adapter);

        TextView style = (TextView) holder.findViewById(R.id.style);
        style.setText(addStyleModel.name);


        // Only the row whose id equals selectedModel's id shows the check mark, and that row hides
        // its delete control. Every other row, and every row when nothing is selected, shows
        // delete instead. Both visibilities are set in each branch because row views are recycled
        // and would otherwise keep an earlier row's state.
        if (selectedModel == null) {
            holder.setVisible(R.id.img_check, false);
            holder.setVisible(R.id.ll_delete, true);
        } else {
            if (TextUtils.equals(selectedModel.id, addStyleModel.id)) {
                holder.setVisible(R.id.img_check, true);
                holder.setVisible(R.id.ll_delete, false);
            } else {
                holder.setVisible(R.id.img_check, false);
                holder.setVisible(R.id.ll_delete, true);
            }
        }

        LinearLayout ll_view = (LinearLayout) holder.findViewById(R.id.ll_view);
        View ll_delete = holder.findViewById(R.id.ll_delete);

        ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the field changes here. The full redraw is what moves the check mark off
                // the previously selected row.
                selectedModel = addStyleModel;
                AddStyleActivity.this._adapter.notifyDataSetChanged();
            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTemplate(addStyleModel.id);
            }
        });

    }

    /**
     * Sends a delete for the template id. When the parsed response has result "0", it reloads
     * through loadListData, which shows the loading indicator again.
     */
    private void deleteTemplate(String id) {
        AddStyleModel model = new AddStyleModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi restApi) {
                hideLoading();
                if (ApiHelper.filterError(restApi)) {
                    AddStyleModel addStyleModel = JSONUtils.getObject(restApi.responseData, AddStyleModel.class);
                    if (addStyleModel.result.equals("0")) {
                        loadListData();
                    }
                }
            }
        });
        showLoading();
        model.delete(id);
    }
}
