/*
 * Shows one team's details: its info, a member grid with add and remove entries, a grid of product
 * images and an optional video, plus an edit/dismiss menu for teams the user created. getData
 * sends two separate requests, one for the team detail and one for the first page of products, and
 * each callback fills its own part of the screen in whatever order they return. The activity is
 * registered with EventBus from onCreate to onDestroy, and a CreateTeamFinishEvent or any
 * RESULT_OK result runs getData again. Dismissing a team posts a DismissTeamFinishEvent and closes
 * the screen.
 */
package com.ws.wsplus.ui.wscircle.team;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.TeamMemberBean;
import com.ws.wsplus.bean.circle.ProductModel;
import com.ws.wsplus.bean.circle.TeamModel;
import com.ws.wsplus.bean.event.CreateTeamFinishEvent;
import com.ws.wsplus.bean.event.DismissTeamFinishEvent;
import com.ws.wsplus.enums.TeamType;
import com.ws.wsplus.ui.city.MyGridView;
import com.ws.wsplus.ui.msg.SelectGroupFriendActivity;

import foundation.ToastManager;
import foundation.adapter.CommonListAdapter;
import foundation.adapter.viewholder.ListviewViewHolder;
import foundation.base.activity.BaseActivity;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.ScreenUtils;
import foundation.util.StringUtil;
import foundation.widget.popview.BottomView;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamDetailActivity extends BaseActivity {

    @InjectView
    private ImageView iv_logo1;
    @InjectView
    private TextView txt_team_name;
    @InjectView
    private TextView txt_business_info;
    @InjectView
    private ImageView iv_bg;
    @InjectView
    private MyGridView grid_member;
    @InjectView
    private MyGridView grid_product;
    @InjectView
    private TextView txt_tag;
    @InjectView
    private TextView tv_team_request;
    @InjectView
    private TextView tv_team_num;
    @InjectView
    private VideoView videoview;
    @InjectView
    private TextView tv_daibiao;
    @InjectView(click = true, id = R.id.tv_show_all_member)
    private TextView tv_show_all_member;
    @InjectView
    private TextView tv_video;
    /**
     * Filled from the "teamType" extra, which launch stores as a Serializable enum.
     */
    @InjectBundleExtra(key = "teamType")
    private TeamType teamType;//团队类型
    @InjectView
    private StatusView multiplestatusview;
    /**
     * Stays null until a detail response parses, and setData, the member grid and the edit menu
     * all read it.
     */
    private TeamModel detailModel;
    private String groupId;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_team_detail_status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for createTeamFinish to get events and is undone in onDestroy, so
        // the activity is not kept after it closes.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("团队详情");
        // groupId is read from the intent directly instead of by injection, and both requests and
        // the member screens use it.
        groupId = getIntent().getStringExtra("groupId");
        // Only the creator's view gets the right icon, and goNext below opens the team menu from
        // it.
        if(teamType==TeamType.我创建的团队){
            setRightImage(R.mipmap.icon_detail_more);
        }
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void launch(Context context, String groupId, TeamType teamType) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("teamType", teamType);
        context.startActivity(intent);
    }

    @Override
    protected void goNext() {
        super.goNext();
        showDismissDialog();
    }

    /**
     * The detail result drives the status view, while the product result only fills the image
     * grid, so a failed product request leaves that grid unset.
     */
    private void getData() {
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                // A filtered error shows the error state, while a successful response that does
                // not parse into a TeamModel shows the empty state.
                if (ApiHelper.filterError(api)) {
                    detailModel = JSONUtils.getObject(api.responseData, TeamModel.class);
                    if (detailModel != null) {
                        multiplestatusview.showContent();
                        setData();
                    } else {
                        multiplestatusview.showEmpty();
                    }
                } else {
                    multiplestatusview.showError();
                }
            }
        }).getTeamDetail(groupId);
        // Only page 1 of products is fetched, so the image grid shows just that page.
        new ProductModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    ArrayList<ProductModel> resultList = JSONUtils.getObjectList(JSONUtils.getJSONArray(api.responseData, "results", null), ProductModel.class);
                    setProduct(resultList);
                }
            }
        }).getProductList(1,groupId);
    }

    private void setData() {
        // personnum is joined with the "人" suffix, so a count of 12 reads "12人".
        tv_team_num.setText(detailModel.personnum + "人");
        txt_team_name.setText(detailModel.group_name);
        txt_business_info.setText(detailModel.introduction);
        tv_team_request.setText(detailModel.demand);
        GlideImageLoader.create(iv_logo1).loadCircleImage(detailModel.portrait_uri, R.mipmap.icon_wtd);
        GlideImageLoader.create(iv_bg).loadImage(detailModel.cover_url, R.drawable.default_image);
        String keyTag;
        // With an empty category name the tag shows the fixed "主营行业" label instead.
        if (StringUtil.isNotEmpty(detailModel.categoryName)) {
            keyTag = detailModel.categoryName;
        } else {
            keyTag = "主营行业";
        }

        txt_tag.setText(keyTag);
        // A missing member list is replaced with an empty one so the two entries below can still
        // be added.
        if (detailModel.userList == null) {
            detailModel.userList = new ArrayList<>();
        }
        //初始化加减成员
        detailModel.userList.add(new TeamMemberBean());
        // Two blank members are appended, and the grid uses the second-to-last as the add entry
        // and the last as the remove entry. For example, 3 real members give size 5, so position 3
        // is add and position 4 is remove.
        detailModel.userList.add(new TeamMemberBean());
        grid_member.setAdapter(new CommonListAdapter(mContext, R.layout.list_item_main_business, detailModel.userList) {
            @Override
            public void convert(ListviewViewHolder holder, Object item, final int position) {
                TeamMemberBean member = (TeamMemberBean) item;
                TextView tv_name = holder.getTextView(R.id.tv_name);
                ImageView iv_picture = holder.getImageView(R.id.iv_picture);
                tv_name.setText(member.nickname);
                // An avatar URL wins over position, so only the blank entries at the end fall
                // through to the add and remove icons.
                if(!TextUtils.isEmpty(member.head_img_url)){
                    GlideImageLoader.create(iv_picture).loadCircleImage(member.head_img_url, R.mipmap.icon_wtd);
                }else{
                    if (position == detailModel.userList.size() - 1) {
                        GlideImageLoader.create(iv_picture).loadLocalImage(R.mipmap.icon_delete_member, R.mipmap.icon_delete_member);
                    } else if (position == detailModel.userList.size() - 2) {
                        GlideImageLoader.create(iv_picture).loadLocalImage(R.mipmap.icon_add_member, R.mipmap.icon_add_member);
                    }else{
                        // A real member without an avatar gets the circle loader with the empty
                        // URL, so R.mipmap.icon_wtd is shown.
                        GlideImageLoader.create(iv_picture).loadCircleImage(member.head_img_url, R.mipmap.icon_wtd);
                    }
                }
                // Only the last two positions react to clicks, remove with request 101 and add
                // with 100, and onActivityResult reloads on RESULT_OK whichever code comes back.
                iv_picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == detailModel.userList.size() - 1) {
                            Intent intent = new Intent(TeamDetailActivity.this, SelectGroupFriendActivity.class);
                            intent.putExtra("isDeleteGroupMember", true);
                            intent.putExtra("GroupId", groupId);
                            startActivityForResult(intent, 101);
                        } else if (position == detailModel.userList.size() - 2) {
                            Intent intent = new Intent(TeamDetailActivity.this, SelectGroupFriendActivity.class);
                            intent.putExtra("isAddGroupMember", true);
                            intent.putExtra("GroupId", groupId);
                            startActivityForResult(intent, 100);
                        }
                    }
                });
            }
        });

        // The video view and its label are made visible only when a URL is present; otherwise they
        // keep the layout's own visibility.
        if (!TextUtils.isEmpty(detailModel.video_url)) {
            videoview.setVisibility(View.VISIBLE);
            tv_video.setVisibility(View.VISIBLE);
            videoview.setVideoPath(Uri.parse(detailModel.video_url).toString());
            videoview.start();
            videoview.requestFocus();
        }
    }

    /**
     * Images from all products are merged into one flat list, so the grid shows pictures without
     * telling which product each came from.
     */
    private void setProduct(ArrayList<ProductModel> resultList) {
        List<MicroRefImgItem> imgItems = new ArrayList<>();
        if (resultList != null && resultList.size() > 0) {
            for (ProductModel product : resultList) {
                if (product.imglist != null) {
                    imgItems.addAll(product.imglist);
                }
            }
        }
        // When no images exist, the label and grid are left as the layout has them.
        if(imgItems.size()>0){
            tv_daibiao.setVisibility(View.VISIBLE);
            grid_product.setAdapter(new CommonListAdapter(mContext, R.layout.item_product_image, imgItems) {
                @Override
                public void convert(ListviewViewHolder holder, Object item, int position) {
                    ImageView iv_image = holder.getImageView(R.id.iv_image);
                    // Each cell is square with side (screen width − 40dp) / 4. On a 1080 px screen
                    // where 40dp is 120 px, that is (1080 − 120) / 4 = 240 px.
                    iv_image.getLayoutParams().width = (ScreenUtils.getScreenWidth(context)-DensityUtil.dp2px(40))/4;
                    iv_image.getLayoutParams().height = (ScreenUtils.getScreenWidth(context)-DensityUtil.dp2px(40))/4;
                    MicroRefImgItem microRefImgItem = (MicroRefImgItem) item;
                    GlideImageLoader.create(iv_image).loadImageWithError(microRefImgItem.getFile_url(), R.drawable.default_image, R.drawable.default_image);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK, add or remove member included, refetches both the
        // detail and the products.
        if (resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

        }
    }

    BottomView teamMenu;

    /**
     * A new bottom menu is built each time it is opened, and the field holds the latest one for
     * its listeners.
     */
    private void showDismissDialog() {
        //团队操作底部弹窗（修改、解散、取消）
        teamMenu = new BottomView(this, R.style.BottomScheme, R.layout.layout_team_dismiss);
        teamMenu.setAnimation(R.style.AnimationBottomFade);
        teamMenu.showBottomView(true);
        teamMenu.getView().findViewById(R.id.tv_updata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen is opened without a result code, and this screen reloads on a
                // CreateTeamFinishEvent instead.
                Intent intent = new Intent(TeamDetailActivity.this, CreateTeamActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("teamDetail", detailModel);
                bundle.putString("groupId",groupId);
                intent.putExtras(bundle);
                startActivity(intent);
                teamMenu.dismissBottomView();
            }
        });
        teamMenu.getView().findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTeam();
                // The menu closes right after the request is sent, before its outcome is known.
                teamMenu.dismissBottomView();
            }
        });
        teamMenu.getView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamMenu.dismissBottomView();
            }
        });
    }

    private void dismissTeam() {
        new TeamModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi api) {
                if (ApiHelper.filterError(api)) {
                    ToastManager.manager.show("解散成功");
                    // Other screens learn of the dismissal through this event, and then the detail
                    // screen closes.
                    EventBus.getDefault().post(new DismissTeamFinishEvent());
                    finish();
                }
            }
        }).dismissTeam(groupId);
    }

    /**
     * Delivered on the main thread, so getData and the callbacks that follow start from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createTeamFinish(CreateTeamFinishEvent event){
        getData();
    }
}
