/*
 * Hosts WsPhotoFragment for the user_id extra that launch puts in the Intent, under the album
 * title, with a search icon on the right. Tapping the icon opens SearchActivity for a result, and
 * a non-empty tag returned with the expected codes is handed to the fragment as a filter. Back
 * first gives the fragment the chance to clear that filter, and the activity finishes only when
 * there was none.
 */
package com.ws.wsplus.ui.mine.wsphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.bean.login.UserBean;
import com.ws.wsplus.ui.wscircle.SearchActivity;

import foundation.base.activity.BaseActivity;
import foundation.helper.UIHelper;
import foundation.util.StringUtil;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;

public class WsPhotoListActivity extends BaseActivity implements BaseActivity.OnBackListener {

    @InjectBundleExtra(key = "user_id")
    private String user_id;
    /**
     * A search result is acted on only when both this request code and RESULTCODE match.
     */
    private int REQUESTCODE = 1024;
    private int RESULTCODE = 4021;
    private UserBean user;
    private WsPhotoFragment wsPhotoFragment;
    @InjectView(id = R.id.head)
    ImageView mUserHead;
    @InjectView(id = R.id.txt_user_name)
    TextView mTxtUserName;
    @InjectView(id = R.id.txt_signature)
    TextView mTxtSignature;
    @InjectView(id = R.id.iv_real_name)
    ImageView iv_real_name;
    @InjectView(id = R.id.iv_security)
    ImageView iv_security;
    @InjectView(id = R.id.iv_back)
    ImageView iv_back;


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_ws_photo_list);
    }

    public static void launch(Context context, String user_id) {
        Intent intent = new Intent(context, WsPhotoListActivity.class);
        intent.putExtra("user_id", user_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAcBack(this);
        setTitle("微相册");
        setRightImage(R.mipmap.icon_yuan_search);

        // user_id is the value launch stored under "user_id" and is passed on unchanged.
        wsPhotoFragment = WsPhotoFragment.getNewInstance(user_id);
        replaceFragment(R.id.fram_content, wsPhotoFragment);
    }

    @Override
    protected void goNext() {
        super.goNext();
        // "photolist" is passed to SearchActivity alongside the request code.
        UIHelper.startActivityForResult(this, SearchActivity.class, REQUESTCODE, "photolist");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            // The tag is read from the "data" extra; the returned Intent is expected to be
            // non-null whenever the codes match.
            String tabname = data.getStringExtra("data");
            if (StringUtil.isNotEmpty(tabname)) {
                wsPhotoFragment.setTabname(tabname);
            }

        }
    }

    @Override
    public void backListener() {
        // When no fragment exists the back press does nothing; otherwise the activity finishes
        // only when setBack reports there was no filter to clear.
        if (wsPhotoFragment != null) {
            if (!wsPhotoFragment.setBack()) {
                finish();
            }
        }

    }

}
