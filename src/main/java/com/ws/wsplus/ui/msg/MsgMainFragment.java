/*
 * Hosts three pages in one container and swaps them with replaceFragment as the radio buttons
 * change. The chat list is built when the view is created and shown first; the other two pages are
 * created lazily on first selection and then reused. The "+" button opens a popup menu whose items
 * are told apart by their title text. The scan item round-trips through ScanActivity:
 * onActivityResult takes either the scanned text or a picture path, decodes the picture with ZXing
 * if needed, then looks the account up on the server and opens the friend-request screen.
 */
package com.ws.wsplus.ui.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RadioGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.message.MessageModel;
import com.ws.wsplus.commom.view.BaseFragment;

import foundation.ToastManager;
import foundation.callback.ICallback1;
import foundation.util.JSONUtils;

import io.rong.imkit.fragment.ConversationListFragment;

import org.droidparts.annotation.inject.InjectView;

/**
 * The messages tab: the chat list, my friends (微友) and my groups with their members, switched by the radio
 * buttons into R.id.layout_fragment; the "+" menu scans a code, adds a friend, starts a group chat or shows my
 * QR code. A scanned code holds a user's account, which is looked up as on the add-friend screen.
 */
public class MsgMainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Request code matched in onActivityResult to recognise the scan screen's reply.
     */
    private static final int REQUEST_CODE_SCAN = 100;
    @InjectView(id = R.id.radio_group)
    private RadioGroup radioGroup;

    private ConversationListFragment conversationListFragment;  // 消息
    private WsFriendFragment wsFriendFragment;                  // 微友
    private WsNewFriendFragment wsNewFriendFragment;            // 群组

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_msg_main);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself is the click listener; onClick below routes the "+" image to the
        // popup menu.
        findView(R.id.img_add).setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // Built here rather than lazily, because the default branch of onCheckedChanged falls back
        // to this instance.
        conversationListFragment = new ConversationListFragment();
        replaceFragment(R.id.layout_fragment, conversationListFragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment page;
        if (checkedId == R.id.radio_friend) {
            // Created on first selection only; later selections reuse the same instance, so the
            // page's state survives switching tabs.
            if (wsFriendFragment == null) {
                wsFriendFragment = new WsFriendFragment();
            }
            page = wsFriendFragment;
        } else if (checkedId == R.id.radio_group_member) {
            if (wsNewFriendFragment == null) {
                wsNewFriendFragment = new WsNewFriendFragment();
            }
            page = wsNewFriendFragment;
        } else {
            page = conversationListFragment;
        }
        replaceFragment(R.id.layout_fragment, page);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_add) {
            showAddMenu(v);
        }
    }

    private void showAddMenu(View anchor) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        menu.getMenu().add("扫一扫");
        menu.getMenu().add("添加微友");
        menu.getMenu().add("发起群聊");
        menu.getMenu().add("我的二维码");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by their title text, so a title changed in the add calls above
                // must also change here.
                String title = item.getTitle().toString();
                if ("扫一扫".equals(title)) {
                    startActivityForResult(new Intent(getContext(), ScanActivity.class), REQUEST_CODE_SCAN);
                } else if ("添加微友".equals(title)) {
                    readyGo(AddFriendActivity.class);
                } else if ("发起群聊".equals(title)) {
                    Intent intent = new Intent(getContext(), SelectGroupFriendActivity.class);
                    intent.putExtra("createGroup", true);
                    startActivity(intent);
                } else {
                    QrcodeDetailActivity.startAction(getContext(), WxAppContext.getInstance().getAppPref().getUserInfo().qrcode_url);
                }
                return true;
            }
        });
        menu.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores a cancelled scan, a missing Intent and replies to other request codes.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra(ScanActivity.TAG_RESULT);
            // For a picture result the extra holds a file path rather than code text, so it is
            // decoded first; a camera scan already carries the text.
            if (ScanActivity.TYPE_PIC.equals(data.getStringExtra(ScanActivity.TAG_TYPE))) {
                result = decodeQrCode(result);
            }
            // Covers both an empty scan and a picture in which decoding found nothing (null).
            if (TextUtils.isEmpty(result)) {
                ToastManager.manager.show("未识别到二维码");
            } else {
                // Surrounding whitespace is trimmed so it does not become part of the looked-up
                // account.
                searchUser(result.trim());
            }
        }
    }

    /** The text of the QR code in the picture at this path, or null. */
    private static String decodeQrCode(String path) {
        // A null path, or a file BitmapFactory cannot decode, yields null and therefore the
        // "未识别到二维码" toast.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // One ARGB int per pixel with a row stride of the width; for example a 1080×1920 picture
        // needs 2,073,600 ints, about 8 MB.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // MultiFormatReader tries several barcode formats; when none is found it throws, and any
        // exception here becomes null.
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** Looks up the scanned account and opens the friend request screen for it. */
    private void searchUser(String account) {
        new MessageModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                // Continues only when filterError accepts the reply.
                if (ApiHelper.filterError(api)) {
                    UserModel user = JSONUtils.getObject(api.responseData, UserModel.class);
                    // A reply without a user, or with an empty id, counts as not found.
                    if (user == null || TextUtils.isEmpty(user.id)) {
                        ToastManager.manager.show("未找到该好友信息");
                    } else if (getActivity() != null) {
                        SendAddFriendInfoActivity.launch(getActivity(), user);
                    }
                }
            }
        }).searchFriendByPhone(account);
    }
}
