/*
 * Screen for publishing a new discounted-goods listing, or editing one when a goodId extra is
 * given, in which case the stored detail is fetched and fills the form. The form holds a
 * description, images, original and discounted prices, inventory, a category and an editable list
 * of name/value tags. Publishing validates the fields, then on a background task uploads each
 * local image, keeps remote URLs as they are, and once every image has an entry builds a JSON
 * payload and posts it. A result code of 3 or 6 leads to a fee prompt and a payment sheet. A
 * WxPayEvent received over EventBus marks the next request as paid and reruns the upload-and-post
 * path with the charge id added to the URL.
 */
package com.ws.wsplus.ui.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.utils.PictureUtil;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.adapter.MyAdapter;
import com.ws.wsplus.adapter.SimpleItemTouchHelperCallback;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.OffGoodModel;
import com.ws.wsplus.bean.circle.WsModel;
import com.ws.wsplus.bean.event.PublishWsSuccessEvent;
import com.ws.wsplus.bean.microRefPropertiesItem;
import com.ws.wsplus.commom.utils.LogUtils;
import com.ws.wsplus.enums.PayType;
import com.ws.wsplus.eventbus.WxPayEvent;
import com.ws.wsplus.utils.DividerItemDecoration;
import com.ws.wsplus.utils.PingPayUtil;
import com.ws.wsplus.utils.StringUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.log.LogUtil;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.popview.BottomView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectBundleExtra;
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
 * 发布微商货
 */

public class PublishOffGoodActivity extends BaseActivity {

    /**
     * Rebuilt in doRequest for every post.
     */
    RequestParams requestParams;

    /**
     * Request code for the template picker (AddStyleActivity); its result replaces the whole tag
     * list.
     */
    final static int SYTLE_REQUEST_CODE = 0x0064;
    /**
     * Request code for the category picker; its result sets category1Id and the category label.
     */
    final static int TYPE_REQUEST_CODE = 0x0065;

    @InjectView(click = true, id = R.id.addBt)
    Button addBt;

    /**
     * When non-empty, the screen edits an existing listing: getData runs, pushData adds "id", and
     * doRequest uses the update endpoint.
     */
    @InjectBundleExtra(key = "goodId")
    private String id;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_publish_off_good);
    }

    /**
     * Passing a null or empty id opens the screen for a new listing.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, PublishOffGoodActivity.class);
        intent.putExtra("goodId", id);
        context.startActivity(intent);
    }


    /**
     * Paths returned by the image selector. They are sent back as its initial selection and pruned
     * when the photo adapter reports a deletion.
     */
    private ArrayList<String> mResults = new ArrayList<>();


    /**
     * Request code for the multi-image selector.
     */
    private static final int REQUEST_CODE = 123;

    @InjectView(id = R.id.recyclerView)
    RecyclerView mRecyclerView;

    @InjectView(id = R.id.miaoshu)
    EditText miaoshu;

    @InjectView(id = R.id.edt_old_price)
    EditText edt_old_price;
    @InjectView(id = R.id.edt_off_price)
    EditText edt_off_price;
    @InjectView(id = R.id.edt_num)
    EditText edt_num;

    @InjectView(click = true, id = R.id.ll_type)
    LinearLayout ll_type;
    @InjectView(click = true, id = R.id.bt_publish)
    Button bt_publish;
    private MyAdapter mPhotoAdapter;
    private CommonAdapter<WsModel> commonAdapter;
    @InjectView(id = R.id.tv_type)
    TextView tv_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus so onEvent receives payment results; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("发布");
        // Must run before getData, because setDetail adds to mWsModelList and notifies
        // commonAdapter, both created here.
        initDatas();
        // Creates mPathList and mPhotoAdapter, which setDetail also needs.
        initSelectImage();
        isclick = true;
        if (!TextUtils.isEmpty(id)) {
            getData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Filled by getData from the detail response.
     */
    private OffGoodModel detailModel;

    /**
     * Fetches the listing by id. Only when ApiHelper.filterError accepts the response is
     * responseData parsed into OffGoodModel and copied into the form.
     */
    private void getData() {

        new OffGoodModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi res) {
                if (ApiHelper.filterError(res)) {
                    detailModel = JSONUtils.getObject(res.responseData, OffGoodModel.class);
                    setDetail();
                }
            }
        }).getGoodDetail(id);

    }

    /**
     * Copies detailModel into the tag list, the image list and the text fields. Does nothing while
     * detailModel is null.
     */
    private void setDetail() {
        if (detailModel != null) {
            ArrayList<microRefPropertiesItem> propertylist = detailModel.propertylist;
            if (propertylist != null && propertylist.size() > 0) {
                for (microRefPropertiesItem item : propertylist) {
                    WsModel model = new WsModel();
                    model.name = item.getName();
                    model.id = item.getId();
                    model.pro_value = item.getPro_value();
                    // sub mirrors pro_value because the row editor reads and writes sub, and
                    // getItems sends sub back as pro_value.
                    model.sub = item.getPro_value();
                    model.micro_dump_id = item.getMicro_circle_id();
                    // Each property is inserted at index 0, so the loaded order is reversed and
                    // the blank row stays last; properties A, B give [B, A, blank].
                    mWsModelList.add(newTagPosition(), model);
                }
                commonAdapter.notifyDataSetChanged();
            }
            // Server image URLs go straight into the list given to MyAdapter. uploadImage later
            // sees "http" in them and reuses them without uploading.
            for (MicroRefImgItem item : detailModel.imglist) {
                mPathList.add(item.getFile_url());
            }
            mPhotoAdapter.notifyDataSetChanged();
            miaoshu.setText(detailModel.introduction);
            edt_old_price.setText(detailModel.goodsPriceStr);
            edt_off_price.setText(detailModel.dumpedPriceStr);
            // Concatenation with "" turns the numeric count into text for the EditText.
            edt_num.setText("" + detailModel.inventoryCount);
            if (StringUtil.isNotEmpty(detailModel.category1Name)) {
                tv_type.setText(detailModel.category1Name);

            } else tv_type.setText("");

            // Keeping the stored category lets checkData pass on an edit when no new category is
            // picked.
            category1Id = detailModel.category1Id;
        }

    }

    AlertDialog alertDialog;
    private ArrayList<String> mPathList;

    /**
     * Returns 0, so new tags go to the top and the trailing blank row stays last.
     */
    public int newTagPosition() {
        return 0;
    }

    /**
     * Tag rows. The last entry is a blank WsModel that the adapter draws as the "add" row.
     */
    private List<WsModel> mWsModelList;

    /**
     * Sets up the tag list with a single blank entry, which shows only the add row until tags are
     * added.
     */
    private void initDatas() {
        mListview.setLayoutManager(new LinearLayoutManager(this));
        mListview.setItemAnimator(new DefaultItemAnimator());
        mListview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mWsModelList = new ArrayList<>();
        WsModel wsModel = new WsModel();
        mWsModelList.add(wsModel);
        loadData(mWsModelList);
    }


    @InjectView(id = R.id.biaoqian_listview)
    RecyclerView mListview;

    /**
     * The adapter wraps the same list object as mWsModelList, so changes made elsewhere show up
     * after a notify call.
     */
    private void loadData(final List<WsModel> data) {
        commonAdapter = new CommonAdapter<WsModel>(this, R.layout.list_item_qiaoqian, data) {
            @Override
            protected void convert(final ViewHolder holder, WsModel wsModel, final int position) {
                // The last position is the add row: the item layout is hidden, and a tap opens the
                // add-tag dialog.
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
                    // Views are recycled, so the watcher stored on this EditText by an earlier
                    // bind is removed before setText. Otherwise setText would fire it, and
                    // watchers would pile up on each rebind.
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
                            // Uses the holder's current adapter position rather than the captured
                            // position, so edits reach the right model after rows are inserted or
                            // removed.
                            mWsModelList.get(holder.getAdapterPosition()).sub = s.toString();
                        }
                    };
                    editText.addTextChangedListener(watcher);
                    // Stores the watcher under the view's tag key so the next bind can remove it.
                    editText.setTag(R.id.input_private, watcher);
                    holder.setOnClickListener(R.id.deleteBt, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Removes by the current adapter position, then rebinds every row
                                // because positions captured during bind are now stale.
                                mWsModelList.remove(holder.getAdapterPosition());
                                notifyDataSetChanged();
                            } catch (IndexOutOfBoundsException ex) {
                                ex.printStackTrace();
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


    // 添加标签
    private void showAddTagDialog() {

        final Dialog dialog = new Dialog(mContext, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_input_style);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.horizontalMargin = 30;
        // Applies the changed attributes after show() so the dialog window fills the screen width.
        dialog.onWindowAttributesChanged(params);
        TextView cancelStyle = (TextView) dialog.findViewById(R.id.tv_cancle1);
        TextView confirmStyle = (TextView) dialog.findViewById(R.id.tv_confirm);
        final EditText inputStyle = (EditText) dialog.findViewById(R.id.et_input_style);
        cancelStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirmStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WsModel wsModel = new WsModel();
                String content=inputStyle.getText().toString().trim();
                // Empty or whitespace-only input just closes the dialog.
                if(!TextUtils.isEmpty(content)) {
                    wsModel.name = content;
                    mWsModelList.add(newTagPosition(), wsModel);
                    // Notifies position 0 because newTagPosition inserts there.
                    commonAdapter.notifyItemInserted(0);
                }
                dialog.dismiss();
            }
        });


    }

    /**
     * Builds the photo grid on mPathList. Its callback opens the selector for more pictures and
     * keeps mResults in step with deletions.
     */
    private void initSelectImage() {
        mPathList = new ArrayList<>();
        mPhotoAdapter = new MyAdapter(PublishOffGoodActivity.this, mPathList);
        mPhotoAdapter.setBack(new MyAdapter.CallBack() {
            @Override
            public void getpicture() {

                // The selector's result arrives in onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(PublishOffGoodActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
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
                if (mResults.contains(url)) {
                    mResults.remove(url);
                }

            }
        });
        // Five photos per grid row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setAdapter(mPhotoAdapter);


        // Lets grid items be dragged through SimpleItemTouchHelperCallback, which wraps the photo
        // adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mPhotoAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);


    }

    /**
     * These getters return trimmed field text; the checks and the payload read them.
     */
    private String getDesc() {
        return miaoshu.getText().toString().trim();
    }

    private String getOldPrice() {
        return edt_old_price.getText().toString().trim();
    }

    private String getOffPrice() {
        return edt_off_price.getText().toString().trim();
    }

    private String getNum() {
        return edt_num.getText().toString().trim();
    }

    /**
     * Stops at the first failure and shows one toast. The checks run in order: description,
     * images, original price, discounted price, inventory, category.
     */
    private boolean checkData() {
        if (StringUtils.isEmpty(getDesc())) {
            ToastManager.manager.show(this, "描述不能为空");
            return false;
        }
        // A null image list and an empty one both count as missing.
        if (mPhotoAdapter.getmData() != null && mPhotoAdapter.getmData().size() == 0 || mPhotoAdapter.getmData() == null) {
            ToastManager.manager.show("图片不能为空");
            return false;
        }
        if (StringUtils.isEmpty(getOldPrice())) {
            ToastManager.manager.show("原价不能为空");
            return false;
        }

        if (StringUtils.isEmpty(getOffPrice())) {
            ToastManager.manager.show("甩货价不能为空");
            return false;
        }
        if (StringUtils.isEmpty(getNum())) {
            ToastManager.manager.show("库存不能为空");
            return false;
        }
        if (StringUtils.isEmpty(category1Id)) {
            ToastManager.manager.show("类目不能为空");
            return false;
        }
        return true;
    }

    /**
     * Image entries of the form {"file_url": ...}, built by uploadImage and passed to pushData.
     */
    private JSONArray imglist = new JSONArray();

    /**
     * Runs on an xUtils background task so that the blocking postSync calls stay off the UI
     * thread. The loading dialog stays up until doRequest gets a callback.
     */
    private void uploadImage() {
        LoadDialog.show(this, "正在上传图片");
        x.task().run(new Runnable() {
            @Override
            public void run() {

                // Reset on every run, so a rerun after payment does not keep entries from the
                // earlier attempt.
                imglist = new JSONArray();
                // Copies the adapter's data, so removing the first entry does not change what the
                // grid shows.
                List<String> imagePaths = new ArrayList<>(mPhotoAdapter.getmData());

                // When ismShowVideo() is true, the first entry is not sent as an image and is left
                // out of the count.
                if (mPhotoAdapter.ismShowVideo()) {
                    imagePaths.remove(0);
                }
                if (imagePaths.size() > 0) {
                    for (String path : imagePaths) {
                        if (!path.contains("http")) {
                            // A local file is compressed into the cache directory under the same
                            // file name, using 30 as the compressImage argument, and the
                            // compressed copy is uploaded as multipart.
                            String cachePath = PictureUtil.compressImage(path, new File(getCacheDir(), new File(path).getName()).getPath(), 30);

                            File file = new File(cachePath);
                            RequestParams params = new RequestParams("http://shop.example/app/file/microDumpFile");
                            params.setMultipart(true);// 有上传文件时使用mulitpart表单,否则上传原始文件流.
                            params.addBodyParameter("file", file);
                            try {
                                String reply = x.http().postSync(params, String.class);
                                LogUtil.e("result", reply);
                                JSONObject jsonObject = new JSONObject(reply);
                                int result = jsonObject.optInt("result");
                                // Result 0 means success, and the "data" field holds the stored
                                // file URL.
                                if (result == 0) {
                                    String url = jsonObject.optString("data");

                                    JSONObject imObject = new JSONObject();

                                    imObject.put("file_url", url);

                                    imglist.put(imObject);
                                    // Entries are appended in loop order, so the last path
                                    // triggers pushData; with 3 paths, the post happens when the
                                    // third entry makes the length 3.
                                    if (imglist.length() == imagePaths.size()) {
                                        pushData(imglist, getItems());
                                    }

                                } else {
                                    // A non-zero result or any exception reports failure and
                                    // abandons the remaining images, so nothing is posted.
                                    PublishActivity.uploadFailed(PublishOffGoodActivity.this);
                                    return;
                                }

                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                PublishActivity.uploadFailed(PublishOffGoodActivity.this);
                                return;
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("file_url", path);
                                imglist.put(jsonObject);
                                if (imglist.length() == imagePaths.size()) {
                                    pushData(imglist, getItems());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                }
            }
        });

    }

    /**
     * Payload built by pushData and sent by doRequest.
     */
    JSONObject data;

    /**
     * Assembles the listing JSON. A JSONException is only logged, and the request is still sent
     * with whatever was added.
     */
    private void pushData(JSONArray imgs, JSONArray items) {
        data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) {
                data.put("id", id);
            }
            data.put("category1Id", category1Id);
            // Prices are sent as the value from PingPayUtil.getAmount times 100.0; for example, an
            // amount of 12.5 becomes 1250.0.
            data.put("goodsPrice", PingPayUtil.getAmount(edt_old_price) * 100.0);
            data.put("dumpedPrice", PingPayUtil.getAmount(edt_off_price) * 100.0);
            // Inventory is sent as the trimmed text, not as a number.
            data.put("inventoryCount", getNum());
            data.put("cityId", WxAppContext.getLocationId());
            data.put("introduction", getDesc());
            data.put("imglist", imgs);
            data.put("userId", WxAppContext.getInstance().getCurrentUserId());
            data.put("propertylist", items);
            NLog.e("req", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e(data.toString());
        doRequest();

    }

    /**
     * Both are set by onEvent. needPay is never reset, so every later request from this screen
     * carries the charge id.
     */
    private String chargeId;
    private boolean needPay;

    /**
     * Handles a payment result. Pay type 0 takes the charge id from the event, and any other type
     * uses PingPayUtil.out_trade_no. The whole upload-and-post path then reruns as a paid request.
     */
    @Subscribe
    public void onEvent(WxPayEvent event) {
        if (event.getPayType() == 0) {
            chargeId = event.getId();
        } else {
            chargeId = PingPayUtil.out_trade_no;
        }

        needPay = true;
        uploadImage();

    }

    /**
     * Picks the update endpoint when id is set and the publish endpoint otherwise, then posts the
     * payload asynchronously.
     */
    private void doRequest() {
        String url;

        if (!TextUtils.isEmpty(id)) {
            url = "updatewsh";

        } else {
            url = "publishwsh";

        }
        if (needPay) {
            // For example, "publishwsh" becomes "publishwsh?paytype=1&chargeId=" followed by the
            // charge id.
            url += "?paytype=1&chargeId=" + chargeId;
        }

        requestParams = new RequestParams("http://shop.example/app/" + url);

        // The same JSON text is attached twice: as the "microDump" body parameter and as a UTF-8
        // string body.
        requestParams.addBodyParameter("microDump", data.toString());

        StringBody stringBody = null;
        try {
            stringBody = new StringBody(data.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        requestParams.setRequestBody(stringBody);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadDialog.dismiss(PublishOffGoodActivity.this);
                NLog.e("onSuccess", result);
                try {
                    // Result 0: success toast, a PublishWsSuccessEvent and finish. Result 1:
                    // failure toast. Results 3 or 6: the fee prompt. Any other code only dismisses
                    // the loading dialog.
                    int i = new JSONObject(result).getInt("result");
                    if (i == 0) {
                        ToastManager.manager.show("发布成功");
                        EventBus.getDefault().post(new PublishWsSuccessEvent());
                        finish();
                    } else if (i == 1) {
                        ToastManager.manager.show("发布失败");
                    } else if (i == 3 || i == 6) {
                        showDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NLog.e("onError", ex.toString());
                LoadDialog.dismiss(PublishOffGoodActivity.this);
                ToastManager.manager.show("发布失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                NLog.e("onCancelled", cex.toString());
                LoadDialog.dismiss(PublishOffGoodActivity.this);
            }

            @Override
            public void onFinished() {
                NLog.e("onFinished", "onFinished");
            }
        });
    }

    /**
     * Set from the detail or the category picker; checkData requires it to be non-empty.
     */
    private String category1Id;

    /**
     * Converts tag rows into property objects. Rows with an empty name or value are skipped, which
     * always drops the blank add row.
     */
    public JSONArray getItems() {
        JSONArray items = new JSONArray();
        for (WsModel model : mWsModelList) {
            if (StringUtils.isEmpty(model.name) || StringUtils.isEmpty(model.sub)) {
                continue;
            }
            try {
                JSONObject item = new JSONObject();
                // id and micro_dump_id are present only on rows loaded from an existing listing,
                // so only those rows carry them.
                if (!TextUtils.isEmpty(model.id)) {
                    item.put("id", model.id);
                }
                if (!TextUtils.isEmpty(model.micro_dump_id)) {
                    item.put("micro_dump_id", model.micro_dump_id);
                }
                item.put("name", model.name);
                item.put("pro_value", model.sub);
                items.put(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }


    /**
     * Handles results from the image selector, the template picker and the category picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves all state unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE:
                //Get image selection results
                mResults = data.getStringArrayListExtra("selector_results");
                // The list is rebuilt from kept URLs plus the new selection. For example, [http1,
                // /a.jpg] followed by picking /b.jpg and /c.jpg gives [http1, /b.jpg, /c.jpg].
                List<String> imagePaths = new ArrayList<String>();
                // The images loaded for an edit stay in front of the picked ones.
                for (String path : mPhotoAdapter.getmData()) {
                    if (path.contains("http")) {
                        imagePaths.add(path);
                    }
                }
                StringBuffer sb = new StringBuffer();
                sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
                for (String result : mResults) {

                    sb.append(result).append("\n");
                    imagePaths.add(result);
                }
                mPhotoAdapter.setmData(imagePaths);
                mPhotoAdapter.notifyDataSetChanged();

                break;

            // A template replaces every tag. Each entry is inserted at index 0, which reverses the
            // template order, and a new blank add row is appended last.
            case SYTLE_REQUEST_CODE:
                Bundle bundle = data.getBundleExtra("bundle");
                AddStyleModel addStyleModel = (AddStyleModel) bundle.getSerializable("list");
                if (mWsModelList != null)
                    mWsModelList.clear();
                for (WsModel model : addStyleModel.list) {
                    mWsModelList.add(newTagPosition(), model);
                }
                WsModel wsModel = new WsModel();
                mWsModelList.add(wsModel);
                if (commonAdapter != null)
                    commonAdapter.notifyDataSetChanged();

                // The button label changes after a template is applied, so the next press replaces
                // it.
                addBt.setText("替换模版");
                break;
            case TYPE_REQUEST_CODE:
                // Stores the picked category's id for the payload and shows its name.
                Bundle typeBundle = data.getBundleExtra("bundle");
                MainBusinessTypeModel businessTypeModel = (MainBusinessTypeModel) typeBundle.getSerializable("model");
                category1Id = businessTypeModel.id;
                tv_type.setText(businessTypeModel.category1Name);
                break;

            default:
                break;
        }
    }

    /**
     * Stays true while closing the payment sheet should bring back the fee prompt. It is set false
     * when a payment option is chosen and set true again only in onCreate.
     */
    private boolean isclick = true;

    /**
     * Clicks on views injected with click = true arrive here. Publishing runs uploadImage only
     * when checkData passes.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addBt:
                startActivityForResult(new Intent(this, AddStyleActivity.class), SYTLE_REQUEST_CODE);
                break;
            case R.id.ll_type:
                MainBusinessTypeActivity.launch(this, TYPE_REQUEST_CODE, "publish");
                break;
            case R.id.bt_publish:
                if (checkData()) {
                    uploadImage();
                }
                break;
        }
    }

    private PayType payType;

    /**
     * Fee prompt that shows payMoney followed by "/年". Its OK button closes the prompt and opens
     * the payment sheet.
     */
    private void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.offgood_publich, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(payMoney + "/年");
        AppCompatTextView dialog_ok = (AppCompatTextView) view.findViewById(R.id.tv_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                showPayDialog();
            }
        });
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        // The content is set on the window after show(), so the custom layout replaces the
        // dialog's default body.
        alertDialog.getWindow().setContentView(view);
    }

    /**
     * Fee amount as text. doPay parses it, and showDialog shows it.
     */
    private String payMoney = "68.8";
    BottomView shareView;

    /**
     * Bottom sheet with two payment options. Each option records payType, clears isclick, closes
     * the sheet and starts doPay.
     */
    private void showPayDialog() {
        // 底部弹出选择支付方式
        shareView = new BottomView(this, R.style.BottomScheme, R.layout.pay_publich);
        shareView.setAnimation(R.style.AnimationBottomFade);
        shareView.showBottomView(false);
        RadioButton wx = (RadioButton) shareView.getView().findViewById(R.id.check_wx);
        wx.setChecked(false);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareView.dismissBottomView();
                payType = PayType.微信;
                isclick = false;
                doPay();
            }
        });
        View alipay = shareView.getView().findViewById(R.id.check_alipay);
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareView.dismissBottomView();
                payType = PayType.支付宝;
                isclick = false;
                doPay();
            }
        });
        // Closing the sheet without choosing an option (isclick still true) shows the fee prompt
        // again.
        shareView.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isclick) {
                    shareView.dismissBottomView();
                    showDialog();
                }
            }
        });
    }

    /**
     * Parses payMoney (68.8) and asks PingPayUtil to create a charge with the chosen type's code.
     * The outcome comes back as a WxPayEvent to onEvent.
     */
    private void doPay() {
        double money = Double.parseDouble(payMoney);
        new PingPayUtil().pay(this, SeverUrl.CREATE_WSH_CHARGE, money, payType.getCode());
    }
}
