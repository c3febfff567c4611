/*
 * Collects a post's description, product price, commission, per-person interaction price, a person
 * count, a category, name/value tag rows, up to nine images and an optional recorded video, then
 * publishes it after payment. Publishing runs in stages: onClick validates with checkData and
 * opens the payment sheet; doPay charges price times count; a WxPayEvent received through EventBus
 * sets chargeId and starts uploadImage; uploadImage uploads images one by one on a background
 * task, then the video, then calls pushData to post the JSON. The tag list, selected image paths,
 * video paths and chargeId are fields that these steps share, so their order matters.
 */
package com.ws.wsplus.ui.publish;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.utils.PictureUtil;

import com.maiml.wechatrecodervideolibrary.recoder.WechatRecoderActivity;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.adapter.MyAdapter;
import com.ws.wsplus.adapter.SimpleItemTouchHelperCallback;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.bean.circle.WsModel;
import com.ws.wsplus.bean.event.PublishWsSuccessEvent;
import com.ws.wsplus.commom.utils.LogUtils;
import com.ws.wsplus.enums.PayType;
import com.ws.wsplus.eventbus.WxPayEvent;
import com.ws.wsplus.ui.shortvideo.PlayActivity;
import com.ws.wsplus.utils.DividerItemDecoration;
import com.ws.wsplus.utils.PingPayUtil;
import com.ws.wsplus.utils.StringUtils;
import com.yixia.camera.FFMpegUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.log.LogUtil;
import foundation.widget.popview.BottomView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

/**
 * Screen for composing and paying for a post; subscribes to EventBus for payment results between
 * onCreate and onDestroy.
 */
public class PublishHuDongActivity extends BaseActivity {
    /**
     * Request code for the video recorder; its result sets videoPath and videoPathimg and adds the
     * video to the photo grid.
     */
    private static final int REQ_CODE = 10001;//Wc视频
    private static final int REQUEST_CODE_CITY = 1007;
    /**
     * Request code for the category picker; its result fills categoryId and tv_type.
     */
    static final int MAIN_BUSINESS_TYPE = 101;
    /**
     * Adapter over mWsModelList; it is rebuilt only in loadData and refreshed after tag inserts,
     * deletes and template loads.
     */
    private CommonAdapter<WsModel> commonAdapter;
    @InjectView(id = R.id.biaoqian_listview, click = false)
    RecyclerView mListview;
    /**
     * Tag rows for the upper list, where the last element is kept as an empty placeholder that
     * renders as the add button instead of a tag.
     */
    private List<WsModel> mWsModelList;
    /**
     * Request code for the template picker, whose result replaces every tag row.
     */
    static final int SYTLE_REQUEST_CODE = 100;
    @InjectView(id = R.id.addBt,click = true)
    Button addBt;
    @InjectView(id = R.id.miaoshu)
    EditText miaoshu;
    @InjectView(click = true, id = R.id.lay_add_video)
    LinearLayout mAddVideo;
    @InjectView(id = R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * The image selector's last result, passed back as its initial selection so reopening it keeps
     * earlier choices.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Request code for the multi-image selector.
     */
    private static final int REQUEST_CODE = 123;
    private MyAdapter mPhotoAdapter;
    private ArrayList<String> mPathList;
    /**
     * Local file of the recorded video; uploadImage uploads it only while it is non-empty, and the
     * grid's delete callback clears it.
     */
    private String videoPath;
    /**
     * Thumbnail file captured from the video; joined with videoPath as "thumb@video" to form the
     * grid entry key.
     */
    private String videoPathimg;
    @InjectView(id = R.id.edt_good_price)
    EditText edt_good_price;
    @InjectView(id = R.id.edt_get_price)
    EditText edt_get_price;
    @InjectView(id = R.id.edt_hudong_price)
    EditText edt_hudong_price;
    @InjectView(click = true, id = R.id.ll_type)
    LinearLayout ll_type;
    @InjectView(id = R.id.tv_type)
    TextView tv_type;
    /**
     * Category id from the picker; checkData refuses to publish while it is empty.
     */
    private String categoryId;
    private String cityId;
    @InjectView(click = true, id = R.id.bt_publish)
    Button bt_publish;
    /**
     * Uploaded image URLs, each as an object with a "file_url" key, in upload order; rebuilt at
     * the start of every uploadImage run.
     */
    private JSONArray microRefImg = new JSONArray();
    private ArrayList<String> imageUrl = new ArrayList<>();
    private int index;
    private boolean wsf;
    @InjectView(id = R.id.edt_hudong_people)
    EditText edthudongpeople;
    /**
     * Payment id taken from the WxPayEvent and appended to the publish URL.
     */
    private String chargeId;
    /**
     * Payment channel picked in the bottom sheet; its code is passed to PingPayUtil.pay.
     */
    private PayType payType;
    BottomView shareView;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_publish_hu_dong);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive the payment result; onDestroy unregisters so a
        // finished activity gets no more events.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("发布");
        initDatas();
        initSelectImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String getGoodPrice() {
        return edt_good_price.getText().toString().trim();
    }

    private String getGetPrice() {
        return edt_get_price.getText().toString().trim();
    }

    private String getHuDongPrice() {
        return edt_hudong_price.getText().toString().trim();
    }

    private String getDesc() {
        return miaoshu.getText().toString().trim();
    }

    private String getPeople() {
        return edthudongpeople.getText().toString().trim();
    }

    /**
     * Interaction price per person parsed from edt_hudong_price; doPay multiplies it by the person
     * count.
     */
    private double getAcount() {
        return PingPayUtil.getAmount(edt_hudong_price);
    }

    /**
     * Person count for the payment total; an empty field gives 0, which doPay treats as missing,
     * and any other text is parsed with Integer.valueOf.
     */
    private int getRedNum() {
        String RedNum = edthudongpeople.getText().toString();
        if (!TextUtils.isEmpty(RedNum)) {
            return Integer.valueOf(RedNum);
        } else {
            return 0;
        }
    }

    /**
     * Sets up the tag list as a vertical list with dividers and seeds it with one empty WsModel,
     * which becomes the add-button row.
     */
    private void initDatas() {
        mListview.setLayoutManager(new LinearLayoutManager(this));
        mListview.setItemAnimator(new DefaultItemAnimator());
        mListview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mWsModelList = new ArrayList<>();
        WsModel model = new WsModel();
        mWsModelList.add(model);
        loadData(mWsModelList);
    }

    /**
     * Binds each tag row: the last position shows only the add button, every other position shows
     * the tag name with an editable value that writes back into the model at that position.
     */
    private void loadData(final List<WsModel> data) {
        commonAdapter = new CommonAdapter<WsModel>(this, R.layout.list_item_qiaoqian, data) {
            @Override
            protected void convert(ViewHolder holder, WsModel wsModel, final int position) {
                if (position == data.size() - 1) {
                    holder.setVisible(R.id.item_lay, false);
                    holder.setVisible(R.id.add_lay, true);
                    holder.setOnClickListener(R.id.add_lay, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAddTagDialog();
                        }
                    });
                } else {
                    holder.setVisible(R.id.item_lay, true);
                    holder.setVisible(R.id.add_lay, false);
                    holder.setText(R.id.price, mWsModelList.get(position).name);
                    EditText editText = (EditText) holder.getConvertView().findViewById(R.id.input_private);
                    editText.setHint("请输入标签");
                    // Row views are recycled, so the watcher left by an earlier binding is removed
                    // first; otherwise setText below would fire it and copy this row's value into
                    // the model of the row that view showed before.
                    editText.removeTextChangedListener((TextWatcher) editText.getTag(R.id.input_private));
                    editText.setText(mWsModelList.get(position).sub);
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Position is captured at bind time, so each edit stores the full
                            // current text into that row's sub field.
                            mWsModelList.get(position).sub = s.toString();
                        }
                    };
                    editText.addTextChangedListener(watcher);
                    // Keeps the watcher on the view, keyed by the same id, so the next binding of
                    // this view can remove it.
                    editText.setTag(R.id.input_private, watcher);
                    holder.setOnClickListener(R.id.deleteBt, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A full refresh after removal rebinds every row, so the positions
                            // captured by the listeners match the list again.
                            try {
                                mWsModelList.remove(position);
                                notifyDataSetChanged();
                            } catch (IndexOutOfBoundsException e) {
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

    /**
     * Opens a full-width input dialog; confirming with a non-blank name inserts a new tag that has
     * a name and no value at newTagPosition, while cancel or a blank name only closes the dialog.
     */
    private void showAddTagDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_input_style);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width and margin are applied after show, through onWindowAttributesChanged, so they act
        // on the live dialog window.
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.horizontalMargin = 30;
        dialog.onWindowAttributesChanged(layoutParams);

        TextView tv_cancle1 = (TextView) dialog.findViewById(R.id.tv_cancle1);
        TextView tv_confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        final EditText et_input_style = (EditText) dialog.findViewById(R.id.et_input_style);
        tv_cancle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WsModel po = new WsModel();
                String name = et_input_style.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    po.name = name;
                    mWsModelList.add(newTagPosition(), po);
                    commonAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Insertion index for new tags from the dialog and from templates; inserting at 0 keeps the
     * add-button placeholder last. Since each template item goes to index 0, a template [A, B, C]
     * ends up as [C, B, A, placeholder].
     */
    public int newTagPosition() {
        return 0;
    }

    /**
     * Builds the five-column photo grid: the adapter's add callback opens the image selector, its
     * delete callback keeps mResults and videoPath in step with removed entries, and an
     * ItemTouchHelper with SimpleItemTouchHelperCallback handles touch gestures on the grid.
     */
    private void initSelectImage() {
        mPathList = new ArrayList<>();
        mPhotoAdapter = new MyAdapter(this, mPathList);
        mPhotoAdapter.setBack(new MyAdapter.CallBack() {
            @Override
            public void getpicture() {
                Intent intent = new Intent(PublishHuDongActivity.this, ImagesSelectorActivity.class);
                // Selector limits: at most 9 images, a 100000 minimum image size setting, and the
                // camera offered as a source.
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void delete(String str) {
                // Image entries are plain paths found in mResults; the video entry uses the
                // "thumb@video" key built when the recording returned.
                if (mResults.contains(str)) {
                    mResults.remove(str);
                } else if (str.equals(videoPathimg + "@" + videoPath)) {
                    videoPath = null;
                }
            }
        });

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setAdapter(mPhotoAdapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mPhotoAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

    }

    /**
     * Uploads the video with a blocking multipart POST, so it must run off the main thread, as it
     * does inside uploadImage's task. It returns the server's "data" string when "result" is 0. On
     * any other result or on an exception it reports failure through PublishActivity.uploadFailed
     * and returns null, which pushData treats as a stop.
     */
    public String UpVideo(File file) {
        String result = "";
        RequestParams params = new RequestParams("http://app-server.example/app/file/microCircleVideo");
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        try {
            result = x.http().postSync(params, String.class);
            NLog.e(result);
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.optInt("result");
            if (resultCode == 0) {
                return jsonObject.optString("data");
            } else {
                // On a rejected upload the loading dialog is closed here; the shared failure
                // report follows below.
                LoadDialog.dismiss(PublishHuDongActivity.this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        PublishActivity.uploadFailed(PublishHuDongActivity.this);
        return null;
    }

    @Override
    public void onClick(View v) {
        // Publish only validates and opens the payment sheet; the upload and the post wait for the
        // payment event.
        switch (v.getId()) {
            case R.id.addBt:
                startActivityForResult(new Intent(this, AddStyleActivity.class), SYTLE_REQUEST_CODE);
                break;
            case R.id.lay_add_video:
                WechatRecoderActivity.launchActivity(PublishHuDongActivity.this, REQ_CODE);
                break;
            case R.id.ll_type:
                MainBusinessTypeActivity.launch(this, MAIN_BUSINESS_TYPE, "publish");
                break;
            case R.id.bt_publish:
                if (checkData()) {
                    showPayDialog();
                }
                break;
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. The person
     * check only refuses empty text or exactly "0", so "00" passes here and is then refused in
     * doPay, where getRedNum parses it as 0.
     */
    private boolean checkData() {
        if (StringUtils.isEmpty(getDesc())) {
            ToastManager.manager.show("描述不能为空");
            return false;
        }
        // Refuses both a null and an empty list of grid entries.
        if ((mPhotoAdapter.getmData() != null && mPhotoAdapter.getmData().size() == 0) || mPhotoAdapter.getmData() == null) {
            ToastManager.manager.show("图片不能为空");
            return false;
        }
        if (StringUtils.isEmpty(getGoodPrice())) {
            ToastManager.manager.show("产品价格不能为空");
            return false;
        }
        if (StringUtils.isEmpty(getGetPrice())) {
            ToastManager.manager.show("佣金不能为空");
            return false;
        }
        // The price must parse to a non-zero amount, not merely be non-empty.
        if (PingPayUtil.getAmount(edt_hudong_price) == 0) {
            ToastManager.manager.show("互动金额不能为空");
            return false;
        }
        if (StringUtils.isEmpty(categoryId)) {
            ToastManager.manager.show("类目不能为空");
            return false;
        }
        if (StringUtils.isEmpty(getPeople()) || getPeople().equals("0")) {
            ToastManager.manager.show("互动人数不能为空或0");
            return false;
        }
        return true;
    }

    /**
     * Shows the loading dialog, then uploads on an xUtils background task: each image is
     * compressed into the cache directory and posted in turn. Once every image has a URL, the
     * video is uploaded if there is one, and then pushData publishes. Any failed image stops the
     * loop, so pushData is not called.
     */
    private void uploadImage() {
        LoadDialog.show(this, "正在上传图片");
        x.task().run(new Runnable() {
            @Override
            public void run() {
                // Reset so URLs from an earlier, failed run are not sent again.
                microRefImg = new JSONArray();
                // A copy, so dropping the video entry does not change the grid's own data.
                List<String> imagePaths = new ArrayList<>(mPhotoAdapter.getmData());
                if (mPhotoAdapter.ismShowVideo()) {
                    // While a video is shown, the adapter keeps it at index 0, so it is removed
                    // here and uploaded separately through UpVideo.
                    imagePaths.remove(0);
                }
                if (imagePaths.size() > 0) {
                    for (String filePath : imagePaths) {
                        // The compressed copy keeps the original file name under getCacheDir; its
                        // path is what gets uploaded.
                        String compressPath = PictureUtil.compressImage(filePath, new File(getCacheDir(), new File(filePath).getName()).getPath(), 30);
                        File file = new File(compressPath);
                        RequestParams params = new RequestParams("http://app-server.example/app/file/microInteractionFile");
                        params.setMultipart(true);
                        params.addBodyParameter("file", file);
                        try {
                            String result = x.http().postSync(params, String.class);
                            LogUtil.e("result", result);
                            JSONObject jsonObject = new JSONObject(result);
                            int resultCode = jsonObject.optInt("result");
                            if (resultCode == 0) {
                                String data = jsonObject.optString("data");
                                JSONObject image = new JSONObject();
                                image.put("file_url", data);
                                microRefImg.put(image);
                                // Publishing starts only after the last image succeeds: with three
                                // images, the URL count reaches 3 only on the third upload.
                                if (microRefImg.length() == imagePaths.size()) {
                                    if (!StringUtils.isEmpty(videoPath)) {
                                        String videoUrl = UpVideo(new File(videoPath));
                                        pushData(microRefImg, getItems(), videoUrl);
                                    } else {
                                        pushData(microRefImg, getItems(), "");
                                    }
                                }
                            } else {
                                PublishActivity.uploadFailed(PublishHuDongActivity.this);
                                break;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            PublishActivity.uploadFailed(PublishHuDongActivity.this);
                            break;
                        }
                    }
                } else {
                    if (!StringUtils.isEmpty(videoPath)) {
                        String videoUrl = UpVideo(new File(videoPath));
                        pushData(microRefImg, getItems(), videoUrl);
                    } else {
                        pushData(microRefImg, getItems(), "");
                    }
                }
                // Runs after the loop or after pushData has queued its asynchronous post, so it
                // does not wait for the publish response.
                LoadDialog.dismiss(PublishHuDongActivity.this);
            }
        });
    }

    /**
     * Every WxPayEvent received while registered starts a full upload and publish. Pay type 0
     * takes the id from the event; any other type uses PingPayUtil's static out_trade_no.
     */
    @Subscribe
    public void onEvent(WxPayEvent event) {
        if (event.getPayType() == 0) {
            chargeId = event.getId();
        }else{
            chargeId = PingPayUtil.out_trade_no;
        }
        uploadImage();
    }

    /**
     * Builds the post JSON and sends it asynchronously. An empty videoid means there is no video,
     * so video_id is left out. On success it toasts, posts PublishWsSuccessEvent and finishes the
     * activity; failures toast and close the loading dialog.
     */
    private void pushData(JSONArray microRefImg, JSONArray items, String videoid) {
        if (videoid == null) return; // 视频上传失败
        JSONObject req = new JSONObject();
        try {
            // Amounts are sent as the parsed value times 100, so a 12.5 entry becomes 1250.0.
            req.put("brokerage_price", PingPayUtil.getAmount(edt_get_price) * 100);
            req.put("category1_id", categoryId);
            req.put("city_id", WxAppContext.getLocationId());
            req.put("goods_price", PingPayUtil.getAmount(edt_good_price) * 100);
            req.put("interactive_price", PingPayUtil.getAmount(edt_hudong_price) * 100);
            req.put("introduction", getDesc());
            // Sent as the trimmed text of the person field, not as a parsed number.
            req.put("inventory_count", getPeople());
            req.put("imglist", microRefImg);
            req.put("user_id", WxAppContext.getInstance().getCurrentUserId());
            if (!TextUtils.isEmpty(videoid)) {
                req.put("video_id", videoid);
            }
            req.put("propertylist", items);
            NLog.e("req", req.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(req.toString());
        // The pay type in the query is fixed at 1 for both channels; only chargeId varies.
        String url = SeverUrl.PUBLISH_WHD + "?paytype=1" + "&chargeId=" + chargeId;
        RequestParams params = new RequestParams(url);
        // The same JSON is attached both as the "microInteraction" parameter and, below, as the
        // raw UTF-8 request body.
        params.addBodyParameter("microInteraction", req.toString());
        StringBody stringBody = null;
        try {
            stringBody = new StringBody(req.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setRequestBody(stringBody);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                NLog.e("onSuccess", result);
                // A reply that PublishActivity.refused flags is routed to onError, so the user
                // sees the same failure toast as for a network error.
                if (PublishActivity.refused(result)) {
                    onError(new Exception(result), false);
                    return;
                }
                ToastManager.manager.show("发布成功");
                EventBus.getDefault().post(new PublishWsSuccessEvent());
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NLog.e("onError", ex.toString());
                LoadDialog.dismiss(PublishHuDongActivity.this);
                ToastManager.manager.show("发布失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                NLog.e("onCancelled", cex.toString());
                LoadDialog.dismiss(PublishHuDongActivity.this);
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
        // Cancelled or failed child activities leave every field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SYTLE_REQUEST_CODE: //选择模板
                // A template replaces every tag row: the list is cleared, filled through
                // newTagPosition, and then a fresh placeholder is appended so the add button stays
                // last.
                Bundle bundle = data.getBundleExtra("bundle");
                AddStyleModel styleModel = (AddStyleModel) bundle.getSerializable("list");
                if (mWsModelList != null) {
                    mWsModelList.clear();
                }
                for (WsModel po : styleModel.list) {
                    mWsModelList.add(newTagPosition(), po);
                }
                WsModel model = new WsModel();
                mWsModelList.add(model);
                if (commonAdapter != null) {
                    commonAdapter.notifyDataSetChanged();
                }
                addBt.setText("替换模版");
                break;
            case REQUEST_CODE:
                // The new selection replaces both mResults and the grid's data, so images removed
                // in the selector disappear from the grid.
                mResults = data.getStringArrayListExtra("selector_results");
                StringBuffer sb = new StringBuffer();
                List<String> imagePaths = new ArrayList<>();
                sb.append(String.format("Totally %d images selected:", mResults.size()))
                        .append("\n");
                for (String result : mResults) {
                    sb.append(result).append("\n");
                    imagePaths.add(result);
                }
                mPhotoAdapter.setmData(imagePaths);
                mPhotoAdapter.notifyDataSetChanged();
                break;
            case REQ_CODE:
                videoPath = data.getStringExtra("video_path");
                videoPathimg = data.getStringExtra("video_pathimg");
                LogUtils.e("videoPathimg" + videoPathimg);
                // Writes a 100x100 thumbnail of the video to videoPathimg before the grid shows
                // the "thumb@video" entry.
                FFMpegUtils.captureThumbnails(videoPath, videoPathimg,
                        "100x100");
                mPhotoAdapter.addVideo(videoPathimg + "@" + videoPath);
                break;

            case MAIN_BUSINESS_TYPE:
                Bundle extras = data.getBundleExtra("bundle");
                MainBusinessTypeModel mainBean = (MainBusinessTypeModel) extras.getSerializable("model");
                categoryId = mainBean.id;
                tv_type.setText(mainBean.category1Name);
                break;

        }
    }

    private void play(String path) {
        startActivity(new Intent(this, PlayActivity.class).putExtra("path", path));
    }

    /**
     * Index of the trailing placeholder, never below 0: three rows give 2, and an empty list gives
     * 0.
     */
    private int getSize() {
        if (mWsModelList.size() - 1 >= 0) {
            return mWsModelList.size() - 1;
        } else {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPhotoAdapter != null) {
            mPhotoAdapter.resume();
        }
    }

    /**
     * Turns tag rows into {"name", "pro_value"} objects, keeping only rows whose name and sub both
     * pass StringUtils.isEmpty as non-empty. The placeholder and any tag left without a value are
     * skipped.
     */
    public JSONArray getItems() {
        JSONArray jsonArray = new JSONArray();
        for (WsModel po : mWsModelList) {
            if (!StringUtils.isEmpty(po.name) && !StringUtils.isEmpty(po.sub)) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("name", po.name);
                    object.put("pro_value", po.sub);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * Shows the payment bottom sheet. The check icons are disabled so only the row clicks act, and
     * each row closes the sheet, records the payment channel and calls doPay.
     */
    private void showPayDialog() {
        shareView = new BottomView(this, R.style.BottomScheme, R.layout.layout_common_pay);
        shareView.setAnimation(R.style.AnimationBottomFade);
        shareView.showBottomView(true);
        ImageView checkwx = (ImageView) shareView.getView().findViewById(R.id.check_wx);
        ImageView checkali = (ImageView) shareView.getView().findViewById(R.id.check_alipay);
        RelativeLayout wxpay = (RelativeLayout) shareView.getView().findViewById(R.id.layout_wxpay);
        RelativeLayout alipay = (RelativeLayout) shareView.getView().findViewById(R.id.layout_alipay);
        checkwx.setEnabled(false);
        checkali.setEnabled(false);
        wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.dismissBottomView();
                payType = PayType.微信;
                doPay();
            }
        });

        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.dismissBottomView();
                payType = PayType.支付宝;
                doPay();
            }
        });
    }

    /**
     * Charges the per-person price times the person count, so 2.5 for 4 people is 10.0, through
     * PingPayUtil with the CREATE_WHD URL and the chosen channel code; onEvent continues the flow
     * when a WxPayEvent arrives. A zero price or count only shows a toast.
     */
    private void doPay() {
        if (getAcount() != 0 && getRedNum() != 0) {
            PingPayUtil pay = new PingPayUtil();
            pay.pay(PublishHuDongActivity.this, SeverUrl.CREATE_WHD, getAcount() * getRedNum(), payType.getCode());
        } else {
            ToastManager.manager.show("请输入互动金额");
        }
    }


}
