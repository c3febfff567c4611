/*
 * Fills in a team form and either creates a new team or, when started with a "teamDetail" extra,
 * edits that team. On finish, checkData copies the form into model and validates it. Newly picked
 * images are then compressed and uploaded one by one on a single worker thread, and each reply
 * stores a URL in the model. The upload marked "up" goes on to setVideo. setVideo either uploads a
 * new video on its own thread, passing the URL back through handler, or saves at once. createTeam
 * posts the model as JSON and, on result 0, posts CreateTeamFinishEvent and closes.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.utils.PictureUtil;

import com.maiml.wechatrecodervideolibrary.recoder.WechatRecoderActivity;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.bean.event.CreateTeamFinishEvent;
import com.ws.wsplus.commom.utils.LogUtils;
import com.ws.wsplus.ui.publish.MainBusinessTypeActivity;
import com.ws.wsplus.ui.publish.MainBusinessTypeModel;
import com.yixia.camera.FFMpegUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.imageloder.GlideImageLoader;
import foundation.log.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

/**
 * 创建团队
 */
public class CreateTeamActivity extends BaseActivity {


    @InjectView(click = true,id = R.id.ll_team_face)
    private LinearLayout ll_team_face;
    @InjectView(click = true,id = R.id.ll_team_logo)
    private LinearLayout ll_team_logo ;
    @InjectView
    private ImageView iv_team_face;
    @InjectView
    private ImageView iv_team_logo;
    @InjectView
    private EditText et_team_name;        //团队名称
    @InjectView(click = true,id = R.id.ll_main_business)
    private LinearLayout ll_main_business;   //主营
    @InjectView
    private EditText et_team_desc;        //团队简介
    @InjectView
    private EditText et_team_request;     //入团要求
    @InjectView(click = true,id = R.id.ll_team_video)
    private LinearLayout ll_team_video;   //拍摄团队视频
    @InjectView
    private TextView tv_main_business;
    @InjectView
    private ImageView iv_team_video;      //视频未拍摄封面
    @InjectView
    private TextView tv_video_name;       //视频号
    /**
     * Local path of a cover picked on this screen; while it is empty, checkData accepts the form
     * only if model.cover_url is already set, as in edit mode.
     */
    private String facePath;
    /**
     * Local path of a logo picked on this screen; while it is empty, checkData needs
     * model.portrait_uri instead.
     */
    private String logoPath;
    /**
     * Local path of a video recorded on this screen; when empty, setVideo skips the upload and
     * keeps model.video_url as it is.
     */
    private String videoPath;
    /**
     * Each request code tells onActivityResult which screen returned a result.
     */
    private static final int REQUEST_IMAGE = 123;
    private static final int REQUEST_MAIN_TYPE = 100;
    private static final int REQUEST_VIDEO = 101;
    private static final int REQUEST_PRODUCT = 102;
    /**
     * Set by the logo or cover click just before the picker opens, so onActivityResult knows which
     * image the single returned path belongs to.
     */
    private int picType;        //1-头像  2-封面
    @InjectView
    private TextView tv_good_daibiao;
    @InjectView(click = true,id = R.id.ll_team_daibiao)
    private LinearLayout ll_team_daibiao;
    /**
     * "0" creates a team and "1" edits one; this value picks the upload and save addresses and
     * decides whether id and user_id go with the uploads.
     */
    private String type = "0";
    /**
     * Read from the "groupId" extra, separately from the model, and sent as id with edit-mode
     * uploads.
     */
    private String groupId = null;

    /**
     * Holds every value createTeam sends; the form, the main business picker and the upload
     * replies all write into it.
     */
    private TeamModel model;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_create_team);
    }



    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        showBack();
        setTitle("创建团队");
        setRightTitle("完成");
        initData();
    }

    private void initData() {
        // Starts blank; in edit mode it is replaced by the passed team, so that team's id and
        // existing URLs carry into the update request.
        model = new TeamModel();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            TeamModel teamModel = (TeamModel) bundle.getSerializable("teamDetail");
            if(teamModel != null) {
                type = "1";
                groupId = bundle.getString("groupId");
                model = teamModel;
                setData();
            }
        }
    }

    private void setData() {
        et_team_name.setText(model.group_name);
        // Moves the cursor to the end of the prefilled text.
        et_team_name.setSelection(et_team_name.getText().length());
        GlideImageLoader.create(iv_team_logo).loadCircleImage(model.portrait_uri,R.mipmap.icon_add_video);
        GlideImageLoader.create(iv_team_face).loadCircleImage(model.cover_url,R.mipmap.icon_add_video);
        tv_main_business.setText(model.categoryName);
        et_team_desc.setText(model.introduction);
        et_team_desc.setSelection(et_team_desc.getText().length());
        et_team_request.setText(model.demand);
        et_team_request.setSelection(et_team_request.getText().length());
        // In edit mode the video name view holds the existing video URL, which passes the video
        // check in checkData without a new recording.
        tv_video_name.setText(model.video_url);
    }

    @Override
    protected void goNext() {
        super.goNext();
        if(checkData()) {
            // In create mode both images are queued: the logo upload, with an empty uptype, only
            // stores its URL, while the cover upload, marked "up", then goes on to the video and
            // the save. In edit mode with no new image, the flow goes straight to setVideo; with
            // one new image, that image is sent marked "up"; with two, the logo goes first and the
            // cover, marked "up", second.
            if(type.equals("0")) {
                // The executor runs one task at a time, so the logo upload finishes before the
                // cover upload starts and triggers the save.
                uploadFiles(logoPath,"","1");
                uploadFiles(facePath,"up","2");
            } else {
                if(TextUtils.isEmpty(logoPath) && TextUtils.isEmpty(facePath)) {
                    setVideo();
                } else {
                    if(!TextUtils.isEmpty(logoPath) && !TextUtils.isEmpty(facePath)) {
                        uploadFiles(logoPath,"","1");
                        uploadFiles(facePath,"up","2");
                    } else {
                        if(TextUtils.isEmpty(logoPath) && !TextUtils.isEmpty(facePath)) {
                            uploadFiles(facePath, "up","2");
                        } else if(!TextUtils.isEmpty(logoPath) && TextUtils.isEmpty(facePath)){
                            uploadFiles(logoPath, "up","1");
                        }
                    }
                }
            }
        }
    }




    private String getTeamName() {
        return et_team_name.getText().toString().trim();
    }

    private String getTeamDesc(){
        return et_team_desc.getText().toString().trim();
    }

    private String getTeamRequest() {
        return et_team_request.getText().toString().trim();
    }

    /**
     * Copies the trimmed text fields and the current user id into the model before any check, so
     * the model holds the form even when a check fails. The first missing value stops the check
     * with a toast. An image counts as present if there is a newly picked path or an existing URL;
     * for example, edit mode with cover_url set and no new cover passes.
     */
    private boolean checkData() {
        model.group_name = getTeamName();
        model.demand = getTeamRequest();
        model.introduction = getTeamDesc();
        model.user_id = WxAppContext.userId;
        if(TextUtils.isEmpty(logoPath) && TextUtils.isEmpty(model.portrait_uri)) {
            ToastManager.manager.show("请上传头像");
            return false;
        }

        if(TextUtils.isEmpty(model.group_name)) {
            ToastManager.manager.show("请填写团队名称");
            return false;
        }

        if(TextUtils.isEmpty(facePath) && TextUtils.isEmpty(model.cover_url)) {
            ToastManager.manager.show("请上传封面");
            return false;
        }

        // category1_id is set only by the main business picker or carried in the edit-mode model.
        if(TextUtils.isEmpty(model.category1_id)) {
            ToastManager.manager.show("请选择主营");
            return false;
        }


        if(TextUtils.isEmpty(model.introduction)) {
            ToastManager.manager.show("请填写团队简介");
            return false;
        }

        if(TextUtils.isEmpty(model.demand)) {
            ToastManager.manager.show("请填写入团要求");
            return false;
        }
        // The video check reads the displayed name, which holds either the recorded path or the
        // edit-mode video_url.
        if(TextUtils.isEmpty(tv_video_name.getText().toString().trim())) {
            ToastManager.manager.show("拍摄团队视频");
            return false;
        }
        return true;
    }

    /**
     * One background thread, so queued uploads run strictly in the order they were submitted.
     */
    private final Executor uploads = Executors.newSingleThreadExecutor();

    /**
     * Runs on the uploads thread. It compresses the image, posts it synchronously, and stores the
     * returned URL in the model field that matches both the path and imageType ("1" logo, "2"
     * cover). Only an upload whose uptype is "up" continues to setVideo afterwards.
     */
    private void uploadFiles(final String filePath ,final String uptype,final String imageType) {
        LoadDialog.show(this,"正在上传图片");
        uploads.execute(new Runnable() {     //耗时的方法,一个接一个
            @Override
            public void run() {
                String newPath = filePath;
                // The path that compressImage returns is the one uploaded; the same path is passed
                // as both source and target.
                newPath = PictureUtil.compressImage(filePath, newPath, 30);
                File file = new File(newPath);
                String url = "";
                if(TextUtils.equals(filePath,logoPath) && imageType.equals("1")) {
                    if(type.equals("1")) {
                        url = "http://team-api.example/app/changeGroupHeadImg";
                    } else {
                        url = "http://team-api.example/app/file/portraitImgFile";
                    }
                } else if(TextUtils.equals(filePath,facePath) && imageType.equals("2")) {
                    if(type.equals("1")) {
                        url = "http://team-api.example/app/changeGroupBackImg";
                    } else {
                        url = "http://team-api.example/app/file/coverImgFile";
                    }
                }

                RequestParams params = new RequestParams(url);
                params.setMultipart(true);// 有上传文件时使用multipart表单, 否则上传原始文件流.
                params.addBodyParameter("file", file);
                // In edit mode the group id and current user id go with the file; create-mode
                // uploads send only the file.
                if(type.equals("1")) {
                    params.addBodyParameter("id", groupId);
                    params.addBodyParameter("user_id", WxAppContext.getInstance().getCurrentUserId());
                }
                //同步方式直接返回结果
                try {
                    // postSync blocks this worker thread until the reply arrives, which keeps the
                    // queued uploads one after another.
                    String res = x.http().postSync(params, String.class);
                    LogUtil.e("result",res);
                    LoadDialog.dismiss(CreateTeamActivity.this);
                    JSONObject object = new JSONObject(res);
                    // A reply with result 0 is a success, and its data field carries the stored
                    // image URL.
                    if (object.optInt("result") == 0) {
                        String data = object.optString("data");
                        if(TextUtils.equals(filePath,logoPath) && imageType.equals("1")) {
                            model.portrait_uri = data;
                        } else if(TextUtils.equals(filePath,facePath) && imageType.equals("2")) {
                            model.cover_url = data;
                        }
                        // setVideo is called here from the worker thread; the upload without "up"
                        // stops after recording its URL.
                        if(uptype.equals("up")) {
                            setVideo();
                        }
                    } else {
                        LoadDialog.dismiss(CreateTeamActivity.this);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10003);
                }
            }
        });
    }

    /**
     * Uploads the newly recorded video if there is one; otherwise saves at once with the model's
     * current video_url.
     */
    private void setVideo() {
        if(!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            UpVideo(file);
        } else {
            createTeam();
        }
    }
    /**
     * Posts the video on its own thread, choosing the address and the extra id and user_id by
     * type, as the image uploads do. On result 0 the returned URL goes to the handler as message
     * 10002, so createTeam runs on the main thread.
     */
    public void UpVideo(final File file) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params ;
                if(type.equals("1")) {
                    params = new RequestParams("http://team-api.example/app/changeGroupVideo");
                    params.addBodyParameter("id", groupId);
                    params.addBodyParameter("user_id", WxAppContext.getInstance().getCurrentUserId());

                } else {
                    params = new RequestParams("http://team-api.example/app/file/userGroupVideo");
                }
                params.setMultipart(true);// 有上传文件时使用multipart表单, 否则上传原始文件流.
                params.addBodyParameter("file", file);
                try {
                    String res = x.http().postSync(params, String.class);
                    NLog.e(res);
                    JSONObject object = new JSONObject(res);
                    if ((object.optInt("result") == 0)) {
                        String url = object.optString("data");
                        Message msg = new Message();
                        msg.what = 10002;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        LoadDialog.dismiss(CreateTeamActivity.this);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10003);
                }
            }
        }).start();

    }

    /**
     * Created with the activity on the main thread, it receives upload outcomes from background
     * threads: 10002 carries the video URL under "url" and starts the save, and 10003 reports a
     * failed upload.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10002) {
                String wsVideoPath = msg.getData().getString("url");
                model.video_url = wsVideoPath;
                createTeam();
            } else if (msg.what == 10003) {
                // An upload failed (network, unreadable reply): the team is not saved.
                LoadDialog.dismiss(CreateTeamActivity.this);
                ToastManager.manager.show("创建失败");
            }
        }
    };



    /**
     * Builds the group JSON from the model: id comes from the model, which in edit mode is the
     * passed team's; type is fixed at 1; user_id is the current user. It is then posted to the
     * update or create address, chosen by type.
     */
    private void createTeam() {
        JSONObject object = new JSONObject();
        try {
            object.put("category1_id",model.category1_id);
            object.put("categoryName",model.categoryName);
            object.put("demand",model.demand);
            object.put("group_name",model.group_name);
            object.put("id",model.id);
            object.put("type",1);
            object.put("introduction",model.introduction);
            object.put("portrait_uri",model.portrait_uri);
            object.put("cover_url",model.cover_url);
            object.put("user_id", WxAppContext.getInstance().getCurrentUserId());
            object.put("video_url",model.video_url);
            NLog.e("req",object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(object.toString());
        RequestParams params ;
        if(type.equals("1")) {
            params = new RequestParams("http://team-api.example/app/updateGroup");
        } else {
            params = new RequestParams("http://team-api.example/app/createGroup");
        }
        // The same JSON is added both as the "group" parameter and as a UTF-8 string request body.
        params.addBodyParameter("group", object.toString());
        StringBody body = null;
        try {
            body = new StringBody(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setRequestBody(body);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NLog.e("onSuccess",result);
                // An HTTP success can still carry a refusal: only result 0 saved the team.
                try {
                    if (new JSONObject(result).optInt("result") != 0) {
                        // Refusals and unparseable replies reuse onError, so they also close the
                        // dialog and show the failure toast.
                        onError(new Exception(result), false);
                        return;
                    }
                } catch (JSONException e) {
                    onError(e, false);
                    return;
                }
                ToastManager.manager.show("创建成功");
                // Posts on the default EventBus so that any subscriber can react to the created or
                // updated team before this screen closes.
                EventBus.getDefault().post(new CreateTeamFinishEvent());
                CreateTeamActivity.this.finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NLog.e("onError",ex.toString());
                LoadDialog.dismiss(CreateTeamActivity.this);
                ToastManager.manager.show("创建失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                NLog.e("onCancelled",cex.toString());
                LoadDialog.dismiss(CreateTeamActivity.this);
            }
            @Override
            public void onFinished() {
                NLog.e("onFinished","onFinished");
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_team_video:
                //拍摄视频
                WechatRecoderActivity.launchActivity(CreateTeamActivity.this,REQUEST_VIDEO);
                break;
            case R.id.ll_team_face:
                //上传封面
                picType = 2;
                getPic();
                break;
            case R.id.ll_team_logo:
                //上传LOGO
                picType = 1;
                getPic();
                break;
            case R.id.ll_main_business:
                MainBusinessTypeActivity.launch(this,REQUEST_MAIN_TYPE,"publish");
                break;
            case R.id.ll_team_daibiao:
                // Opened with REQUEST_PRODUCT; onActivityResult has no branch for that code.
                ProductListActivity.launch(this,"",true,REQUEST_PRODUCT);
                break;
        }
    }


    /**
     * 取照片
     */
    private void getPic() {
        // 总是调用图片选择器
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        // 最大可选择图片数量
        intent.putExtra("selector_max_image_number", 1);
        // 最小图片大小
        intent.putExtra("selector_min_image_size", 100000);
        // 是否显示拍摄图片
        intent.putExtra("selector_show_camera", true);
        // 默认选择
        ArrayList<String> mSelectPath = new ArrayList<>();
        intent.putStringArrayListExtra("selector_initial_selected_list", mSelectPath);
        // The choice comes back under REQUEST_IMAGE, with the paths in the "selector_results"
        // list.
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing, so earlier choices are kept.
        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_IMAGE ) {
                if(data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                    if(picType == 1) {
                        // After a pick, the preview shrinks to 32dp square and the first path is
                        // kept for upload at finish.
                        iv_team_logo.getLayoutParams().width = DensityUtil.dp2px(32);
                        iv_team_logo.getLayoutParams().height = DensityUtil.dp2px(32);
                        GlideImageLoader.create(iv_team_logo).loadCircleImage(images.get(0), R.mipmap.widget_default_face);
                        logoPath = images.get(0);
                    } else if(picType == 2) {
                        iv_team_face.getLayoutParams().width = DensityUtil.dp2px(32);
                        iv_team_face.getLayoutParams().height = DensityUtil.dp2px(32);
                        GlideImageLoader.create(iv_team_face).loadCircleImage(images.get(0), R.mipmap.widget_default_face);
                        facePath = images.get(0);
                    }
                }
            } else if(requestCode == REQUEST_MAIN_TYPE) {
                if(data != null) {
                    // The picker returns its choice inside a "bundle" extra; both the id, which
                    // checkData requires, and the name go into the model.
                    MainBusinessTypeModel mainBusinessTypeModel = (MainBusinessTypeModel) data.getBundleExtra("bundle").getSerializable("model");
                    if(mainBusinessTypeModel != null) {
                        tv_main_business.setText(mainBusinessTypeModel.category1Name);
                        model.category1_id = mainBusinessTypeModel.id;
                        model.categoryName = mainBusinessTypeModel.category1Name;
                    }
                }
            } else if(requestCode == REQUEST_VIDEO) {
                if(data != null) {
                    String videoPath = data.getStringExtra("video_path");
                    String videoPathimg = data.getStringExtra("video_pathimg");
                    LogUtils.e("videoPathimg"+videoPathimg);
                    // Requests a 100x100 thumbnail of the video written to videoPathimg; only the
                    // video path is kept afterwards.
                    FFMpegUtils.captureThumbnails(videoPath, videoPathimg,"100x100");
                    // Stored for setVideo and shown as the video name, which lets checkData's
                    // video check pass.
                    this.videoPath = videoPath;
                    tv_video_name.setText(videoPath);
                }
            }
        }
    }
}
