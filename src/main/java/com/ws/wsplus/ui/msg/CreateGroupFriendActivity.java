/*
 * Collects a name and an optional portrait for a new group chat and posts them to the app server,
 * together with the friends passed in the "GroupMember" extra. Tapping the portrait opens a
 * single-image picker. The picked file is previewed and uploaded at once by addHead, and the URL
 * the server returns is kept in imageUrl. The confirm button checks the name, shows a loading
 * dialog and calls createTeam, which builds the group JSON from the name, imageUrl, the current
 * user id and getItems before posting it. A reply with result 0 posts CreateTeamFinishEvent on
 * EventBus and closes the screen; any other reply or error closes the dialog and shows a failure
 * toast.
 */
package com.ws.wsplus.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.utils.photo.PhotoUtils;
import cn.rongcloud.im.server.widget.BottomMenuDialog;
import cn.rongcloud.im.server.widget.ClearWriteEditText;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.qiniu.android.storage.UploadManager;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.bean.event.CreateTeamFinishEvent;
import com.ws.wsplus.commom.utils.LogUtils;
import com.ws.wsplus.utils.StringUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.imageloder.GlideImageLoader;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.widget.AsyncImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

/**
 * 创建群聊
 */

public class CreateGroupFriendActivity extends BaseActivity {

    /**
     * Friends chosen on the previous screen, read once in onCreate; getItems turns them into the
     * userList array sent with the group.
     */
    private List<Friend> memberList;
    private ClearWriteEditText mGroupNameEdit;
    private String mGroupName;
    private String mGroupId;
    private static final int CREATE_GROUP = 16;
    private static final int SET_GROUP_PORTRAIT_URI = 17;
    private PhotoUtils photoUtils;
    private AsyncImageView asyncImageView;

    private static final int GET_QI_NIU_TOKEN = 131;
    private static final int REQUEST_CODE = 123;
    private UploadManager uploadManager;
    public static final String REFRESH_GROUP_UI = "REFRESH_GROUP_UI";
    private BottomMenuDialog dialog;
    /**
     * Portrait URL from a successful upload; it stays null until addHead gets result 0, and
     * createTeam sends whatever it holds at the moment it runs.
     */
    private String imageUrl;
    File file;
    /**
     * Local path of the picked image, set just before addHead reads it to build the upload file.
     */
    private String selectUri;


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_create_group);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle(R.string.rc_item_create_group);
        memberList = (List<Friend>) getIntent().getSerializableExtra("GroupMember");
        initView();
    }



    private void initView() {
        asyncImageView = (AsyncImageView) findViewById(R.id.img_Group_portrait);
        asyncImageView.setOnClickListener(this);
        Button commit = (Button) findViewById(R.id.create_ok);
        commit.setOnClickListener(this);
        mGroupNameEdit = (ClearWriteEditText) findViewById(R.id.create_groupname);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Group_portrait:   // 群聊头像
                getPic();
                break;
            case R.id.create_ok:    // 创建群聊

                // The trimmed name must be non-empty and longer than one char; e.g. "  A " trims
                // to "A" and is refused as too short.
                mGroupName = mGroupNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mGroupName)) {
                    NToast.shortToast(mContext, getString(R.string.group_name_not_is_null));
                    return;
                } else if (mGroupName.length() == 1) {
                    NToast.shortToast(mContext, getString(R.string.group_name_size_is_one));
                    return;
                } else if (AndroidEmoji.isEmoji(mGroupName) && mGroupName.length() <= 2) {
                    // Reached for a name that AndroidEmoji reports as emoji and that is at most
                    // two chars long, since one emoji can take two UTF-16 chars and would pass the
                    // length check above.
                    NToast.shortToast(mContext, getString(R.string.group_name_size_is_one));
                    return;
                } else {
                    // With an empty member list nothing happens: no dialog, no request and no
                    // message.
                    if (memberList.size() > 0) {
                        LoadDialog.show(mContext);
                        createTeam();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up button, hides the keyboard and closes the
        // screen.
        hideKeyboard();
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void showPhotoDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mContext);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                photoUtils.takePicture(CreateGroupFriendActivity.this);
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                photoUtils.selectPicture(CreateGroupFriendActivity.this);
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 2:
            case PhotoUtils.INTENT_TAKE:
            case PhotoUtils.INTENT_SELECT:
                photoUtils.onActivityResult(CreateGroupFriendActivity.this, requestCode, resultCode, data);
                break;
            // Result from the picker opened by getPic: only the first path is used, shown as a
            // round preview with a default face as placeholder, then uploaded; a null data skips
            // all of this and leaves the portrait as it was.
            case REQUEST_CODE:
                if (data != null) {
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra("selector_results");

                    GlideImageLoader.create(asyncImageView).loadCircleImage(selectedPhotos.get(0), R.mipmap.widget_default_face);

                    selectUri = selectedPhotos.get(0);
                    addHead();
                }
                break;
        }
    }

    private void addHead() {
        // The dialog opened here is closed again in onFinished, which the xUtils callback runs
        // after success, error and cancellation alike.
        LoadDialog.show(this);
        file = new File(selectUri);

        // 添加头像
        RequestParams paramsHead = new RequestParams("http://app-server.example/app/file/portraitImgFile");
        paramsHead.setMultipart(true);
        paramsHead.addBodyParameter("file", file);

        NLog.e("rew:" + paramsHead.toString());
        try {
            x.http().post(paramsHead, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only result 0 stores the reply's data field as imageUrl; any other code
                        // just closes the dialog, so the group is created without a portrait
                        // unless a later upload succeeds.
                        if (jsonObject.optInt("result") == 0) {
                            String headImage = jsonObject.optString("data");
                            ToastManager.manager.show("上传成功");
                            imageUrl = headImage;
                            LoadDialog.dismiss(CreateGroupFriendActivity.this);
                        } else {
                            LoadDialog.dismiss(CreateGroupFriendActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Upload errors show the raw exception text and leave imageUrl unchanged.
                    NToast.shortToast(CreateGroupFriendActivity.this, ex.toString());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    LoadDialog.dismiss(CreateGroupFriendActivity.this);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void createTeam() {
        JSONObject req = new JSONObject();

        try {
            req.put("group_name", mGroupName);
            // org.json drops a key whose value is null, so if no upload has finished the request
            // carries no portrait_uri key at all.
            req.put("portrait_uri", imageUrl);
            req.put("type", 0);
            req.put("user_id", WxAppContext.getInstance().getCurrentUserId());
            // Members go in as the JSON array built by getItems, while the creator's own id goes
            // separately in user_id.
            req.put("userList", getItems());
            NLog.e("req", req.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.e(req.toString());
        // The same JSON text is attached both as the "group" body parameter and, below, as a UTF-8
        // string request body.
        RequestParams params = new RequestParams("http://app-server.example/app/createGroup");
        params.addBodyParameter("group", req.toString());
        StringBody stringBody = null;
        try {
            stringBody = new StringBody(req.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setRequestBody(stringBody);
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Only a reply with result 0 counts as created.
            @Override
            public void onSuccess(String result) {
                NLog.e("onSuccess", result);
                // The reply is matched as text rather than parsed: "result" must be followed by a
                // colon and a 0 that ends a word, so {"result":0,...} passes while {"result":10}
                // and {"result":01} fail.
                if (!result.matches("(?s).*\"result\"\\s*:\\s*0\\b.*")) {
                    // A reply that fails the match goes through onError, so the dialog closes and
                    // the same failure toast appears as for a network error.
                    onError(new Exception(result), false);
                    return;
                }

                ToastManager.manager.show("创建成功");

                // Posted before finish so that any EventBus subscriber learns about the new group.
                EventBus.getDefault().post(new CreateTeamFinishEvent());
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NLog.e("onError", ex.toString());
                LoadDialog.dismiss(CreateGroupFriendActivity.this);
                ToastManager.manager.show("创建失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                NLog.e("onCancelled", cex.toString());
                LoadDialog.dismiss(CreateGroupFriendActivity.this);
            }

            @Override
            public void onFinished() {
                NLog.e("onFinished", "onFinished");
            }
        });

    }

    /**
     * 获取选择的群成员集合
     */
    public JSONArray getItems() {
        // Every chosen friend goes in; one with no portrait or no display name is sent with an
        // empty one (a new account has no portrait).
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        for (Friend friend : memberList) {
            // Friends with an empty user id are left out; each of the others becomes an object
            // with head_img_url taken from the string form of its portrait Uri, nickname and
            // userId.
            if (!StringUtils.isEmpty(friend.getUserId())) {
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("head_img_url", friend.getPortraitUri().toString());
                    jsonObject.put("nickname", friend.getDisplayName());
                    jsonObject.put("userId", friend.getUserId());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    // A failing put loses only that one friend, because the object is added to the
                    // array only after all three puts succeed; the loop then goes on with the next
                    // friend.
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * 选择头像
     */
    private void getPic() {
        // The picker returns to onActivityResult under REQUEST_CODE with the chosen paths in the
        // "selector_results" extra.
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 1);
        // min size of image which will be shown; to filter tiny images (mainly icons)
        intent.putExtra("selector_min_image_size", 100000);
        // show camera or not
        intent.putExtra("selector_show_camera", true);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<>());
        // start the selector
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing unless the input method is active and a focused view with a window token
        // exists.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
