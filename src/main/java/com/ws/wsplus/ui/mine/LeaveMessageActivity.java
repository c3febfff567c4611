/*
 * Shows a business card for the BusinessModel passed in, lists the messages left on it, and lets
 * the user post a message or a reply. onCreate fills the header from the model and then requests
 * the list; each response builds a new adapter and resizes the list grid to fit its rows. Sending
 * reads the shared fields fadeBack, friendId and parentId: a plain message goes to the business
 * owner with an empty parent, and a reply goes to friendId under parentId. Those fields come from
 * the launching Intent or, for the owner only, from tapping a listed message.
 */
package com.ws.wsplus.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.BusinessModel;
import com.ws.wsplus.ui.city.MyGridView;
import com.ws.wsplus.ui.mine.bean.LeaveMessageBean;

import foundation.ToastManager;
import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.ScreenUtils;
import foundation.util.StringUtil;
import foundation.widget.imageview.CircleImageView;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;

public class LeaveMessageActivity extends BaseActivity {

    /**
     * When this is null, onCreate neither fills the header nor loads messages, so the page stays
     * empty.
     */
    @InjectBundleExtra(key = "businessModel")
    private BusinessModel businessModel;

    /**
     * The same type is passed to both the search and the send calls, so new messages and the
     * listed ones share one kind.
     */
    @InjectBundleExtra(key = "type")
    private int type;

    @InjectView
    private ImageView iv_back;
    @InjectView
    private ImageView iv_real_name;
    @InjectView
    private ImageView iv_security;

    @InjectView
    private CircleImageView iv_head;
    @InjectView
    private TextView txt_user_name;
    @InjectView
    private TextView txt_business_info;
    @InjectView
    private TextView txt_collect_num;
    @InjectView
    private TextView txt_comment;

    /**
     * When true, the next send is a reply to friendId under parentId. It is reset to false after a
     * successful send.
     */
    @InjectBundleExtra(key = "fadeBack")
    private boolean fadeBack;
    /**
     * Receiver of a reply; read only while fadeBack is true, otherwise the business owner's
     * user_id is the receiver.
     */
    @InjectBundleExtra(key = "friendId")
    private String friendId;
    /**
     * Set from the "parentId" extra (a reply started from my messages), or when the business owner
     * taps a message.
     */
    @InjectBundleExtra(key = "parentId", optional = true)
    private String parentId;

    @InjectView
    private GridView grid_view;

    @InjectView
    private EditText et_input;

    @InjectView
    private MyGridView message_list;

    @InjectView(id = R.id.tv_send, click = true)
    private TextView tv_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("留言");
        if (businessModel != null) {
            setData();
            loadListData();
        }
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_leave_message);
    }

    /**
     * Delegates with a null parentId, so a reply has no parent until the owner taps a listed
     * message.
     */
    public static void launch(Context context, BusinessModel businessModel, int type, boolean fadeBack, String friendId) {
        launch(context, businessModel, type, fadeBack, friendId, null);
    }

    /** A reply started from my messages: the message sent answers parentId. */
    public static void launch(Context context, BusinessModel businessModel, int type, boolean fadeBack, String friendId, String parentId) {
        Intent intent = new Intent(context, LeaveMessageActivity.class);
        intent.putExtra("parentId", parentId);
        intent.putExtra("businessModel", businessModel);
        intent.putExtra("type", type);
        intent.putExtra("fadeBack", fadeBack);
        intent.putExtra("friendId", friendId);
        context.startActivity(intent);
    }

    private String getInputContent() {
        return et_input.getText().toString();
    }


    /**
     * Each call sends a new search request. The callback acts only on a result that passes
     * ApiHelper.filterError, so a failed load leaves the list last shown.
     */
    public void loadListData() {
        new BusinessModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                if (ApiHelper.filterError(result)) {
                    JSONArray array = JSONUtils.getJSONArray(result.responseData, "data", null);
                    ArrayList<LeaveMessageBean> list = JSONUtils.getObjectList(array, LeaveMessageBean.class);
                    setMessageList(list);
                }
            }
        }).searchLeaveMessage(type, businessModel.user_id, businessModel.id);
    }

    private void setMessageList(ArrayList<LeaveMessageBean> list) {

        // A new adapter is built on each load instead of updating the old one, so the list shows
        // the latest response in full.
        CommonListAdapter adapter = new CommonListAdapter(mContext, R.layout.item_leave_message, list) {
            @Override
            public void convert(ListviewViewHolder helper, Object item, int position) {
                final LeaveMessageBean bean = (LeaveMessageBean) item;
                ImageView imageView = helper.getImageView(R.id.iv_user_head);
                TextView tv_name = helper.getTextView(R.id.tv_user_name);
                TextView tv_message = helper.getTextView(R.id.tv_message);
                TextView tv_date = helper.getTextView(R.id.tv_date);
                TextView tv_user_left = helper.getTextView(R.id.tv_user_left);
                TextView tv_user_right = helper.getTextView(R.id.tv_user_right);
                TextView tv_message_back = helper.getTextView(R.id.tv_message_back);
                LinearLayout ll_message_back = helper.getLinearLayout(R.id.ll_message_back);
                RelativeLayout rel_root = helper.getRelativeLayout(R.id.rel_root);

                GlideImageLoader.create(imageView).loadCircleImage(bean.head_img_url, R.mipmap.widget_default_face);
                tv_name.setText(bean.username);
                tv_message.setText(bean.context);
                tv_date.setText(bean.create_time);

                // Only the first reply in bean.list is shown: its sender on the left, its
                // friendname on the right and its text below. Both branches set visibility, so a
                // row view used again for a message without replies does not keep an earlier
                // reply.
                if (bean.list != null && bean.list.size() > 0) {
                    ll_message_back.setVisibility(View.VISIBLE);
                    tv_message_back.setVisibility(View.VISIBLE);
                    LeaveMessageBean backBean = bean.list.get(0);
                    tv_user_left.setText(backBean.username);
                    tv_user_right.setText(backBean.friendname);
                    tv_message_back.setText(backBean.context);
                } else {
                    ll_message_back.setVisibility(View.GONE);
                    tv_message_back.setVisibility(View.GONE);
                }


                rel_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the business owner can choose a message to answer; for anyone else
                        // the tap does nothing. The tap makes the message id the parent and its
                        // author the receiver, and sets fadeBack so leaveMessage sends a reply.
                        // toggleSoftInput toggles, so a keyboard that is already open is hidden.
                        if (TextUtils.equals(WxAppContext.getInstance().getCurrentUserId(), businessModel.user_id)) {
                            fadeBack = true;
                            parentId = bean.id;
                            friendId = bean.user_id;
                            et_input.setHint("回复" + bean.username);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });

            }
        };


        message_list.setAdapter(adapter);
        // setGridViewHeight reads the adapter, so it must run after setAdapter; before that it
        // returns without resizing.
        setGridViewHeight(message_list);
        adapter.notifyDataSetChanged();
    }

    private void setData() {
        GlideImageLoader.create(iv_head).loadImage(businessModel.head_img_url, R.drawable.ic_default_head);
        String name = StringUtil.isNotEmpty(businessModel.nickname) ? businessModel.nickname : "";
        txt_user_name.setText(name);

        // Each badge shows its colored icon only when its field equals "1001"; any other value,
        // null included, shows the gray icon.
        if (TextUtils.equals(businessModel.realname_type, "1001")) {
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
        } else {
            iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
        }
        if (TextUtils.equals(businessModel.sec_transaction_type, "1001")) {
            iv_security.setBackgroundResource(R.mipmap.tip_bao);
        } else {
            iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
        }

        if (TextUtils.equals(businessModel.return_type, "1001")) {
            iv_back.setBackgroundResource(R.mipmap.tip_qi);
        } else {
            iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
        }
        String introduction = StringUtil.isNotEmpty(businessModel.introduction) ? businessModel.introduction : "";
        txt_business_info.setText(introduction);

        grid_view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (businessModel.microRefImg != null && businessModel.microRefImg.size() > 0) {
            grid_view.setVisibility(View.VISIBLE);
            grid_view.setAdapter(new CommonListAdapter(mContext, R.layout.item_product_image, businessModel.microRefImg) {
                @Override
                public void convert(ListviewViewHolder helper, Object item, int position) {
                    final ImageView imageView = helper.getImageView(R.id.iv_image);
                    // Three images per row share the screen width less 74dp. For example, a 1080px
                    // screen at density 3 gives (1080 - 222) / 3 = 286px, and the height is set
                    // the same so each cell is square.
                    imageView.getLayoutParams().width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(74)) / 3;
                    imageView.getLayoutParams().height = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(74)) / 3;
                    MicroRefImgItem bean = (MicroRefImgItem) item;
                    GlideImageLoader.create(imageView).loadImageWithError(bean.getFile_url(), R.drawable.default_image, R.drawable.default_image);

                }
            });
        } else {
            grid_view.setVisibility(View.GONE);
        }

        String likedText = String.format("%s", businessModel.myCollectionCount);
        txt_collect_num.setText(likedText);

        String commentText = String.format("%s", businessModel.goodMessageCount);
        txt_comment.setText(commentText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send:
                // Empty input shows a toast and sends nothing; text made only of spaces is not
                // empty and is sent.
                if (TextUtils.isEmpty(getInputContent())) {
                    ToastManager.manager.show("请输入留言内容");
                    return;
                }
                leaveMessage();
                break;
        }
    }

    private void leaveMessage() {
        BusinessModel leaveMessageModel = new BusinessModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                // On success the input and hint are cleared, the list is reloaded and fadeBack is
                // reset, so the next send goes to the owner with an empty parent. parentId and
                // friendId keep their values but are not read until fadeBack is set again. On
                // failure nothing is reset, so sending again repeats the same reply.
                if (ApiHelper.filterError(result)) {
                    et_input.setText("");
                    et_input.setHint("");
                    ToastManager.manager.show("留言成功");
                    loadListData();
                    fadeBack = false;
                }
            }
        });
        if (fadeBack) {
            leaveMessageModel.leaveMessage(type, WxAppContext.getInstance().getCurrentUserId(), friendId, businessModel.id, getInputContent(), parentId);
        }else {
            leaveMessageModel.leaveMessage(type, WxAppContext.getInstance().getCurrentUserId(), businessModel.user_id, businessModel.id, getInputContent(), "");
        }
    }


    public void setGridViewHeight(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        // Until the grid is first laid out its column count is unknown (-1); it has one column.
        int columns = Math.max(1, gridView.getNumColumns());
        // Example: 7 items in 3 columns measures items 0, 3 and 6, one per row, and adds up their
        // heights; each row is taken to be as tall as its first item.
        int totalHeight = 0;
        // 每行只测量第一个item
        for (int i = 0; i < listAdapter.getCount(); i += columns) {
            //获取item对象
            View listItem = listAdapter.getView(i, null, gridView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each item reports its natural
            // height and is not limited to the column width.
            listItem.measure(0, 0);
            //获取item高度
            totalHeight += listItem.getMeasuredHeight();
        }
        //设置GridView高度
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        // Setting the layout params again makes the grid request a new layout with the summed
        // height.
        gridView.setLayoutParams(params);
    }
}
