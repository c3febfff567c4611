/*
 * Lists the banks from AccountModel.getBankList and returns the tapped one to the caller. Each row
 * shows a bank's name and logo. Tapping the name sets RESULT_OK with the name under data and the
 * value code under bankType, the keys that AddBankCardInfoActivity reads, and then closes the
 * screen.
 */
package com.ws.wsplus.ui.mine.micron;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.diy.widget.CircularImage;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.bean.mine.BankBean;

import foundation.base.activity.BaseRecyclerViewActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

/**
 * 描述：选择开户行
 */
public class ChooseBankActivity extends BaseRecyclerViewActivity<BankBean> {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("选择开户行");
    }

    @Override
    public void loadListData() {
        AccountModel accountModel = new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    // Banks are read from the response's data array and replace the list only when
                    // filterError passes.
                    ArrayList<BankBean> datas = JSONUtils.getObjectList(JSONUtils.getJSONArray(baseRestApi.responseData, "data", null), BankBean.class);
                    setListData(datas);
                }
            }
        });
        accountModel.getBankList();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_choose_bank));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        BankBean bankBean = (BankBean) item;
        TextView tv_name = (TextView) recycleviewViewHolder.findViewById(R.id.tb_bank_name);
        CircularImage iv_name = (CircularImage) recycleviewViewHolder.findViewById(R.id.iamgeview_view);

        tv_name.setText(bankBean.dictdataName);
        GlideImageLoader.create(iv_name).loadImage(bankBean.imgUrl, R.mipmap.icon_wtd);
        // Only the name text is clickable; tapping the logo returns nothing.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The name becomes the label on the add-card form, while dictdataValue is what
                // gets sent as bank_type when the card is bound.
                intent.putExtra("data", bankBean.dictdataName);
                intent.putExtra("bankType", bankBean.dictdataValue);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
