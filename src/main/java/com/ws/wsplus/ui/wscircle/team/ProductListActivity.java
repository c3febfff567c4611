/*
 * Holds a ProductFragment for one team and gives it the operate flag and group id from its intent
 * extras. The two launch methods put the same extras, and only the Activity overload starts the
 * screen for a result. Results that arrive here are passed on to the fragment, which reloads its
 * list on RESULT_OK.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ws.wsplus.R;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectBundleExtra;

/**
 * 界面描述：商品列表
 */
public class ProductListActivity extends BaseActivity {

    @InjectBundleExtra(key = "operate")
    private boolean operate;//操作权限
    @InjectBundleExtra(key = "groupId")
    private String groupId;//团队id
    private ProductFragment productFragment;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_my_hudong);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("产品代表");
        // operate and groupId are read only after super.onCreate has returned.
        productFragment = ProductFragment.getNewInstance(operate,groupId);
        replaceFragment(R.id.fram_content, productFragment);
    }

    /**
     * Starts the screen for a result, so the caller's onActivityResult gets this screen's outcome
     * under requestCode.
     */
    public static void launch(Activity context,String groupId,boolean operate,int requestCode) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("groupId",groupId);
        intent.putExtra("operate",operate);
        context.startActivityForResult(intent,requestCode);
    }

    public static void launch(Context context,String groupId,boolean operate) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("groupId",groupId);
        intent.putExtra("operate",operate);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded as is, and the fragment decides by resultCode alone whether to
        // refresh.
        if(productFragment!=null){
            productFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
