/*
 * Shows a paged list of account records grouped by month. Each page comes from
 * AccountModel.searchAccountList(kPage, type), and its "results" array is parsed into Results
 * rows. Each row shows the month and its total, labelled as income when type is 1 and as expense
 * otherwise. Below that, a nested RecyclerView lists the month's MList entries. The type is stored
 * in the arguments by getInstance and read back in onAttach.
 */
package com.ws.wsplus.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.ui.mine.bean.AccountRecordBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 账户记录
 */

public class AccountRecordFragment extends BaseRefreshFragment<AccountRecordBean.Results> {

    /**
     * 1 selects income labels; any other value selects expense labels.
     */
    private int type;

    /**
     * Overwritten on every bind, so it only refers to the adapter of the month bound most
     * recently.
     */
    CommonAdapter<AccountRecordBean.MList> commonAdapter = null;

    public static AccountRecordFragment getInstance(int type) {
        AccountRecordFragment fragment = new AccountRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach, before any list load, so searchAccountList gets the type. This needs
        // the arguments that getInstance sets.
        type = getArguments().getInt("type");
    }

    @Override
    public void loadListData() {
        new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // Data is parsed only when filterError passes; a failed response leaves the list
                // untouched.
                if (ApiHelper.filterError(baseRestApi)) {
                    try {
                        // getJSONArray throws when "results" is missing; the exception is caught
                        // and no data is set.
                        ArrayList<AccountRecordBean.Results> resultsList = JSONUtils.getObjectList(baseRestApi.responseData.getJSONArray("results"), AccountRecordBean.Results.class);
                        setListData(resultsList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).searchAccountList(kPage, type);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_account_record1));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object data) {
        RecycleviewViewHolder myholder = (RecycleviewViewHolder) holder;
        final AccountRecordBean.Results results = (AccountRecordBean.Results) data;

        TextView tvMonth = (TextView) myholder.findViewById(R.id.tv_view);
        TextView tvSum = (TextView) myholder.findViewById(R.id.tv_view2);

        tvMonth.setText(results.month);
        if (type == 1) {
            tvSum.setText("本月总收入：" + results.sumMoney);
        } else {
            tvSum.setText("本月总支出：" + results.sumMoney);
        }
        RecyclerView recyclerView = (RecyclerView) myholder.findViewById(R.id.recy);
        // 每个月份使用自己的记录列表
        commonAdapter = new CommonAdapter<AccountRecordBean.MList>(getActivity(), R.layout.item_account_record, results.list) {
            @Override
            protected void convert(ViewHolder viewHolder, AccountRecordBean.MList record, int position) {
                viewHolder.setText(R.id.tv_record_type, record.typeStr);
                viewHolder.setText(R.id.tv_date, record.create_time);
                viewHolder.setText(R.id.tv_money, record.moneyStr);
            }
        };

        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
