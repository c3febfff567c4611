/*
 * Collects a product's price, description, up to nine images, an optional recorded video and a
 * list of name/value tags, then publishes it to a group. The publish button first runs checkData,
 * then a background task uploads each compressed image, then the video if there is one, and
 * finally pushData posts the product JSON. On success the screen returns RESULT_OK to its caller
 * and closes. The tag list mWsModelList is built with one blank WsModel at its end, which the
 * adapter draws as the "add" row, and new tags are inserted at the top so that placeholder stays
 * last.
 */
package com.ws.wsplus.ui.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.utils.PictureUtil;

import com.maiml.wechatrecodervideolibrary.recoder.WechatRecoderActivity;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.adapter.MyAdapter;
import com.ws.wsplus.adapter.SimpleItemTouchHelperCallback;
import com.ws.wsplus.bean.circle.WsModel;
import com.ws.wsplus.commom.utils.LogUtils;
import com.ws.wsplus.ui.shortvideo.PlayActivity;
import com.ws.wsplus.utils.DividerItemDecoration;
import com.ws.wsplus.utils.StringUtils;
import com.yixia.camera.FFMpegUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.log.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

public class PublishProductActivity extends BaseActivity {

    /**
     * Request code for AddStyleActivity; its result replaces the whole tag list with a template.
     */
    static final int SYTLE_REQUEST_CODE = 100;
    static final int MAIN_BUSINESS_TYPE = 101;
    /**
     * Request code for the video recorder, whose result carries the "video_path" and
     * "video_pathimg" extras.
     */
    private static final int REQ_CODE = 10001;
    @InjectView( id = R.id.edt_good_price)
    EditText edt_good_price;
    @InjectView( id = R.id.miaoshu)
    EditText miaoshu;
    @InjectView(click = true, id = R.id.bt_publish)
    Button bt_publish;
    @InjectView(click = true, id = R.id.addBt)
    Button addBt;
    @InjectView(id = R.id.recyclerView)
    RecyclerView mRecyclerView;
    @InjectView(id = R.id.biaoqian_listview)
    RecyclerView mListview;
    @InjectView(click = true, id = R.id.lay_add_video)
    LinearLayout mAddVideo;
    /**
     * Tag rows: name is the label shown, sub is the value the user types; the final entry is the
     * blank placeholder drawn as the add row.
     */
    private List<WsModel> mWsModelList;
    private CommonAdapter<WsModel> commonAdapter;

    /**
     * Paths last returned by the image selector; passed back to it as the initial selection and
     * trimmed by the adapter's delete callback.
     */
    private ArrayList<String> mResults = new ArrayList<String>();
    private MyAdapter mPhotoAdapter;
    private ArrayList<String> mPathList;
    /**
     * Recorded video file and its thumbnail; the adapter holds the video as the single string
     * "thumbnail@video", which delete() compares against.
     */
    private String videoPath;
    private String videoPathimg;
    private String cityId;
    private String groupId;
    private int index;
    private boolean wsf;
    private static final int REQUEST_CODE = 123;
    private static final int REQUEST_CODE_CITY = 1007;

    @Override
    protected View onCreateContentView() {
        return  inflateContentView(R.layout.layout_publish_product);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("发布");
        // Optional; pushData sends group_id only when this is non-empty.
        groupId = getIntent().getStringExtra("groupId");
        initDatas();
        initSelectImage();
    }

    /**
     * Started for a result so the caller sees RESULT_OK once the product has been published.
     */
    public static void launch(Activity activity,String groupId,int requestCode) {
        Intent intent = new Intent(activity , PublishProductActivity.class);
        intent.putExtra("groupId" , groupId);
        activity.startActivityForResult(intent , requestCode);
    }

    private String getGoodPrice() {
        return edt_good_price.getText().toString().trim();
    }

    private String getDesc() {
        return miaoshu.getText().toString().trim();
    }



    /**
     * Seeds the list with one blank WsModel so the adapter's last position renders the add row
     * from the start.
     */
    private void initDatas() {
        mListview.setLayoutManager(new LinearLayoutManager(this));
        mListview.setItemAnimator(new DefaultItemAnimator());
        mListview.addItemDecoration(
                new DividerItemDecoration(PublishProductActivity.this,
                        LinearLayoutManager.VERTICAL));
        mWsModelList = new ArrayList<>();
        WsModel wsModel = new WsModel();
        mWsModelList.add(wsModel);
        loadData(mWsModelList);
    }


    //Adapter清单
    private void loadData(final List<WsModel> data) {
        // The last position renders the add row and opens the tag dialog; every other position
        // shows the tag name and an editable value bound to that model's sub.
        commonAdapter = new CommonAdapter<WsModel>(this, R.layout.list_item_qiaoqian, data) {
            @Override
            protected void convert(final ViewHolder holder, WsModel wsModels, int position) {
                if (position==data.size()-1){
                    holder.setVisible(R.id.item_lay,false);
                    holder.setVisible(R.id.add_lay,true);
                    holder.setOnClickListener(R.id.add_lay, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAddTagDialog();
                        }
                    });
                }else {
                    holder.setVisible(R.id.item_lay,true);
                    holder.setVisible(R.id.add_lay,false);
                    holder.setText(R.id.price,mWsModelList.get(position).name);
                    EditText input = (EditText) holder.getConvertView().findViewById(R.id.input_private);
                    input.setHint("请输入标签");
                    // Recycled rows still carry the watcher from their previous binding under this
                    // tag; removing it first stops the old watcher from writing this row's text
                    // into another model, and the new watcher is added after setText so filling
                    // the field does not fire it.
                    input.removeTextChangedListener((TextWatcher) input.getTag(R.id.input_private));
                    input.setText(mWsModelList.get(position).sub);
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Reads the position at edit time rather than the bound one, so rows
                            // shifted by inserts above still update their own model.
                            mWsModelList.get(holder.getAdapterPosition()).sub = s.toString();
                        }
                    };
                    input.addTextChangedListener(watcher);
                    input.setTag(R.id.input_private, watcher);
                    holder.setOnClickListener(R.id.deleteBt, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // If the holder has no adapter position (-1), remove throws
                                // IndexOutOfBoundsException and the catch removes the first entry
                                // instead.
                                mWsModelList.remove(holder.getAdapterPosition());
                                notifyDataSetChanged();
                            }catch (IndexOutOfBoundsException e){
                                e.printStackTrace();
                                mWsModelList.remove(0);
                                notifyItemRemoved(0);
                            }
                        }
                    });
                }
            }
        };
        mListview.setAdapter(commonAdapter);
    }

    private void showAddTagDialog() {
        // Confirm with a non-empty trimmed name inserts a new WsModel at newTagPosition and
        // notifies an insert at 0; an empty name only closes the dialog.
        final Dialog dialog = new Dialog(mContext, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_input_style);
        dialog.show();
        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
        //设置宽度
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.horizontalMargin = 30;
        dialog.onWindowAttributesChanged(lps);
        TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle1);
        TextView tv_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        final EditText input_style = (EditText) dialog.findViewById(R.id.et_input_style);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WsModel wsModel = new WsModel();
                String name = input_style.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    wsModel.name = name;
                    mWsModelList.add(newTagPosition(), wsModel);
                    commonAdapter.notifyItemInserted(0);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Always 0, so added and template tags go to the top and the trailing placeholder keeps its
     * last place.
     */
    public int newTagPosition(){
        return 0;
    }

    /**
     * Sets up the picture grid (5 columns, drag support through ItemTouchHelper); the adapter
     * calls getpicture to open the selector and delete when an entry is removed.
     */
    private void initSelectImage() {
        mPathList = new ArrayList<>();
        mPhotoAdapter = new MyAdapter(this, mPathList);
        mPhotoAdapter.setBack(new MyAdapter.CallBack() {
            @Override
            public void getpicture() {
                Intent intent = new Intent(PublishProductActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown;
                // to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                // start the selector
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void delete(String url) {
                // Removing an image drops it from mResults so the selector no longer preselects
                // it; removing the video entry clears videoPath, which makes uploadImage publish
                // without a video.
                if (mResults.contains(url)) {
                    mResults.remove(url);
                } else if (url.equals(videoPathimg + "@" + videoPath)) {
                    videoPath = null;
                }
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setAdapter(mPhotoAdapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mPhotoAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Blocking multipart upload, called only from the background task in uploadImage. Returns the
     * server's "data" field when "result" is 0; on a non-zero code or any exception it reports the
     * failure and returns null, and pushData then sends nothing.
     */
    public String UpVideo(File file){
        RequestParams params = new RequestParams("http://app.example/app/file/microCircleVideo");
        params.setMultipart(true);
        params.addBodyParameter("file",file);
        String result = "";
        try {
            result = x.http().postSync(params, String.class);
            NLog.e(result);
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.optInt("result");
            if (resultCode == 0){
                return jsonObject.optString("data");
            }else {
                LoadDialog.dismiss(this);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        PublishActivity.uploadFailed(PublishProductActivity.this);
        return null;
    }

    /**
     * Uploaded image objects ({"file_url": url}); reset at the start of every upload run.
     */
    private JSONArray microRefImg = new JSONArray();
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_publish:
                if (checkData()) {
                    uploadImage();
                }
                break;
            case R.id.addBt:
                startActivityForResult(new Intent(this, AddStyleActivity.class), SYTLE_REQUEST_CODE);
                break;
            case R.id.lay_add_video:
                WechatRecoderActivity.launchActivity(this, REQ_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Requires a non-empty description and non-empty adapter data; a recorded video alone passes,
     * because its entry sits in the adapter data.
     */
    private boolean checkData() {
        if (StringUtils.isEmpty(getDesc())){
            ToastManager.manager.show("描述不能为空");
            return false;
        }
        if (mPhotoAdapter.getmData()!=null && mPhotoAdapter.getmData().size()==0 || mPhotoAdapter.getmData()==null ){
            ToastManager.manager.show("图片不能为空");
            return false;
        }
        return true;
    }


    private ArrayList<String> imageUrl = new ArrayList<>();
    /**
     * Shows a loading dialog and runs all uploads on an xUtils task thread. Each image is
     * compressed into the cache directory under its own file name and posted synchronously; any
     * failure reports it and breaks the loop, so pushData is never reached. With three images,
     * only the third success makes microRefImg.length() equal 3 and triggers the video upload and
     * publish.
     */
    private void uploadImage(){
        LoadDialog.show(this, "正在上传图片");
        x.task().run(new Runnable() {
            @Override
            public void run() {
                microRefImg = new JSONArray();
                // A copy, so dropping the video entry does not change the adapter's own list.
                List<String> datas = new ArrayList<>(mPhotoAdapter.getmData());
                // the first item is the video thumbnail when a video was added
                if (mPhotoAdapter.ismShowVideo()) {
                    datas.remove(0);
                }
                if (datas.size() > 0) {
                    for (String imagePath : datas){
                        String compressPath = PictureUtil.compressImage(imagePath, new File(getCacheDir(), new File(imagePath).getName()).getPath(), 30);
                        File file = new File(compressPath);
                        RequestParams params = new RequestParams("http://app.example/app/file/microCircleFile");
                        params.setMultipart(true);
                        params.addBodyParameter("file",file);
                        String result = "";
                        try {
                            result = x.http().postSync(params, String.class);
                            LogUtil.e("result" , result);
                            JSONObject jsonObject = new JSONObject(result);
                            int resultCode = jsonObject.optInt("result");
                            if (resultCode == 0){
                                String data = jsonObject.optString("data");
                                JSONObject image = new JSONObject();
                                image.put("file_url",data);
                                microRefImg.put(image);
                                if (microRefImg.length()==datas.size()){
                                    if(!StringUtils.isEmpty(videoPath)){
                                        String videoUrl = UpVideo(new File(videoPath));
                                        pushData(microRefImg, getItems(),videoUrl);
                                    }else {
                                        pushData(microRefImg, getItems(),"");
                                    }

                                }
                            }else {
                                PublishActivity.uploadFailed(PublishProductActivity.this);
                                break;
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            PublishActivity.uploadFailed(PublishProductActivity.this);
                            break;
                        }
                    }
                }else {
                    if(!StringUtils.isEmpty(videoPath)){
                        String videoUrl = UpVideo(new File(videoPath));
                        pushData(microRefImg, getItems(),videoUrl);
                    }else {
                        pushData(microRefImg, getItems(),"");
                    }
                }
                // Reached after pushData has only started its asynchronous post, so the dialog
                // closes before the server answers.
                LoadDialog.dismiss(PublishProductActivity.this);
            }
        });

    }

    //发布商品
    private void pushData(JSONArray imglist, JSONArray propertieslist,String videoUrl) {
        if (videoUrl == null) return; // 视频上传失败
        JSONObject json = new JSONObject();
        try {
            json.put("goods_price",getGoodPrice());
            if (!TextUtils.isEmpty(groupId)){
                json.put("group_id",groupId);
            }
            json.put("introduction",getDesc());
            json.put("imglist",imglist);
            json.put("user_id", WxAppContext.getInstance().getCurrentUserId());
            json.put("video_url",videoUrl);
            json.put("propertieslist",propertieslist);
            NLog.e("req",json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(json.toString());
        
        RequestParams params = new RequestParams("http://app.example/app/insertGroupProduct");
        // The same JSON is sent both as the "product" parameter and as a UTF-8 string request
        // body; if the encoding fails the body stays null.
        params.addBodyParameter("product", json.toString());
        StringBody body = null;
        try {
            body = new StringBody(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setRequestBody(body);
        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        NLog.e("onSuccess", result);
                        // A response that PublishActivity.refused flags is routed through onError,
                        // so the user gets the failure toast instead of a success.
                        if (PublishActivity.refused(result)) {
                            onError(new Exception(result), false);
                            return;
                        }
                        ToastManager.manager.show("发布成功");
                        setResult(Activity.RESULT_OK);
                        finish();

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        NLog.e("onError", ex.toString());
                        LoadDialog.dismiss(PublishProductActivity.this);
                        ToastManager.manager.show("发布失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        NLog.e("onCancelled", cex.toString());
                        LoadDialog.dismiss(PublishProductActivity.this);
                    }

                    @Override
                    public void onFinished() {
                        NLog.e("onFinished", "onFinished");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave the current selection, video and tags
        // as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case REQUEST_CODE:
                    // The selector returns the complete new selection, which replaces the adapter
                    // data outright rather than adding to it.
                    mResults=  data.getStringArrayListExtra("selector_results");
                    List<String> datas = new ArrayList<>();
                    StringBuffer sb = new StringBuffer();
                    sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
                    for (String result : mResults) {
                        sb.append(result).append("\n");
                        datas.add(result);
                    }
                    mPhotoAdapter.setmData(datas);
                    mPhotoAdapter.notifyDataSetChanged();
                    break;
                case REQ_CODE:
                    videoPath = data.getStringExtra("video_path");
                    videoPathimg = data.getStringExtra("video_pathimg");
                    LogUtils.e("videoPathimg" + videoPathimg);
                    // Writes a 100x100 thumbnail to videoPathimg before the combined
                    // "thumbnail@video" entry is added to the grid.
                    FFMpegUtils.captureThumbnails(videoPath, videoPathimg, "100x100");
                    mPhotoAdapter.addVideo(videoPathimg +"@" +videoPath);
                    break;
                case SYTLE_REQUEST_CODE:
                    // Replaces the tags with the template's list: it clears the list, inserts each
                    // item at position 0 and appends a fresh placeholder. A template [a, b, c]
                    // therefore becomes [c, b, a, placeholder].
                    Bundle bundle = data.getBundleExtra("bundle");
                    AddStyleModel styleModel = (AddStyleModel) bundle.getSerializable("list");
                    if (mWsModelList!=null )
                    mWsModelList.clear();
                    for (WsModel wsModel : styleModel.list) {
                        mWsModelList.add(newTagPosition(),wsModel);
                    }
                    WsModel wsModel = new WsModel();
                    mWsModelList.add(wsModel);
                    if (commonAdapter!=null)
                    commonAdapter.notifyDataSetChanged();
                    addBt.setText("替换模版");
                    break;
                default:
                    break;
            }
        }
    }

    private void play(String videoPath) {
        startActivity(new Intent(this, PlayActivity.class).putExtra("path", videoPath));
    }



    private int getSize() {
        if (mWsModelList.size() - 1 >= 0)
            return mWsModelList.size() - 1;
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the adapter is still null.
        if (mPhotoAdapter!=null){
            mPhotoAdapter.resume();
        }
    }

    /**
     * Keeps only tags whose name and value are both non-empty, so the blank placeholder is left
     * out. [{color, red}, {size, ""}, placeholder] gives [{"name":"color","pro_value":"red"}].
     */
    public JSONArray getItems() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject ;
        for (WsModel ws: mWsModelList) {
            if (!StringUtils.isEmpty(ws.name) &&!StringUtils.isEmpty(ws.sub) ){
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("name", ws.name);
                    jsonObject.put("pro_value", ws.sub);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }
}
