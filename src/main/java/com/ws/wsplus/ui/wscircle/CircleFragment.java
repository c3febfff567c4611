/*
 * Shows the circle home page, with a city label, search and publish buttons, and a radio group
 * that swaps a business circle or a friend circle fragment into layout_fragment. The business
 * circle is shown first, and the friend circle is only created the first time its radio button is
 * checked. Both child fragments are kept in fields and reused on later switches. The current city
 * comes from either the CityActivity result or an UpdateCityEvent on the EventBus. Either path
 * updates the label and cityId, then calls updateDate to push the id into whichever children
 * exist.
 */
package com.ws.wsplus.ui.wscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.rongcloud.im.ui.circle.BusinessCircleFragment;
import cn.rongcloud.im.ui.circle.FriendCircleFragment;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.bean.event.UpdateCityEvent;
import com.ws.wsplus.commom.view.BaseFragment;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.ui.city.CityActivity;
import com.ws.wsplus.ui.publish.PublishActivity;

import foundation.helper.UIHelper;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Links the CityActivity launch in onClick to the check in onActivityResult, so results for
     * any other request code are ignored here.
     */
    private static final int REQUEST_CODE_CITY = 100;
    @InjectView(id = R.id.radio_group)
    private RadioGroup radioGroup;
    @InjectView(click = true,id = R.id.tv_select_city)
    private TextView mTxtSelectCity;

    private FriendCircleFragment friendCircleFragment;//微友圈
    private BusinessCircleFragment businessCircleFragment;// 微商圈
    /**
     * Last selected city id, pushed into the child fragments by updateDate; it stays null until a
     * city is picked or an UpdateCityEvent arrives.
     */
    public String cityId;


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_circle_main);
    }

    /**
     * Runs on the main thread because it writes to a view. The label comes from event.city, but
     * the id is read from WxAppContext.getLocationId() rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCity(UpdateCityEvent event){
        if(event!=null){
            cityId = WxAppContext.getLocationId();
            mTxtSelectCity.setText(event.city);
            updateDate();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive only while the fragment
        // is alive.
        EventBus.getDefault().register(this);
        findView(R.id.img_search).setOnClickListener(this);
        findView(R.id.fab).setOnClickListener(this);
        // TextUtils.isEmpty treats null as empty, so a missing stored location also shows the "全国"
        // fallback.
        mTxtSelectCity.setText(TextUtils.isEmpty(WxAppContext.getLocation())?"全国":WxAppContext.getLocation());
        radioGroup.setOnCheckedChangeListener(this);
        businessCircleFragment = BusinessCircleFragment.getBusinessCircleFragment(HomeType.微商圈);
        replaceFragment(R.id.layout_fragment,businessCircleFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_search://搜索
                UIHelper.startActivity(getActivity(),SearchActivity.class);
                break;
            case R.id.fab://发布
                UIHelper.startActivity(getActivity(),PublishActivity.class);
                break;
            case R.id.tv_select_city://选择城市
                startActivityForResult(new Intent(getContext(), CityActivity.class), REQUEST_CODE_CITY);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each child is created at most once and reused, so switching back shows the same instance
        // instead of a fresh one.
        if(checkedId == R.id.radio_ws){
            if(businessCircleFragment == null){
                businessCircleFragment = BusinessCircleFragment.getBusinessCircleFragment(HomeType.微商圈);
            }
            replaceFragment(R.id.layout_fragment,businessCircleFragment);
        }else if(checkedId == R.id.radio_wy){
            if(friendCircleFragment == null){
                friendCircleFragment = FriendCircleFragment.getFriendCircleFragment(HomeType.微友圈);
            }
            replaceFragment(R.id.layout_fragment, friendCircleFragment);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the name and id extras are written to WxAppContext before the label and children
        // are refreshed, so the choice persists beyond this fragment.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_CITY) {
            String cityName = data.getStringExtra("cityName");
            cityId = data.getStringExtra("id");
            WxAppContext.setLocation(cityName);
            WxAppContext.setCityId(cityId);
            mTxtSelectCity.setText(cityName);
            updateDate();
        }
    }

    /**
     * Only children that were already created receive the id, and a null cityId is passed on
     * unchanged.
     */
    private void updateDate() {
        if(businessCircleFragment!=null){
            businessCircleFragment.updateCityId(cityId);
        }
        if(friendCircleFragment!=null){
            friendCircleFragment.updateCityId(cityId);
        }
    }
}
