/*
 * Lists the current user's left messages in a paged recycler screen. loadListData asks
 * BusinessModel.myLeaveMessage for page kPage and, when the response succeeds, parses its
 * "results" array into MyMessageBean items that it hands to setListData. For each row,
 * BindViewHolder reads the message from goodMessage and the related circle post from microCircle,
 * then fills in the avatar, name, text, date and the post's picture. The reply button opens
 * LeaveMessageActivity for that post and message, and does nothing when the row has no post.
 */
package com.ws.wsplus.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.BusinessModel;
import com.ws.wsplus.ui.mine.bean.LeaveMessageBean;
import com.ws.wsplus.ui.mine.bean.MyMessageBean;

import foundation.base.activity.BaseRecyclerViewActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

/**
 * 我的留言
 */
public class MineLeaveActivity extends BaseRecyclerViewActivity<MyMessageBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的留言");
        showBack();
    }

    @Override
    public void loadListData() {
        new BusinessModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                // Items are parsed and passed to setListData only when filterError accepts the
                // response; a rejected response leaves the list untouched for this load.
                if (ApiHelper.filterError(baseRestApi)) {
                    ArrayList<MyMessageBean> messages = JSONUtils.getObjectList(JSONUtils.getJSONArray(baseRestApi.responseData, "results", null), MyMessageBean.class);
                    setListData(messages);
                }
            }
        }).myLeaveMessage(kPage);
    }
    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // Each row inflates item_my_leave_message into a RecycleviewViewHolder, and BindViewHolder
        // casts it back to that type.
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_my_leave_message));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int bindType, Object item) {
        RecycleviewViewHolder recyholder = (RecycleviewViewHolder) holder;
        ImageView ivUserHead = (ImageView) recyholder.findViewById(R.id.iv_user_head);
        ImageView ivPicture = (ImageView) recyholder.findViewById(R.id.iv_picture);

        TextView tvName = (TextView) recyholder.findViewById(R.id.tv_name);
        TextView txtBusinessInfo = (TextView) recyholder.findViewById(R.id.txt_business_info);
        TextView txtComment = (TextView) recyholder.findViewById(R.id.txt_comment);
        TextView txtCollectNum = (TextView) recyholder.findViewById(R.id.txt_collect_num);
        TextView tvDate = (TextView) recyholder.findViewById(R.id.tv_date);
        TextView tvFadeback = (TextView) recyholder.findViewById(R.id.tv_fadeback);

        MyMessageBean data= (MyMessageBean) item;
        // Both locals are final so the reply listener below can capture them; messageBean is used
        // without a null check, while businessModel may be null.
        final LeaveMessageBean messageBean= data.goodMessage;
        final BusinessModel businessModel= data.microCircle;

        // The avatar is drawn round, with the default face as its placeholder.
        GlideImageLoader.create(ivUserHead).loadCircleImage(messageBean.head_img_url,R.mipmap.widget_default_face);
        //图片
        // The placeholder first (a null URL), so a reused row shows no other message's picture.
        GlideImageLoader.create(ivPicture).loadImage(null, R.drawable.default_image);
        if (businessModel!=null) {
            ArrayList<MicroRefImgItem> microRefImg = businessModel.microRefImg;
            // Only the first attached image is shown; a null or empty list keeps the placeholder
            // set just above.
            if(microRefImg!=null&&microRefImg.size()>0){
                GlideImageLoader.create(ivPicture).loadImage(microRefImg.get(0).getFile_url(),  R.drawable.default_image);
            }
        }

        tvName.setText(messageBean.nickname);
        txtBusinessInfo.setText(messageBean.context);
        tvDate.setText(messageBean.create_time);

        // 回复点击事件
        tvFadeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch carries the post, the message type, true, the author's user_id and
                // the message id; with no post, the tap is ignored.
                if(businessModel!=null){
                    LeaveMessageActivity.launch(MineLeaveActivity.this,businessModel, messageBean.type, true, messageBean.user_id, messageBean.id);
                }
            }
        });
    }
}
