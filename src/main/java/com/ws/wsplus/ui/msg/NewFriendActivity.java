/*
 * Lists incoming friend invitations in a refreshable RecyclerView and lets the user accept them,
 * with a right title action that opens AddFriendActivity. loadListData asks for invitation page
 * kPage and maps the "results" array to FriendBean rows. BindViewHolder shows an agree button or
 * an agreed label depending on status. Tapping agree calls addFriend for that user and, on
 * success, reloads the list from the server.
 */
package com.ws.wsplus.ui.msg;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.message.FriendBean;
import com.ws.wsplus.bean.message.MessageModel;

import foundation.ToastManager;
import foundation.base.activity.BaseRecyclerViewActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.refreshlayout.RefreshLayout;
import foundation.util.JSONUtils;
import foundation.widget.imageview.CircleImageView;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

public class NewFriendActivity extends BaseRecyclerViewActivity {
    @Override
    protected View onCreateContentView() {
        View contentView = inflateContentView(R.layout.activity_new_friend);
        // Assigns the inherited refreshLayout and mRecyclerView from this layout before returning
        // it, taking the RecyclerView from inside the refresh layout.
        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.refresh_layout);
        mRecyclerView = refreshLayout.getRecyclerView();
        return contentView;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("新微友");
        setRightTitle("添加");
    }

    @Override
    protected void goNext() {
        super.goNext();
        readyGo(AddFriendActivity.class);
    }

    @Override
    public void loadListData() {
        new MessageModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)){
                    // A response that fails filterError leaves the list unchanged. Otherwise the
                    // "results" array becomes the list of FriendBean rows.
                    ArrayList<FriendBean> friendList = JSONUtils.getObjectList(JSONUtils.getJSONArray(api.responseData, "results", null), FriendBean.class);
                    setListData(friendList);
                }
            }
        }).seachAllInvite(kPage);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_new_friend));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object object) {
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        FriendBean friendBean = (FriendBean) object;
        CircleImageView iv_user_head = (CircleImageView) recycleviewViewHolder.findViewById(R.id.iv_user_head);
        TextView tv_user_name = (TextView) recycleviewViewHolder.findViewById(R.id.tv_user_name);
        TextView tv_user_sign = (TextView) recycleviewViewHolder.findViewById(R.id.tv_user_sign);
        TextView tv_agree = (TextView) recycleviewViewHolder.findViewById(R.id.tv_agree);
        TextView tv_agreed = (TextView) recycleviewViewHolder.findViewById(R.id.tv_agreed);

        GlideImageLoader.create(iv_user_head).loadCircleImage(friendBean.head_img_url, R.mipmap.widget_default_face);
        tv_user_name.setText(friendBean.nickname);
        // An empty or null signature shows a fixed placeholder sentence instead of a blank line.
        tv_user_sign.setText(TextUtils.isEmpty(friendBean.signature)?"此人有点懒，没有签名":friendBean.signature);

        // Only status 1 shows the agree button. Any other status value shows the agreed label
        // instead.
        if (friendBean.status==1){
            tv_agree.setVisibility(View.VISIBLE);
            tv_agreed.setVisibility(View.GONE);
        }else {
            tv_agree.setVisibility(View.GONE);
            tv_agreed.setVisibility(View.VISIBLE);
        }

        // The listener is reset on every bind so that a recycled row always acts on its current
        // friendBean. It only matters while tv_agree is visible.
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeFriend(friendBean);
            }
        });
    }

    /**
     * 同意添加好友
     * @param friendBean
     */
    private void agreeFriend(FriendBean friendBean) {
        // Sends the inviting user's user_id to addFriend. A success shows a toast and reloads the
        // whole list, so the row is redrawn from whatever status the server now returns. A failure
        // changes nothing on screen here.
        new MessageModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)){
                    ToastManager.manager.show("添加成功");
                    loadListData();
                }
            }
        }).addFriend(friendBean.user_id);
    }
}
