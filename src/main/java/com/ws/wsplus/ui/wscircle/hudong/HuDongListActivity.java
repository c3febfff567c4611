/*
 * Hosts a 互动列表-mode HuDongFragment and lets the user filter it by category. goNext opens
 * MainBusinessTypeActivity for a result. onActivityResult reads the picked model and posts its id
 * as a HuDongEventType, which the fragment handles by reloading page 1 with that filter. The two
 * bottom buttons open MyHuDongActivity and PublishHuDongActivity.
 */
package com.ws.wsplus.ui.wscircle.hudong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.event.HuDongEventType;
import com.ws.wsplus.enums.HudongType;
import com.ws.wsplus.ui.publish.MainBusinessTypeActivity;
import com.ws.wsplus.ui.publish.MainBusinessTypeModel;
import com.ws.wsplus.ui.publish.PublishHuDongActivity;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;

public class HuDongListActivity extends BaseActivity {

    /**
     * Request code for the category picker. onActivityResult acts only on results with this code.
     */
    static final int MAIN_BUSINESS_TYPE = 103;
    private String categoryId;
    @InjectView(id = R.id.ll_my_good, click = true)
    private LinearLayout ll_my_good;
    @InjectView(id = R.id.ll_publish, click = true)
    private LinearLayout ll_publish;
    private HuDongFragment huDongFragment;

    @Override
    protected View onCreateContentView() {
        return this.inflateContentView(R.layout.activity_ws_hu_dong);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("微互动");
        showBack();
        this.setRightTitle("全部");
        huDongFragment = HuDongFragment.getNewInstance(HudongType.互动列表);
        this.replaceFragment(R.id.fram_content, huDongFragment);
    }

    @Override
    protected void goNext() {
        super.goNext();
        // Starts the category picker under MAIN_BUSINESS_TYPE, and its choice comes back in
        // onActivityResult.
        MainBusinessTypeActivity.launch(this, MAIN_BUSINESS_TYPE, "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.ll_my_good:
                readyGo(MyHuDongActivity.class);
                break;
            case R.id.ll_publish:
                readyGo(PublishHuDongActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. A RESULT_OK result must carry a "bundle" extra
        // holding a "model", or the lines below throw.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case MAIN_BUSINESS_TYPE:
                Bundle bundle = data.getBundleExtra("bundle");
                MainBusinessTypeModel model = (MainBusinessTypeModel) bundle.getSerializable("model");
                categoryId = model.id;
                // Both branches post the same event, and the fragment turns "search" into an empty
                // filter. Only the title differs: "search" puts back the all-categories title set
                // in onCreate, and any other id shows category1Name.
                if(categoryId.equals("search")){
                    EventBus.getDefault().post(new HuDongEventType(categoryId));
                    this.setRightTitle("全部");
                }else {
                    EventBus.getDefault().post(new HuDongEventType(categoryId));
                    this.setRightTitle(model.category1Name);
                }
                break;
        }
    }
}
