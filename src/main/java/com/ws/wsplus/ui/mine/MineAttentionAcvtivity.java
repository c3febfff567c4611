/*
 * Shows a fixed list of eight blank MineAttentionModel rows in a RecyclerView using
 * item_mine_attention. The adapter's convert binds nothing, so each row shows its layout as
 * designed. The title back button closes the screen.
 */
package com.ws.wsplus.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.MineAttentionModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;

public class MineAttentionAcvtivity extends BaseActivity{
    @InjectView(id = R.id.listView)
    RecyclerView mListView;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_attention);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The rows are eight freshly built models, and no request is made.
        List<MineAttentionModel> mDataList=new ArrayList<>();
        for (int i=0;i<8;i++)
        {
            mDataList.add(new MineAttentionModel());
        }
        loadData(mDataList);
    }

    private void initView(){
        // Without a layout manager the RecyclerView would lay out no rows at all.
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setFocusable(false);
        // The back button uses this activity as its listener, and onClick finishes only for that
        // id.
        findViewById(R.id.iv_title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_title_back){
            finish();
        }
    }
    private  void loadData(List<MineAttentionModel> mDataList){
        // convert is left empty, so the data objects never reach the views.
        CommonAdapter<MineAttentionModel> commonAdapter = new CommonAdapter<MineAttentionModel>(this,R.layout.item_mine_attention,mDataList) {
            @Override
            protected void convert(ViewHolder holder, MineAttentionModel mMineAttentionModel, int position) {

            }
        };
        mListView.setAdapter(commonAdapter);
    }
}
