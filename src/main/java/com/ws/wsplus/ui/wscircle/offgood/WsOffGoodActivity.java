/*
 * Hosts the off-goods list fragment under a toolbar whose right side shows the chosen category and
 * a search icon. The category picker is started for result with MAIN_BUSINESS_TYPE.
 * onActivityResult reads the chosen model and posts it as an OffGoodEvent, which the fragment
 * handles by reloading; the activity never calls the fragment directly. The two bottom buttons
 * open the user's own goods and the publish screen.
 */
package com.ws.wsplus.ui.wscircle.offgood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.event.OffGoodEvent;
import com.ws.wsplus.ui.publish.MainBusinessTypeActivity;
import com.ws.wsplus.ui.publish.MainBusinessTypeModel;
import com.ws.wsplus.ui.publish.PublishOffGoodActivity;
import com.ws.wsplus.ui.wscircle.SearchActivity;

import foundation.base.activity.BaseActivity;
import foundation.helper.UIHelper;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;

public class WsOffGoodActivity extends BaseActivity {

    @InjectView(id = R.id.ll_my_good,click = true )
    private LinearLayout ll_my_good;
    @InjectView(id = R.id.ll_publish,click = true )
    private LinearLayout ll_publish;

    /**
     * Request code that ties the picker's result back to the branch in onActivityResult.
     */
    static final int MAIN_BUSINESS_TYPE = 103;

    private String categoryId;

    private OffGoodFragment offGoodFragment;

    @Override
    protected View onCreateContentView() {

        return inflateContentView(R.layout.activity_ws_off_good);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("微甩货");
        setRightTitlev("全部");
        setRightImage(R.mipmap.icon_yuan_search);
        // A new fragment is created on every onCreate, and replace swaps out any fragment already
        // in fram_content.
        offGoodFragment = new OffGoodFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.fram_content,offGoodFragment)
                .commitAllowingStateLoss();
    }
    @Override
    protected void goNext() {
        super.goNext();
        UIHelper.startActivity(this, SearchActivity.class);

    }

    @Override
    protected void category() {
        super.category();
        MainBusinessTypeActivity.launch(this, MAIN_BUSINESS_TYPE,"");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_my_good:
                readyGo(MyOffGoodActivity.class);
                break;
            case R.id.ll_publish:
                PublishOffGoodActivity.launch(this,"");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current filter and title as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == MAIN_BUSINESS_TYPE) {
            Bundle bundle = data.getBundleExtra("bundle");
            MainBusinessTypeModel categoryModel = (MainBusinessTypeModel) bundle.getSerializable("model");
            categoryId = categoryModel.id;
            // Both branches post the same event and differ only in the title: "search" resets it
            // to the all label, any other id shows the category name.
            if (categoryId.equals("search")) {
                EventBus.getDefault().post(new OffGoodEvent(categoryId));
                setRightTitlev("全部");
            } else {
                EventBus.getDefault().post(new OffGoodEvent(categoryId));
                setRightTitlev(categoryModel.category1Name);
            }
        }
    }
}
