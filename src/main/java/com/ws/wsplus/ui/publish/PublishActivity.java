/*
 * Builds a post from a description, a list of name/value tags, up to nine chosen images, an
 * optional recorded video and an optional red packet, then sends it to one of two circles. On
 * publish, a red packet with a nonzero price and count first goes through PingPayUtil payment. The
 * payment outcome returns as a WxPayEvent on EventBus, whose handler records the charge id and
 * starts the upload. Without a red packet, the upload starts directly. uploadImage runs on an
 * xUtils task thread: it compresses and uploads each image synchronously, then the video, then
 * hands the collected URLs to pushData. pushData posts the JSON and, on success, opens
 * PublishSuccessActivity and finishes. The tag list, selected paths, video paths, charge id and
 * red-packet flag are fields shared across these steps.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class PublishActivity extends BaseActivity{
    @InjectView(id = R.id.miaoshu)
    EditText miaoshu;//描述
    /**
     * Tags edited on screen; the code that builds this list keeps a blank WsModel as the last
     * element, and the adapter renders that last element as the add-tag row rather than as a tag.
     */
    private List<WsModel> mWsModelList; //标签
    private CommonAdapter<WsModel> commonAdapter;
    @InjectView(id = R.id.biaoqian_listview)
    RecyclerView mListview;//标签
    /**
     * Request codes compared against requestCode in onActivityResult; each code picks which result
     * branch runs.
     */
    static final int SYTLE_REQUEST_CODE = 100;
    static final int REDB_SYTLE_REQUEST_CODE = 101;
    /**
     * Paths returned by the image selector; they are passed back as its initial selection so
     * reopening the selector keeps earlier choices, and the adapter's delete callback removes
     * entries from here.
     */
    private ArrayList<String> mResults = new ArrayList<>();//多张图片地址
    private static final int REQUEST_CODE = 123;//请求照片
    private static final int REQ_CODE = 10001;//请求视频
    private static final int REQUEST_CODE_CITY = 1007;
    @InjectView(id = R.id.recyclerView)
    RecyclerView mRecyclerView;//照片添加列表
    @InjectView(click = true, id = R.id.addBt)
    Button addBt;//添加模板
    @InjectView(click = true, id = R.id.bt_publish)
    Button bt_publish;//发布
    @InjectView(click = true, id = R.id.check_wx)
    RadioButton check_wx;//选择微信
    @InjectView(click = true, id = R.id.check_alipay)
    RadioButton check_alipay;//选择支付宝
    @InjectView(click = true, id = R.id.img_circle_check1)
    ImageView mCheckF; //微友圈
    @InjectView(click = true, id = R.id.img_circle_check2)
    ImageView mCheckM;//微商圈
    @InjectView(click = true, id = R.id.lay_add_video)
    LinearLayout mAddVideo;
    @InjectView(id = R.id.location)
    TextView location;//选择城市
    @InjectView(click = true, id = R.id.lay_redb)
    LinearLayout mRedB;
    @InjectView(id = R.id.lay_redb_checked)
    LinearLayout mRedChecked;
    @InjectView(id = R.id.edt_price)
    EditText edt_price;//货物价格
    @InjectView(id = R.id.et_red_num)
    EditText et_red_num;//红包个数
    @InjectView(id = R.id.et_redb_price)
    EditText mRedBPrice;//红包单价
    /**
     * Recorded video file and its thumbnail; the photo adapter shows them as one combined entry of
     * the form thumbnail + "@" + video, and that exact string is matched again when the entry is
     * deleted.
     */
    private String videoPath;
    private String videoPathimg;
    /**
     * True selects the first circle (mCheckF), false the second; pushData maps it to the
     * complementary publishwyq/publishwsq flags and to type.
     */
    private boolean publishWyq = true;
    /**
     * Collects one {"file_url": url} object per uploaded image; it is recreated at the start of
     * each upload run, so a retried publish does not keep URLs from an earlier attempt.
     */
    private JSONArray microRefImg = new JSONArray();
    private ArrayList<String> imageUrl = new ArrayList<>();//多张图片地址
    private MyAdapter mPhotoAdapter; //图片适配器

    /**
     * Set to 1 only in onEvent after payment, so pushData adds the redPacket object only for paid
     * posts.
     */
    private int is_red_packet;   //是否发红包 0=否  1=是
    private String cityId;//城市Id
    /**
     * Filled from the payment event and appended to the publish URL when a red packet is attached.
     */
    private String chargeId;
    /**
     * Defaults to the WeChat constant until the Alipay radio is clicked; its getCode() is passed
     * to the payment call.
     */
    private PayType payType = PayType.微信;
    /**
     * Initial backing list for the photo adapter; later selections replace the adapter data
     * through setmData.
     */
    private ArrayList<String> mPathList;//多张图片地址

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_publish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy; without it the payment result
        // event never reaches onEvent and a paid post would not upload.
        super.onCreate(savedInstanceState);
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

    /**
     * 标签
     */
    private void initDatas() {
        // The tag list starts with only the blank placeholder, so the first bind shows just the
        // add-tag row.
        mListview.setLayoutManager(new LinearLayoutManager(this));
        //设置动画
        mListview.setItemAnimator(new DefaultItemAnimator());
        //添加分割线
        mListview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mWsModelList = new ArrayList<>();
        WsModel wsModel = new WsModel();
        mWsModelList.add(wsModel);
        loadData(mWsModelList);
    }

    private void loadData(final List<WsModel> data) {
        // Rows are chosen by position: the last one (position == data.size() - 1) becomes the
        // add-tag button, and every other one shows the tag name plus an editable value bound to
        // that WsModel's sub.
        commonAdapter = new CommonAdapter<WsModel>(PublishActivity.this, R.layout.list_item_qiaoqian, data) {
            @Override
            protected void convert(ViewHolder holder, WsModel wsModel, final int position) {
                // 最后一个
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

                    // Recycled rows reuse the EditText, so the watcher from the previous binding,
                    // stored as a view tag under R.id.input_private, is removed before setText;
                    // otherwise setText would fire it and write this row's text into another tag's
                    // model.
                    EditText editText = (EditText) holder.getConvertView().findViewById(R.id.input_private);
                    editText.setHint("请输入标签");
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
                            // Writes to the position captured at bind time, so edits stay correct
                            // only while that position still refers to the same tag, which the
                            // full refresh after each delete re-establishes.
                            mWsModelList.get(position).sub = s.toString();
                        }
                    };
                    editText.addTextChangedListener(watcher);
                    editText.setTag(R.id.input_private, watcher);
                    holder.setOnClickListener(R.id.deleteBt, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Removes the tag and rebinds every row so the captured positions
                                // are refreshed; if the stale position is past the end, the
                                // fallback removes the first element instead.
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
     * 显示添加标签弹窗
     */
    private void showAddTagDialog() {
        // Shows the dialog before changing its window attributes, then widens it to the full
        // screen width with a horizontal margin applied through onWindowAttributesChanged.
        final Dialog dialog = new Dialog(mContext, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_input_style);
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.horizontalMargin = 30;
        dialog.onWindowAttributesChanged(params);

        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancle1);
        TextView confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        final EditText inputStyle = (EditText) dialog.findViewById(R.id.et_input_style);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WsModel wsModel = new WsModel();
                // Blank or whitespace-only input adds nothing, but the dialog still closes.
                String style = inputStyle.getText().toString().trim();
                if (!TextUtils.isEmpty(style)) {
                    wsModel.name = style;
                    // New tags go in at newTagPosition(), index 0, so the blank placeholder stays
                    // last and keeps rendering as the add-tag row.
                    mWsModelList.add(newTagPosition(), wsModel);
                    commonAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
    }

    //新标签的插入位置
    public int newTagPosition() {
        // Always index 0, so new tags appear at the top of the list.
        return 0;
    }

    /**
     * 照片
     */
    private void initSelectImage() {
        // The adapter's callbacks connect grid clicks to the image selector and removals back to
        // this activity's path fields.
        mPathList = new ArrayList<>();
        mPhotoAdapter = new MyAdapter(this, mPathList);
        mPhotoAdapter.setBack(new MyAdapter.CallBack() {
            @Override
            public void getpicture() {
                Intent intent = new Intent(PublishActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                // 最小图片大小
                intent.putExtra("selector_min_image_size", 100000);
                // Extras read by ImagesSelectorActivity: at most 9 images, a minimum size filter,
                // and a camera option; the result comes back under REQUEST_CODE.
                intent.putExtra("selector_show_camera", true);
                // 把选中图片传递到Activity
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                startActivityForResult(intent, REQUEST_CODE);
            }

            @Override
            public void delete(String path) {
                // A removed path is either a selected image or the combined video entry; clearing
                // videoPath makes uploadImage skip the video upload, while videoPathimg is left as
                // is.
                if (mResults.contains(path)) {
                    mResults.remove(path);
                } else if (path.equals(videoPathimg + "@" + videoPath)) {
                    videoPath = null;
                }
            }

        });
        // Five-column grid; the ItemTouchHelper callback wraps the photo adapter so touch gestures
        // on the grid act on the adapter's data.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setAdapter(mPhotoAdapter);
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mPhotoAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

    }

    /**
     * 视频上传
     *
     * @param file
     */
    public String UpVideo(File file) {

        // Blocking multipart upload through postSync, so it must run off the main thread, as it
        // does inside uploadImage's task.
        RequestParams params = new RequestParams("http://api.example/app/file/microCircleVideo");
        // 加入文件参数

        params.setMultipart(true);
        params.addBodyParameter("file", file);

        try {
            //加了个同步，如果报错说明你这个方法运行到了主线程，换一个方法调用xUtils的方法要放到子线程中去
            String myResult = x.http().postSync(params, String.class);
            NLog.e(myResult);
            JSONObject jb = new JSONObject(myResult);
            // Result 0 returns the server's data string as the video URL. Any other result, or any
            // exception, falls through to uploadFailed and returns null, which pushData treats as
            // "stop, already reported".
            if (jb.optInt("result") == 0) {
                return jb.optString("data");
            } else {
                LoadDialog.dismiss(PublishActivity.this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        uploadFailed(PublishActivity.this);
        return null;
    }

    /** 上传失败：关闭进度框并提示（在上传线程里调用，四个发布页共用） */
    static void uploadFailed(Activity activity) {
        // Dismisses the progress dialog from the calling thread and posts the failure toast to the
        // UI thread, so it can be called from the upload task.
        LoadDialog.dismiss(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.manager.show("发布失败");
            }
        });
    }

    /** 发布回复的 result 不为 0：服务器拒绝了发布（读不出的回复不算拒绝） */
    static boolean refused(String result) {
        // Gives true only when the reply parses and its result is nonzero. For example,
        // {"result":1} gives true, while {} (optInt defaults to 0) and unparsable text both give
        // false.
        try {
            return new JSONObject(result).optInt("result") != 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Price of one red packet as parsed from mRedBPrice by PingPayUtil; pushData multiplies it by
     * 100 to send cents.
     */
    private double getAcount() {
        return PingPayUtil.getAmount(mRedBPrice);
    }

    /**
     * Empty text counts as zero packets; text that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    private int getRedNum() {
        String et_red = et_red_num.getText().toString();
        if (!TextUtils.isEmpty(et_red)) {
            return Integer.valueOf(et_red);
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBt:
                Intent intent = new Intent(this, AddStyleActivity.class);
                startActivityForResult(intent, SYTLE_REQUEST_CODE);
                break;
            case R.id.bt_publish:
                if (checkData()) {
                    // checkData always passes. A red packet is charged only when both price and
                    // count are nonzero; the amount is price times count, for example 0.5 × 10 =
                    // 5.0. The upload then starts from onEvent once payment reports back.
                    if (getAcount() != 0 && getRedNum() != 0) {
                        //发布需要红包
                        PingPayUtil payUtil = new PingPayUtil();
                        payUtil.pay(this, SeverUrl.CREATE_CHARGE, getAcount() * getRedNum(), payType.getCode());
                    } else {
                        // No red packet: upload at once, with is_red_packet still at its current
                        // value.
                        uploadImage();
                    }
                }
                break;
            // Only records the chosen method; it is read when the next payment starts.
            case R.id.check_alipay:
                payType = PayType.支付宝;
                break;
            case R.id.check_wx:
                payType = PayType.微信;
                break;
            // The two circle icons act as an exclusive pair: selecting one resets the other's
            // background and sets publishWyq accordingly.
            case R.id.img_circle_check1:
                publishWyq = true;
                mCheckF.setBackgroundResource(R.mipmap.checked_red);
                mCheckM.setBackgroundResource(R.mipmap.check);
                break;
            case R.id.img_circle_check2:
                mCheckM.setBackgroundResource(R.mipmap.checked_red);
                mCheckF.setBackgroundResource(R.mipmap.check);
                publishWyq = false;
                break;
            case R.id.lay_add_video:
                // The recorder returns video_path and video_pathimg under REQ_CODE.
                WechatRecoderActivity.launchActivity(PublishActivity.this, REQ_CODE);

                break;
            case R.id.lay_redb:
                // Toggles the red-packet form between VISIBLE and GONE; an INVISIBLE state is left
                // unchanged.
                int vis = mRedChecked.getVisibility();
                //VISIBLE为0  ，GONE为8
                if (vis == View.VISIBLE) {
                    mRedChecked.setVisibility(View.GONE);
                } else if (vis == View.GONE) {

                    mRedChecked.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // The progress dialog is shown on the UI thread before the blocking uploads move to the
        // xUtils task thread.
        LoadDialog.show(PublishActivity.this, "正在上传图片");
        x.task().run(new Runnable() {
            @Override
            public void run() {
                microRefImg = new JSONArray();
                // Works on a copy of the adapter's list. When the adapter shows a video, index 0
                // is treated as the combined video entry and dropped, because the video is
                // uploaded separately through UpVideo.
                List<String> imagePaths = new ArrayList<>(mPhotoAdapter.getmData());
                if (mPhotoAdapter.ismShowVideo()) {
                    imagePaths.remove(0);
                }
                if (imagePaths.size() > 0) {
                    for (String imagePath : imagePaths) {
                        //压缩图片
                        String compressPath = PictureUtil.compressImage(imagePath, new File(getCacheDir(), new File(imagePath).getName()).getPath(), 30);

                        // Each image is first compressed at quality 30 into the cache directory
                        // under its own file name, and that copy is uploaded.
                        File f = new File(compressPath);
                        RequestParams params = new RequestParams("http://api.example/app/file/microCircleFile");
                        // 加入文件参数

                        params.setMultipart(true);
                        params.addBodyParameter("file", f);
                        try {
                            //加了个同步，如果报错说明你这个方法运行到了主线程，换一个方法调用xUtils的方法要放到子线程中去
                            String result = x.http().postSync(params, String.class);
                            // Each upload blocks; a nonzero result or any exception reports
                            // failure and returns, so later images and the publish request are
                            // skipped.
                            LogUtil.e("result", result);

                            JSONObject json = new JSONObject(result);
                            if (json.optInt("result") == 0) {
                                String url = json.optString("data");
                                JSONObject ob = new JSONObject();
                                ob.put("file_url", url);
                                microRefImg.put(ob);
                                // pushData runs once, when the URL count reaches the image count,
                                // that is after the last image. With 3 images it fires after the
                                // third success.
                                if (microRefImg.length() == imagePaths.size()) {
                                    if (!StringUtils.isEmpty(videoPath)) {
                                        String videoUrl = UpVideo(new File(videoPath));
                                        pushData(microRefImg, getItems(), videoUrl);
                                    } else {
                                        pushData(microRefImg, getItems(), "");
                                    }
                                }
                            } else {
                                uploadFailed(PublishActivity.this);
                                return;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            uploadFailed(PublishActivity.this);
                            return;
                        }
                    }
                } else {
                    // With no images, the empty microRefImg is sent together with the video URL,
                    // or with "" when there is no video.
                    if (!StringUtils.isEmpty(videoPath)) {
                        String videoUrl = UpVideo(new File(videoPath));
                        pushData(microRefImg, getItems(), videoUrl);
                    } else {
                        pushData(microRefImg, getItems(), "");
                    }
                }
            }
        });
    }

    @Subscribe
    public void onEvent(WxPayEvent event) {
        // Type 0 carries the charge id on the event; otherwise the order number held in
        // PingPayUtil.out_trade_no is used.
        if (event.getPayType() == 0) {
            chargeId = event.getId();
        } else {
            chargeId = PingPayUtil.out_trade_no;
        }
        // Marks the post as carrying a paid red packet before uploading, so pushData includes the
        // redPacket object.
        is_red_packet = 1;
        uploadImage();
    }

    /**
     * 提交数据到服务器
     *
     * @param microRefImg             图片列表
     * @param microRefPropertiesArray 标签列表
     * @param videoUrl                视频路径（null：视频上传失败，不发布）
     */
    private void pushData(JSONArray microRefImg, JSONArray microRefPropertiesArray, final String videoUrl) {
        // A null URL means UpVideo already dismissed the dialog and showed the failure, so nothing
        // is posted; "" means there is no video.
        if (videoUrl == null) return;
        final JSONObject req = new JSONObject();

        JSONObject redpacket = new JSONObject();
        try {
            redpacket.put("redCount", getRedNum());
            // Amounts are sent in cents; a 1.5 price becomes 150.0.
            redpacket.put("redPrice", getAcount() * 100);//以分为单位

            // The city comes from WxAppContext's stored location id, not from the cityId field.
            req.put("city_id", WxAppContext.getLocationId());

            // The goods price follows the same ×100 conversion; an empty field sends 0.
            if (!TextUtils.isEmpty(edt_price.getText().toString())) {
                req.put("goods_price", PingPayUtil.getAmount(edt_price.getText().toString()) * 100);//以分为单位
            } else {
                req.put("goods_price", 0);//以分为单位
            }
            if (is_red_packet == 1) {
                req.put("redPacket", redpacket);
            }
            req.put("introduction", miaoshu.getText().toString());
            req.put("is_red_packet", is_red_packet);
            req.put("microRefImg", microRefImg);
            // publishwyq and publishwsq are always complementary, and type repeats publishwyq.
            req.put("publishwyq", publishWyq ? 1 : 0);
            req.put("publishwsq", !publishWyq ? 1 : 0);
            req.put("type", publishWyq ? 1 : 0);
            req.put("user_id", WxAppContext.getInstance().getCurrentUserId());
            req.put("video_url", videoUrl);
            req.put("microRefProperties", microRefPropertiesArray);
            NLog.e("req", req.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(req.toString());
        String url = SeverUrl.PUBLISH_WS;
        // Same nonzero test as in onClick, so a paid post adds paytype=1 and the charge id to the
        // URL.
        if (getAcount() != 0 && getRedNum() != 0) {
            url = SeverUrl.PUBLISH_WS + "?paytype=1&chargeId=" + chargeId;
        }
        RequestParams params = new RequestParams(url);
        // The same JSON goes out both as the microCircle body parameter and as a UTF-8 string
        // body; UTF-8 is always supported in Java, so stringBody is set.
        params.addBodyParameter("microCircle", req.toString());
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
                try {
                    JSONObject jb = new JSONObject(result);
                    // A reply with a nonzero result is routed to onError, so it gets the same
                    // dismiss-and-toast handling as a transport failure.
                    if (jb.optInt("result") != 0) {
                        onError(new Exception(result), false);
                        return;
                    }
                    // On success, the returned id is passed to the success screen,
                    // PublishWsSuccessEvent is broadcast to other subscribers, and this screen
                    // closes.
                    LoadDialog.dismiss(PublishActivity.this);
                    Intent intent = new Intent(PublishActivity.this, PublishSuccessActivity.class);
                    intent.putExtra("id", jb.optString("data"));
                    startActivity(intent);
                    EventBus.getDefault().post(new PublishWsSuccessEvent());
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NLog.e("onError", ex.toString());
                LoadDialog.dismiss(PublishActivity.this);
                ToastManager.manager.show("发布失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                NLog.e("onCancelled", cex.toString());
                LoadDialog.dismiss(PublishActivity.this);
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

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SYTLE_REQUEST_CODE:
                    // A template replaces every tag. Each template item is inserted at index 0, so
                    // the order is reversed: [A, B, C] becomes [C, B, A] followed by a new blank
                    // placeholder.
                    AddStyleModel model = (AddStyleModel) data.getBundleExtra("bundle").getSerializable("list");
                    if (mWsModelList != null) {
                        mWsModelList.clear();
                    }

                    for (WsModel wsModel : model.list) {
                        mWsModelList.add(newTagPosition(), wsModel);
                    }
                    WsModel w = new WsModel();
                    mWsModelList.add(w);
                    if (commonAdapter != null) {
                        commonAdapter.notifyDataSetChanged();
                    }
                    // After a template is applied, the button offers to replace it.
                    addBt.setText("替换模版");
                    break;
                case REQUEST_CODE:
                    // mResults is kept for the next selector launch, and the selected paths
                    // replace the adapter's image data.
                    mResults = data.getStringArrayListExtra("selector_results");
                    List<String> imagePaths = new ArrayList<String>();
                    StringBuffer sb = new StringBuffer();
                    sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
                    for (String result : mResults) {
                        sb.append(result).append("\n");
                        imagePaths.add(result);
                    }
                    mPhotoAdapter.setmData(imagePaths);
                    mPhotoAdapter.notifyDataSetChanged();

                    break;
                case REQ_CODE:
                    // A 100x100 thumbnail is rendered into videoPathimg, and the combined entry is
                    // added in the same thumbnail@video form the delete callback compares against.
                    videoPath = data.getStringExtra("video_path");
                    videoPathimg = data.getStringExtra("video_pathimg");
                    LogUtils.e("videoPathimg" + videoPathimg);
                    FFMpegUtils.captureThumbnails(videoPath, videoPathimg, "100x100");
                    mPhotoAdapter.addVideo(videoPathimg + "@" + videoPath);

                    break;

                case REDB_SYTLE_REQUEST_CODE:
                    // Makes the red-packet price editable again and shows the red-packet form.
                    mRedBPrice.setFocusable(true);
                    mRedBPrice.setFocusableInTouchMode(true);
                    mRedChecked.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Opens the player with the given file path under the "path" extra.
     */
    private void play(String path) {
        startActivity(new Intent(this, PlayActivity.class).putExtra("path", path));
    }

    /**
     * Counts tags without the trailing placeholder and never returns a negative number: [] gives
     * 0, [blank] gives 0, [A, blank] gives 1.
     */
    private int getSize() {
        if (mWsModelList.size() - 1 >= 0) {
            return mWsModelList.size() - 1;
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The location label is refreshed on every resume, so a location changed elsewhere in the
        // app shows up when the user returns here.
        location.setText(WxAppContext.getLocation());
        if (mPhotoAdapter != null) {
            mPhotoAdapter.resume();
        }
    }

    //把标签的json格式化
    public JSONArray getItems() {
        // Only tags with both a name and a value are sent. The blank placeholder has no name and
        // is dropped, as is a named tag whose value was left empty.
        JSONArray json = new JSONArray();
        for (WsModel m : mWsModelList) {
            if (!StringUtils.isEmpty(m.name) && (!StringUtils.isEmpty(m.sub))) {
                try {
                    JSONObject js = new JSONObject();
                    js.put("name", m.name);
                    js.put("pro_value", m.sub);
                    json.put(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }


    //发布前的数据校验
    private boolean checkData() {
        // Always passes, so nothing blocks publishing.
        return true;
    }
}
