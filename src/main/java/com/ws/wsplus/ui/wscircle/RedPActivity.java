/*
 * Shows a business's red packet. The BusinessModel arrives as the "data" intent extra; onCreate
 * adds a back button and title, then setData fills the avatar, nickname and amount from it.
 */
package com.ws.wsplus.ui.wscircle;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.circle.BusinessModel;
import com.ws.wsplus.bean.circle.RedPMode;
import com.ws.wsplus.utils.DividerItemDecoration;

import foundation.base.activity.BaseActivity;
import foundation.imageloder.GlideImageLoader;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class RedPActivity  extends BaseActivity{

    /**
     * Filled from the intent extra "data"; setData leaves the views untouched when it is null.
     */
    @InjectBundleExtra(key = "data")
    private BusinessModel businessModel;

    @InjectView
    private ImageView iv_header;
    @InjectView
    private TextView tv_name;
    @InjectView
    private TextView tv_money;
    @InjectView(id = R.id.recyclerView_show_redp)
    RecyclerView mRecyclerView;
    private ArrayList<RedPMode> redModes;
    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_show_redp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("吸引红包");
        setData();
    }

    /**
     * With a model but no red packet the amount reads "0.00"; otherwise the packet's preformatted
     * redPriceStr is shown. The avatar falls back to the default portrait drawable.
     */
    private void setData() {
        if(businessModel!=null){
            GlideImageLoader.create(iv_header).loadImage(businessModel.head_img_url, R.drawable.rc_default_portrait);
            tv_name.setText(businessModel.nickname);
            if(businessModel.redPacket!=null){
                tv_money.setText(businessModel.redPacket.redPriceStr);
            }else {
                tv_money.setText("0.00");
            }
        }
    }

    /**
     * Sets up a vertical divided list and fills redModes with five identical sample entries.
     */
    private void initData(){
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        redModes = new ArrayList<>();
        for (int i = 0;i<5;i++){
            RedPMode bean = new RedPMode();
            bean.setmPrice("1.98元");
            bean.setmTime("06-17 16:00");
            bean.setmUserName("示例用户");
            bean.setmUri("aaa");
            redModes.add(bean);
        }
    }


    private void loadData(ArrayList<RedPMode> redModes) {
    }

}
