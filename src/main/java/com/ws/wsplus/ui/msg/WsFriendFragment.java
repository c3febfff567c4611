/*
 * Loads every friend in one request through MessageModel.seachAllFriend and hands the parsed list
 * to the base fragment with setListData. The base fragment then builds rows with getViewHolder and
 * fills them with BindViewHolder. Tapping a row opens a private RongIM chat with that friend. The
 * two header rows are click-injected and lead to the new-friend and group screens through onClick.
 * onCreateContentView has to set the inherited refreshLayout, mRecyclerView and statusView,
 * because loadListData later uses refreshLayout.
 */
package com.ws.wsplus.ui.msg;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.message.FriendBean;
import com.ws.wsplus.bean.message.MessageModel;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

/**
 * Lists the user's friends, with entries to new friends and groups above the list. Refresh comes
 * from BaseRefreshFragment.
 */
public class WsFriendFragment extends BaseRefreshFragment{

    /**
     * click = true registers this fragment as the click listener, so taps reach onClick below.
     */
    @InjectView(click = true, id = R.id.rel_new_friend)
    private RelativeLayout rel_new_friend;

    @InjectView(click = true, id = R.id.rel_group)
    private RelativeLayout rel_group;
    @Override
    protected View onCreateContentView() {
        View rootView = View.inflate(getContext(),R.layout.fragment_ws_contact,null);
        // Sets inherited fields rather than local ones; they must come from this inflated layout,
        // since refreshLayout is used again in the load callback.
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        statusView = (StatusView) rootView.findViewById(R.id.multiplestatusview);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the click first; ids other than the two header rows fall through
        // with no action here.
        super.onClick(view);
        switch (view.getId()){

            case R.id.rel_new_friend:
                readyGo(NewFriendActivity.class);
                break;

            case R.id.rel_group:
                readyGo(GroupAndTeamActivity.class);
                break;
        }
    }

    @Override
    public void loadListData() {
        // The parsed result replaces the shown list through setListData; on an error response
        // nothing here changes.
        new MessageModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                if (ApiHelper.filterError(result)) {
                    // Friends are read from the "data" array of the response and parsed into
                    // FriendBean objects.
                    ArrayList<FriendBean> friends = JSONUtils.getObjectList(JSONUtils.getJSONArray(result.responseData, "data", null), FriendBean.class);
                    setListData(friends);
                    // One request brings every friend, so there is no next page to load.
                    refreshLayout.setEnableLoadmore(false);
                }
            }
        }).seachAllFriend();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // Every row uses the same item layout, so viewType is not used.
        View view = inflateContentView(R.layout.item_ws_contact);
        return new RecycleviewViewHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, final Object item) {

        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) holder;

        // Items are the FriendBean objects passed to setListData in loadListData.
        final FriendBean bean = (FriendBean) item;

        ImageView iv_user_head = (ImageView) viewHolder.findViewById(R.id.iv_user_head);
        TextView tv_user_name = (TextView) viewHolder.findViewById(R.id.tv_user_name);
        TextView tv_user_sign = (TextView) viewHolder.findViewById(R.id.tv_user_sign);
        RelativeLayout rel_root = (RelativeLayout) viewHolder.findViewById(R.id.rel_root);

        GlideImageLoader.create(iv_user_head).loadCircleImage(bean.head_img_url, R.mipmap.widget_default_face);
        tv_user_name.setText(bean.nickname);

        // The fallback text is shown when the signature is null or empty.
        tv_user_sign.setText(TextUtils.isEmpty(bean.signature) ? "没有签名耶！" : bean.signature);

        // A new listener is set on every bind, replacing the one from the row's earlier item, so a
        // tap always opens the chat for the bean bound now.
        rel_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 私聊
               final RongIM rongIM  = RongIM.getInstance();
                // The chat opens only if a RongIM instance exists; it is keyed by friend_id and
                // titled with the friend's nickname.
                if (rongIM != null)
                    rongIM.startPrivateChat(getContext(), bean.friend_id, bean.nickname);
            }
        });


    }
}
