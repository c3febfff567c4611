/*
 * Shows a user's profile (nickname, signature, avatar, three status badges, main business, city
 * and account) and lets the current user edit it. Each onResume fetches the profile through
 * UserModel and initView binds it to the views. Edits come from an inline input dialog or from
 * child screens started for a result. onActivityResult routes each result by request code to
 * pushData, which posts one key/value pair and, on success, mirrors it on screen through
 * setLocalView. A new avatar goes through the image selector and a multipart upload in addHead.
 * When another user's id is passed in, onClick ignores every click, so the page is read-only.
 */
package com.ws.wsplus.ui.mine.userinfo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.httputil.XHttpRequest;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.ui.city.CityActivity;
import com.ws.wsplus.ui.mine.MineAddressActivity;
import com.ws.wsplus.ui.publish.MainBusinessTypeActivity;
import com.ws.wsplus.ui.publish.MainBusinessTypeModel;
import com.ws.wsplus.utils.ImageLoadUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;

import java.io.File;
import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineInfoActivity  extends BaseActivity {
    @InjectView(id = R.id.ll_security,click = true)
    LinearLayout ll_security;

    @InjectView(id = R.id.ll_name,click = true)
    LinearLayout ll_name;

    @InjectView(id = R.id.qiam)
    TextView t_qiam;

    @InjectView(id = R.id.ll_qiam,click = true)
    LinearLayout ll_qiam;

    @InjectView(id = R.id.ll_number,click = true)
    LinearLayout ll_number;

    @InjectView(id = R.id.ll_address,click = true)
    LinearLayout ll_address;

    @InjectView(id = R.id.ll_main_business,click = true)
    LinearLayout ll_main_business;

    @InjectView(id = R.id.ll_area,click = true)
    LinearLayout ll_area;

    @InjectView(id = R.id.ll_supplier,click = true)
    LinearLayout ll_supplier;

    @InjectView(id = R.id.tv_wx_account)
    TextView tv_wx_account;

    @InjectView(id = R.id.tv_city)
    TextView tv_city;

    @InjectView(id = R.id.tv_name)
    TextView tv_name;

    @InjectView(id = R.id.tv_erweima,click = true)
    LinearLayout tv_erweima;

    @InjectView(id = R.id.iv_shi)
    ImageView iv_shi;

    @InjectView(id = R.id.iv_bao)
    ImageView iv_bao;

    @InjectView(id = R.id.iv_tui)
    ImageView iv_tui;

    @InjectView(id = R.id.ll_head,click = true)
    LinearLayout ll_head;

    @InjectView(id = R.id.tv_main_business)
    TextView tv_main_business;

    @InjectView(id = R.id.head)
    ImageView head;
    /**
     * Display name of the chosen main business. The update sends only the category id, so
     * setLocalView shows this stored name once that update succeeds.
     */
    private String mainBusinessName;
    //返回微商账号信息
    private static final int REQUEST_WX_ACCOUTN_NAME = 100;
    /**
     * Request codes are matched in onActivityResult and must stay distinct from each other and
     * from REQUEST_CODE (123).
     */
    private static final int REQUEST_SECURITY = 101;
    private static final int REQUEST_MAIN_BUSINESS = 102;
    private static final int REQUEST_CODE_CITY = 103;
    /**
     * Last profile parsed from the server. It is null until the first successful fetch and is
     * handed unchanged to TransSecurityActivity.
     */
    private UserModel userData;


    /**
     * Taken from the "userid" intent extra on every fetch; empty or absent means the signed-in
     * user's own profile.
     */
    private String userid;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人资料");
        showBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the profile each time the screen returns
        // to the foreground, including after any child screen closes.
        getUserInfo();
    }

    private void getUserInfo() {
        UserModel userModel = new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // Only responses that filterError accepts are parsed and bound; on failure the
                // views keep their previous content.
                if (ApiHelper.filterError(baseRestApi)){
                    userData = JSONUtils.getObject(baseRestApi.responseData, UserModel.class);
                    initView(userData);
                }
            }
        });
        userid = getIntent().getStringExtra("userid");
        // With no id the current user's profile is requested, otherwise the profile of the given
        // id.
        if(TextUtils.isEmpty(userid)){
            userModel.getUserInfo();
        }else {
            userModel.getUserInfoById(userid);
        }
    }

    /**
     * A null model leaves every view unchanged. Each badge lights up only for the exact string
     * "1001"; any other value, including null, gets the gray icon. For example, realname_type
     * "1001" shows tip_shi, while "1002" or null shows tip_shi_gray.
     */
    public void initView(UserModel userModel) {
        if (userModel != null) {
            tv_name.setText(userModel.nickname);
            t_qiam.setText(userModel.signature);
            GlideImageLoader.create(head).loadCircleImage(userModel.head_img_url, R.mipmap.icon_wtd);

            String realType = userModel.realname_type;
            String securityType = userModel.sec_transaction_type;
            String returnType = userModel.return_type;

            if (TextUtils.equals(realType, "1001")) {
                iv_shi.setBackgroundResource(R.mipmap.tip_shi);
            } else {
                iv_shi.setBackgroundResource(R.mipmap.tip_shi_gray);
            }

            if (TextUtils.equals(securityType, "1001")) {
                iv_bao.setBackgroundResource(R.mipmap.tip_bao);
            } else {
                iv_bao.setBackgroundResource(R.mipmap.tip_bao_gray);
            }

            if (TextUtils.equals(returnType, "1001")) {
                iv_tui.setBackgroundResource(R.mipmap.tip_tui);
            } else {
                iv_tui.setBackgroundResource(R.mipmap.tip_tui_gray);
            }
            // An empty or null category name is shown as an empty string.
            tv_main_business.setText(TextUtils.isEmpty(userModel.category1_name) ? "" : userModel.category1_name);
            tv_city.setText(userModel.address);
            /**
             * 微商账号
             */

            tv_wx_account.setText(TextUtils.isEmpty(userModel.ws_account)?"":userModel.ws_account);

        }
    }

    /**
     * Builds {"id": current user id, key: value} and posts it to UPDATE_USER_INFO. The id always
     * comes from WxAppContext, not from the "userid" extra. On success the response body is only
     * logged, never inspected, before the local view is updated.
     */
    private void pushData(final String key, final String value) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", WxAppContext.getInstance().getCurrentUserId());
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XHttpRequest.doPostRequest(jsonObject, SeverUrl.UPDATE_USER_INFO, "user", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NLog.e("onSuccess", result);
                LoadDialog.dismiss(MineInfoActivity.this);
                // The screen changes only after the request succeeds; an error or a cancel leaves
                // the displayed value as it was.
                setLocalView(key,value);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NLog.e("onError", ex.toString());
                LoadDialog.dismiss(MineInfoActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                NLog.e("onCancelled", cex.toString());
                LoadDialog.dismiss(MineInfoActivity.this);
            }

            @Override
            public void onFinished() {
                NLog.e("onFinished", "onFinished");
            }
        });
    }

    /**
     * Handles four keys; any other key, such as "address", changes nothing here. For
     * "category1_id" the pushed value is an id, so the stored mainBusinessName is shown instead.
     */
    private void setLocalView(String key, String value) {
        switch (key){
            case "nickname":
                tv_name.setText(value);
                break;
            case "ws_account":
                tv_wx_account.setText(value);
                break;
            case "category1_id":
                tv_main_business.setText(mainBusinessName);
                break;
            case "signature":
                t_qiam.setText(value);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When a different user's id was passed in, this returns right after super.onClick, so no
        // edit action runs. Opening one's own id still allows editing.
        if(!TextUtils.isEmpty(userid) && !userid.equals(WxAppContext.getInstance().getCurrentUserId())){
            return;
        }
        switch (v.getId()){
            case R.id.ll_security:
                Intent intent = new Intent(this,TransSecurityActivity.class);
                // Passes the last fetched profile, which is null if no fetch has succeeded yet.
                intent.putExtra("userData",userData);
                startActivityForResult(intent,REQUEST_SECURITY);

                break;
            case R.id.ll_name:
                // The third argument is the server field name that pushData later sends.
                showInputDialog("昵称","请输入昵称","nickname");
                break;

            case R.id.ll_qiam:
                showInputDialog("签名","请输入签名","signature");
                break;

            case R.id.ll_number:
                startActivityForResult(new Intent(this,MineNumberActivity.class),REQUEST_WX_ACCOUTN_NAME);

                break;
            case R.id.ll_address: //账号地址
                readyGo(MineAddressActivity.class);
                break;

            case R.id.ll_main_business:
                // The chosen business comes back under REQUEST_MAIN_BUSINESS as a serialized model
                // inside a "bundle" extra.
                MainBusinessTypeActivity.launch(this,REQUEST_MAIN_BUSINESS,"publish");

                break;
            case R.id.ll_area:
                startActivityForResult(new Intent(this,CityActivity.class),REQUEST_CODE_CITY);

                break;
            case R.id.ll_supplier:
                ToastManager.manager.show("接口没有提交供货身份的字段");
                break;
            case R.id.ll_head:

                // Allows one image of at least 100000 bytes, offers the camera and preselects the
                // previous choice held in mResults. The result arrives under REQUEST_CODE.
                Intent selectorIntent = new Intent(this, ImagesSelectorActivity.class);
                // set maximum selectable image number
                int maxNumber = 1;
                selectorIntent.putExtra("selector_max_image_number", maxNumber);
                selectorIntent.putExtra("selector_min_image_size", 100000);  //100kb
                // option: show camera or not
                selectorIntent.putExtra("selector_show_camera", true);
                // option: initial selected images list
                selectorIntent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                startActivityForResult(selectorIntent, REQUEST_CODE);
            break;

        }
    }

    /**
     * Shows a full-width input dialog titled name, with the given hint. Confirm sends the trimmed
     * text under key through pushData; cancel sends nothing.
     */
    public void showInputDialog(final String name, final String hint, final String key ) {
        final Dialog dialog = new Dialog(mContext, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_input_style2);

        dialog.show();
        // The window attributes are read after show() and then applied with
        // onWindowAttributesChanged to widen the dialog to the parent's width.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        lp.horizontalMargin = 30;

        dialog.onWindowAttributesChanged(lp);
        final TextView title = (TextView) dialog.findViewById(R.id.t_title);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancle1);
        TextView confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        final EditText inputStyle = (EditText) dialog.findViewById(R.id.et_input_style);

        inputStyle.setHint(hint);
        title.setText(name+"");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, and an empty result is still sent to the server.
                String inputText = inputStyle.getText().toString().trim();
                dialog.dismiss();
                pushData(key, inputText);
            }
        });
    }

    /**
     * Request code for the image selector; it is handled in the same switch as the other request
     * codes.
     */
    private static final int REQUEST_CODE = 123;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Paths returned by the selector last time, fed back as the initial selection. Each selector
     * result replaces this list.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    private Uri mSavedPicUri;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NLog.e("onActivityResult");
        switch (requestCode){
            case REQUEST_WX_ACCOUTN_NAME:
                if(data!=null){
                    String name = data.getStringExtra("NAME");
                    if(name!=null){
                        // The account view is set at once and set again by setLocalView when the
                        // update succeeds.
                        tv_wx_account.setText(name);
                        pushData("ws_account",name);
                    }
                }
                break;
            case REQUEST_SECURITY:
                if(data!=null){
                    // A security result causes a full refetch instead of a single-field update.
                    getUserInfo();
                }
                break;
            case REQUEST_MAIN_BUSINESS://主营项目
                if(data!=null){
                    // Expects a "bundle" extra holding a Serializable under "model".
                    Bundle b = data.getBundleExtra("bundle");
                    MainBusinessTypeModel businessTypeModel = (MainBusinessTypeModel) b.getSerializable("model");
                    if(businessTypeModel!=null){
                        pushData("category1_id",businessTypeModel.id);
                        // The name is stored here so that setLocalView, which runs later from the
                        // request callback, can display it.
                        mainBusinessName = businessTypeModel.category1Name;
                    }
                }
                break;
            case REQUEST_CODE_CITY:
                if(data!=null){
                    String cityName = data.getStringExtra("cityName");
                    // The city is shown before the server answers; setLocalView has no "address"
                    // case, so a failed update leaves the new city on screen.
                    tv_city.setText(cityName);
                    pushData("address",cityName);
                }
                break;
            case REQUEST_CODE:
                if(data!=null){
                    mResults = data.getStringArrayListExtra("selector_results");


                    // Only the first path is uploaded, which matches the selector's limit of one
                    // image.
                    if(mResults!=null&&mResults.size()>0){
                        addHead(mResults.get(0));
                    }
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the loading dialog and posts the file as multipart field "file", with the current user
     * id as a query parameter. onFinished dismisses the dialog on every outcome, and onError also
     * shows the exception text as a toast.
     */
    private void addHead(final String path){
        NLog.e("path:"+path);
        LoadDialog.show(this);
        File file = new File(path);
        RequestParams params = new RequestParams("http://api.example/app/changeImg?id="+WxAppContext.getInstance().getCurrentUserId());
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        NLog.e("rew:"+params.toString());
        try {
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String responseString) {
                    try {


                        JSONObject jsonObject = new JSONObject(responseString);
                        // optInt returns 0 when "result" is missing, so a response without that
                        // field counts as a success.
                        int result = jsonObject.optInt("result");
                        if(result==0){
                            ToastManager.manager.show("上传成功");
                            // On success the avatar is redrawn from the local file at 100x100
                            // rather than reloaded from the server.
                            ImageLoadUtils.getInstance().loadImage(head,path,100,100);
                            LoadDialog.dismiss(MineInfoActivity.this);
                        }else {
                            LoadDialog.dismiss(MineInfoActivity.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    NToast.shortToast(MineInfoActivity.this, ex.toString());
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }
                @Override
                public void onFinished() {
                    LoadDialog.dismiss(MineInfoActivity.this);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    /**
     * Single-method callback that hands back a String through getRs.
     */
    public interface sscalback {

        void getRs(String s);


    }

}
