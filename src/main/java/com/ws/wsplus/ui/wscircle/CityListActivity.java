/*
 * Shows the stored location on a city list screen and closes when the title back image is tapped.
 */
package com.ws.wsplus.ui.wscircle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.utils.StringUtils;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;

public class CityListActivity extends BaseActivity {

    @InjectView(id = R.id.tv_location)
    TextView tv_location;
    @InjectView(id = R.id.iv_title_back, click = true)
    ImageView img_back;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_city_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        if (!StringUtils.isEmpty(WxAppContext.city)) {
            // Drops the last character of the stored city. For example, a six-character value
            // shows its first five. The empty check comes first because substring(0, -1) on an
            // empty string would throw.
            tv_location.setText(WxAppContext.city.substring(0, WxAppContext.city.length() - 1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
        }
    }
}
