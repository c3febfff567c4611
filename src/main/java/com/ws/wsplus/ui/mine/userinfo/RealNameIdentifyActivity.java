/*
 * Runs the real-name identity screen: the user enters a name and ID number and picks three photos
 * (card front, card back, holding the card), and each photo is uploaded as soon as it is picked.
 * onClick sets picType and opens a one-image selector. onActivityResult previews the pick, stores
 * its local path in the matching upload_* field and calls uploadFiles, which compresses and posts
 * the image off the UI thread and stores the returned server path in the matching *_url field.
 * checkData needs both text fields and all three server paths before pushData sends the user
 * update with realname_type "1002". For a userData status of "1001" or "1002", initView shows the
 * saved data read-only and hides the confirm button.
 */
package com.ws.wsplus.ui.mine.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.utils.PictureUtil;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.commom.utils.LogUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.imageloder.GlideImageLoader;
import foundation.log.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

public class RealNameIdentifyActivity extends BaseActivity {

    @InjectView(id = R.id.et_real_name)
    EditText et_real_name;
    @InjectView(id = R.id.et_card_num)
    EditText et_card_num;
    @InjectView(click = true, id = R.id.rel_face)
    RelativeLayout rel_face;
    @InjectView(click = true, id = R.id.rel_back)
    RelativeLayout rel_back;
    @InjectView(click = true, id = R.id.rel_hold)
    RelativeLayout rel_hold;
    @InjectView(click = true, id = R.id.tv_confirm)
    TextView tv_confirm;

    @InjectView(id = R.id.iv_face)
    ImageView iv_face;
    @InjectView(id = R.id.iv_back)
    ImageView iv_back;
    @InjectView(id = R.id.iv_hold)
    ImageView iv_hold;

    @InjectView(id = R.id.tv_submit)
    TextView tv_submit;
    @InjectView(id = R.id.tv_success)
    TextView tv_success;
    @InjectView(id = R.id.tv_check)
    TextView tv_check;

    /**
     * Request code for the image selector; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Set by onClick just before the selector opens (1 card front, 2 card back, 3 holding the
     * card) and read by onActivityResult to route the pick to a slot. Because it is one field,
     * only the most recent tap counts.
     */
    private int picType;//标志现在选择的是哪一种证件照片.

    @InjectBundleExtra(key = "userData")
    private UserModel userData;

    /**
     * Server paths returned by uploadFiles. checkData requires all three to be non-empty, and
     * pushData sends them.
     */
    private String idcard_positive_url;
    private String idcard_back_url;
    private String hold_idcard_url;
    /**
     * Local paths of the latest picks. uploadFiles compares its filePath with these to choose
     * which server path to fill. If the same file is picked for two slots, the first match in the
     * order front, back, hold wins.
     */
    private String upload_idcard_positive_url;
    private String upload_idcard_back_url;
    private String upload_hold_idcard_url;

    /**
     * Incremented once for each upload whose reply has result 0.
     */
    private int uploadIndex;//已上传成功的图片数量.

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_real_name_identify);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("实名认证");
        initView();
    }

    private String getRealName() {
        return et_real_name.getText().toString();
    }

    private String getCardNum() {
        return et_card_num.getText().toString();
    }

    /**
     * Asks the selector for at most one image, with the camera shown, no preselection and the
     * minimum-size extra set to 100000. The pick comes back through onActivityResult under
     * REQUEST_CODE.
     */
    private void getPic() {
        Intent intent = new Intent(RealNameIdentifyActivity.this, ImagesSelectorActivity.class);
                /* 最大选图数量 */
        intent.putExtra("selector_max_image_number", 1);
                /* 最小图片大小 */
        intent.putExtra("selector_min_image_size", 100000);
                /* 是否显示拍摄图片 */
        intent.putExtra("selector_show_camera", true);
                /* 默认选择 */
        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Colors the three step labels by realname_type: "1000" highlights submit, "1001" highlights
     * success and "1002" highlights check. The last two also hide confirm and fill in the saved
     * data through setInfo. A null userData or any other status keeps the layout defaults and
     * leaves the form editable.
     */
    private void initView() {
       if (userData != null) {
           if (TextUtils.equals(userData.realname_type, "1000")) {//未认证
               tv_submit.setBackgroundResource(R.drawable.shape_real_name_red);
               tv_success.setBackgroundResource(R.drawable.shape_real_name_gray);
               tv_check.setBackgroundResource(R.drawable.shape_real_name_gray);
               tv_submit.setVisibility(View.VISIBLE);
           } else if (TextUtils.equals(userData.realname_type, "1001")) {//通过
               tv_submit.setBackgroundResource(R.drawable.shape_real_name_gray);
               tv_success.setBackgroundResource(R.drawable.shape_real_name_red);
               tv_check.setBackgroundResource(R.drawable.shape_real_name_gray);
               tv_confirm.setVisibility(View.GONE);
               setInfo();
           } else if (TextUtils.equals(userData.realname_type, "1002")) {//待审核
               tv_submit.setBackgroundResource(R.drawable.shape_real_name_gray);
               tv_success.setBackgroundResource(R.drawable.shape_real_name_gray);
               tv_check.setBackgroundResource(R.drawable.shape_real_name_red);
               tv_confirm.setVisibility(View.GONE);
               setInfo();
           }
       }

    }

    /**
     * Reads userData without a null check, so only initView's non-null branches may call it. Both
     * text fields become read-only, and each photo falls back to the default face image.
     */
    private void setInfo() {
        et_real_name.setEnabled(false);
        et_card_num.setEnabled(false);

        et_real_name.setText(userData.real_name);
        et_card_num.setText(userData.idcard);
        GlideImageLoader.create(iv_face).loadImage(userData.idcard_positive_url, R.mipmap.widget_default_face);
        GlideImageLoader.create(iv_back).loadImage(userData.idcard_back_url, R.mipmap.widget_default_face);
        GlideImageLoader.create(iv_hold).loadImage(userData.hold_idcard_url, R.mipmap.widget_default_face);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each photo slot sets picType before getPic so that the result lands in that slot.
        switch (view.getId()) {
            case R.id.rel_face:
                picType = 1;
                getPic();
                break;
            case R.id.rel_back:
                picType = 2;
                getPic();
                break;
            case R.id.rel_hold:
                picType = 3;
                getPic();
                break;
            case R.id.tv_confirm:
                checkData();
                break;

        }
    }

    /**
     * The synchronous post runs on an xUtils background task to keep it off the UI thread. On
     * result 0, the reply's "data" goes into the slot whose upload_* path equals filePath. On any
     * other result the dialog closes with no message and the slot stays empty, so checkData keeps
     * asking for that photo.
     */
    private void uploadFiles(final String filePath) {

        LoadDialog.show(RealNameIdentifyActivity.this, "正在上传图片");
        x.task().run(new Runnable() {
            @Override
            public void run() {
                // Appending the current milliseconds gives the compressed copy an output path that
                // differs from the picked file; 30 is passed to the compressor.
                String outPutPath = filePath + System.currentTimeMillis();
                String newFilePath = PictureUtil.compressImage(filePath, outPutPath, 30);
                File uploadFile = new File(newFilePath);
                RequestParams params = new RequestParams(SeverUrl.getAbsoluteUrl("file/idcardFile"));
                params.setMultipart(true);
                params.addBodyParameter("file", uploadFile);
                try {
                    String result = x.http().postSync(params, String.class);
                    LogUtil.e("result", result);
                    JSONObject jsonObject = new JSONObject(result);
                    LoadDialog.dismiss(RealNameIdentifyActivity.this);
                    int error_code = jsonObject.optInt("result");
                    if (error_code == 0) {

                        uploadIndex++;
                        String realPath = jsonObject.optString("data");
                        // Matching on the local path instead of picType matters because another
                        // tap can change picType while this upload is still running.
                        if (TextUtils.equals(filePath, upload_idcard_positive_url)) {//身份证(正)
                            idcard_positive_url = realPath;
                        } else if (TextUtils.equals(filePath, upload_idcard_back_url)) {//身份证(反)
                            idcard_back_url = realPath;
                        } else if (TextUtils.equals(filePath, upload_hold_idcard_url)) {//手持身份证
                            hold_idcard_url = realPath;
                        }


                    } else {
                        LoadDialog.dismiss(RealNameIdentifyActivity.this);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // A network error, a timeout or a reply that does not parse: the slot stays
                    // without a server path, so the user is told to pick it again.
                    LoadDialog.dismiss(RealNameIdentifyActivity.this);
                    // This code runs on the background task, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.manager.show("图片上传失败，请重新选择");
                        }
                    });
                }
            }
        });

    }

    /**
     * Builds the update from the current user id, both text fields and the three server paths. It
     * sets realname_type to "1002", the status initView treats as awaiting check. The JSON is
     * attached both as the "user" body parameter and as a UTF-8 string request body.
     */
    private void pushData() {
        JSONObject updateObj = new JSONObject();
        try {
            updateObj.put("id", WxAppContext.getInstance().getCurrentUserId());
            updateObj.put("real_name", getRealName());
            updateObj.put("idcard", getCardNum());
            updateObj.put("idcard_positive_url", idcard_positive_url);
            updateObj.put("idcard_back_url", idcard_back_url);
            updateObj.put("hold_idcard_url", hold_idcard_url);
            updateObj.put("realname_type", "1002");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(updateObj.toString());
        RequestParams params = new RequestParams(SeverUrl.UPDATE_USER_INFO);
        params.addBodyParameter("user",updateObj.toString());
        StringBody stringBody = null;
        try {
            stringBody = new StringBody(updateObj.toString(),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setRequestBody(stringBody);

        // The screen closes only when the reply's result is 0. A reply with another result shows
        // its result_info and leaves the screen open, as does a reply that does not parse.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                NLog.e("onSuccess", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // result_info is shown before result is checked, so the server's message
                    // appears on both success and failure.
                    NToast.shortToast(RealNameIdentifyActivity.this, object.optString("result_info"));

                    LoadDialog.dismiss(RealNameIdentifyActivity.this);
                    // getInt throws JSONException when "result" is missing; the catch below then
                    // leaves the screen open.
                    if (object.getInt("result") == 0) {
                        ToastManager.manager.show("提交成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancels only close the dialog and show the user no message.
                NLog.e("onError", ex.toString());
                LoadDialog.dismiss(RealNameIdentifyActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                NLog.e("onCancelled", cex.toString());
                LoadDialog.dismiss(RealNameIdentifyActivity.this);
            }

            @Override
            public void onFinished() {
                NLog.e("onFinished", "onFinished");
            }
        });

    }

    /**
     * Checks the fields in the order name, ID number, front, back, hold, and shows a message for
     * the first one that is empty. pushData runs only when all five are non-empty; the ID number
     * is checked for emptiness only, not format.
     */
    private void checkData() {
        if (TextUtils.isEmpty(getRealName())) {
            ToastManager.manager.show("请填写真实姓名");
        } else if (TextUtils.isEmpty(getCardNum())) {
            ToastManager.manager.show("请填写身份证号");
        } else if (TextUtils.isEmpty(idcard_positive_url)) {
            ToastManager.manager.show("请上传正面照");
        } else if (TextUtils.isEmpty(idcard_back_url)) {
            ToastManager.manager.show("请上传背面照");
        } else if (TextUtils.isEmpty(hold_idcard_url)) {
            ToastManager.manager.show("请上传手持照");
        } else {
            pushData();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here, leaving that slot's preview and paths unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE) {

            if (data != null) {
                // The selector allows one image, so only the first entry is used. A new pick
                // replaces the slot's local path before uploading, and the old server path stays
                // until the new upload succeeds.
                ArrayList<String> list = data.getStringArrayListExtra("selector_results");
                if (picType == 1) {
                    GlideImageLoader.create(iv_face).loadImage(list.get(0), R.mipmap.widget_default_face);
                    upload_idcard_positive_url = list.get(0);
                    uploadFiles(upload_idcard_positive_url);
                } else if (picType == 2) {
                    GlideImageLoader.create(iv_back).loadImage(list.get(0), R.mipmap.widget_default_face);
                    upload_idcard_back_url = list.get(0);
                    uploadFiles(upload_idcard_back_url);
                } else if (picType == 3) {
                    GlideImageLoader.create(iv_hold).loadImage(list.get(0), R.mipmap.widget_default_face);
                    upload_hold_idcard_url = list.get(0);
                    uploadFiles(upload_hold_idcard_url);
                }

            }
        }
    }
}
