/*
 * Shows one user's photo album: a header with the user's avatar, nickname, signature and three
 * badge icons, above a list of day groups, each holding a nested list of entries with up to four
 * thumbnails plus preview, detail, share and delete actions. The user_id passed to getNewInstance
 * is read back in onAttach and sent with both the profile request and the photo-list request.
 * loadListData fires those two requests side by side, and the photo reply replaces the list
 * through setListData. The inherited tabname filters the list: setTabname sets it and reloads,
 * setBack clears it and reloads, and delData reloads with whatever filter is current.
 */
package com.ws.wsplus.ui.mine.wsphoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.WsPhotoInfo;
import com.ws.wsplus.bean.mine.PhotoModel;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.ui.wscircle.GoodsDetailActivity;
import com.ws.wsplus.utils.ShareLikeEngine;
import com.ws.wsplus.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;
import foundation.widget.staus.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;

public class WsPhotoFragment extends BaseRefreshFragment<WsPhotoInfo> {

    private ArrayList<String> childList = new ArrayList<>();
    /**
     * Reassigned on every BindViewHolder call, so it only ever refers to the adapter of the group
     * bound most recently.
     */
    private CommonAdapter<PhotoModel> childAdapter;
    private String user_id;
    /**
     * Created lazily on the first share tap and then reused by every row's share button.
     */
    private ShareLikeEngine shareLikeEngine;
    /**
     * Header views, filled by initUserInfo once the profile reply arrives.
     */
    @InjectView(id = R.id.iv_head)
    ImageView ivHead;
    @InjectView(id = R.id.txt_user_name)
    TextView txt_user_name;
    @InjectView(id = R.id.txt_sign)
    TextView txt_sign;
    @InjectView(id = R.id.iv_real_name)
    ImageView iv_real_name;
    @InjectView(id = R.id.iv_security)
    ImageView iv_security;
    @InjectView(id = R.id.iv_back)
    ImageView iv_back;

    public WsPhotoFragment() {
    }

    /**
     * The id travels in the arguments Bundle, which Android keeps when it recreates the fragment,
     * rather than in a field.
     */
    public static WsPhotoFragment getNewInstance(String user_id) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        WsPhotoFragment fragment = new WsPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here, before the content view is built and any load runs; a fragment made with the
        // bare constructor has no arguments and this call throws.
        user_id = getArguments().getString("user_id");
    }


    @Override
    protected View onCreateContentView() {
        View rootview = inflateContentView(R.layout.fragment_photo_list);
        refreshLayout = (RefreshLayout) rootview.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerview);
        statusView = (StatusView) rootview.findViewById(R.id.multiplestatusview);
        // Pulling up only stops the load-more indicator after 2000 ms; no request is sent and
        // kPage is not changed here.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshLayout.finishLoadmore(2000);
            }
        });
        return rootview;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }


    //标签回来更新数据
    public void setTabname(String tabname) {
        // The value is stored even when empty, but the list is reloaded only for a non-empty tag.
        this.tabname = tabname;
        if (StringUtil.isNotEmpty(tabname)) {
            loadDataList();
        }
    }

    //返回标签列表
    public boolean setBack() {

        // Returns true when back was used up by dropping an active tag filter and reloading the
        // unfiltered list, and false when there was no filter to clear.
        if (StringUtil.isNotEmpty(tabname)) {
            tabname = "";
            showLoading();
            loadDataList();
            return true;
        }

        return false;
    }

    @Override
    public void loadListData() {
        //查询用户信息
        new UserModel(new ICallback1<BaseRestApi>() {

            @Override
            public void callback(BaseRestApi data) {
                if (ApiHelper.filterError(data)) {
                    // initUserInfo ignores a null result, so an unparsable reply leaves the header
                    // as it was.
                    UserModel usermodel = JSONUtils.getObject(data.responseData, UserModel.class);
                    initUserInfo(usermodel);//初始化数据
                }
            }
        }).getUserInfoById(user_id);

        loadDataList();
    }

    /**
     * Sends the current kPage, user_id and tabname. Loading is hidden whatever the reply; a failed
     * request leaves the list unchanged.
     */
    public void loadDataList() {
        new PhotoModel(new ICallback1<BaseRestApi>() {

            @Override
            public void callback(BaseRestApi baseRestApi) {
                hideLoading();
                if (ApiHelper.filterError(baseRestApi)) {
                    // Entries are read from the "results" array of the reply, and setListData
                    // receives them as one page.
                    ArrayList<WsPhotoInfo> list = JSONUtils.getObjectList(
                            JSONUtils.getJSONArray(baseRestApi.responseData, "results", null), WsPhotoInfo.class);
                    setListData(list);
                }
            }
        }).getPhotoList(kPage, user_id, tabname);
    }

    /**
     * 删除信息
     */
    public void delData(final String xc_id) {
        // No loading view is shown here; on success the list is reloaded with the current kPage
        // and tabname, while on failure nothing changes.
        new PhotoModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi data) {
                if (ApiHelper.filterError(data)) {
                    hideLoading();
                    loadDataList();
                }
            }
        }).deleteXc(xc_id);
    }

    /**
     * 初始化用户信息
     */

    private void initUserInfo(UserModel userdata) {

        // Each text falls back to "" rather than null, so a missing field blanks the view instead
        // of leaving old text in it.
        if (userdata != null) {
            String headImgUrl = "";
            if (StringUtil.isNotEmpty(userdata.head_img_url)) {
                headImgUrl = userdata.head_img_url;
            }
            // icon_wtd is passed as the placeholder image alongside the URL, which may be empty.
            GlideImageLoader.create(ivHead).loadCircleImage(headImgUrl, R.mipmap.icon_wtd);

            String nickName = "";
            if (StringUtil.isNotEmpty(userdata.nickname)) {
                nickName = userdata.nickname;
            }
            txt_user_name.setText(nickName);

            String signature = "";
            if (StringUtil.isNotEmpty(userdata.signature)) {
                signature = userdata.signature;
            }
            txt_sign.setText(signature);

            // Each badge shows its colored icon only when its field equals "1001" and the gray one
            // otherwise; TextUtils.equals handles null, so a missing field gives gray.
            if (TextUtils.equals(userdata.realname_type, "1001")) {
                iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
            } else {
                iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
            }

            if (TextUtils.equals(userdata.sec_transaction_type, "1001")) {
                iv_security.setBackgroundResource(R.mipmap.tip_bao);
            } else {
                iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
            }

            if (TextUtils.equals(userdata.return_type, "1001")) {
                iv_back.setBackgroundResource(R.mipmap.tip_qi);
            } else {
                iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
            }

        }
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // Every day group is drawn with the same item_photo_listbig layout, whatever the viewType.
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_photo_listbig));
    }


    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolderitem, int position, int viewType, Object item) {
        final WsPhotoInfo info = (WsPhotoInfo) item;
        RecycleviewViewHolder viewHolder = (RecycleviewViewHolder) viewHolderitem;
        TextView textView = (TextView) viewHolder.findViewById(R.id.tvData);
        // The group's date heading falls back to "" when getDay is empty.
        String day = "";
        if (StringUtil.isNotEmpty(info.getDay())) {
            day = info.getDay();
        }
        textView.setText(day);

        // A new adapter over info.getList() is built on each bind, so the nested rows are rebuilt
        // every time the group row binds.
        childAdapter = new CommonAdapter<PhotoModel>(getActivity(), R.layout.item_photo_child, info.getList()) {
            @Override
            protected void convert(ViewHolder holder, final PhotoModel photo, int position) {

                // Fresh for each child row and captured by the preview listener below, so a tap
                // previews only that entry's images.
                final List<LocalMedia> selectList = new ArrayList<>();
                LinearLayout ll_view = holder.getView(R.id.ll_view);
                LinearLayout ll_name = holder.getView(R.id.ll_name);
                holder.setText(R.id.tvTitle, photo.introduction);
                holder.setText(R.id.tvAttentionNum, photo.myCollectionCount + "");
                holder.setText(R.id.tvCommentNum, "" + photo.goodMessageCount);
                ImageView[] imageViews = new ImageView[4];
                imageViews[0] = holder.getView(R.id.iv_one);
                imageViews[1] = holder.getView(R.id.iv_two);
                imageViews[2] = holder.getView(R.id.iv_three);
                imageViews[3] = holder.getView(R.id.iv_four);
                final List<MicroRefImgItem> list = photo.microRefImg;
                // A reused row first hides the slots and ll_down that another entry's images showed.
                for (ImageView imageView : imageViews) {
                    imageView.setVisibility(View.GONE);
                }
                holder.getView(R.id.ll_down).setVisibility(View.GONE);
                ll_view.setOnClickListener(null);
                // At most the first four images fill the four slots, and ll_down shows whenever
                // the entry has more than two; for example 5 images show slots 0 to 3 with
                // ll_down, while 2 images show slots 0 and 1 without it. photo.microRefImg must
                // not be null here.
                if (list.size() > 0) {
                    for (int i = 0; i < list.size() && i < 4; i++) {
                        LocalMedia media = new LocalMedia();
                        // All three LocalMedia paths are set to the same remote URL.
                        media.setPath(list.get(i).getFile_url());
                        media.setCompressPath(list.get(i).getFile_url());
                        media.setCutPath(list.get(i).getFile_url());
                        selectList.add(media);

                        if (list.size() > 2) {
                            holder.getView(R.id.ll_down).setVisibility(View.VISIBLE);
                        }

                        imageViews[i].setVisibility(View.VISIBLE);
                        String imgUrl = "";
                        if (StringUtil.isNotEmpty(list.get(i).getFile_url())) {
                            imgUrl = list.get(i).getFile_url();
                        }
                        GlideImageLoader.create(imageViews[i])
                                .loadImage(imgUrl, R.mipmap.icon_wtd);
                    }
                }

                ll_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the entry's detail screen using photo.id and HomeType.其他.
                        GoodsDetailActivity.launchDetail(mContext, photo.id, HomeType.其他);
                    }
                });

                // The preview click is wired only when at least one image exists (it was cleared
                // above). It always opens at index 0.
                if (selectList.size() >= 1) {
                    ll_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PictureSelector.create(getActivity())
                                    .externalPicturePreview(0, selectList);
                        }
                    });

                }

                TextView tv_del = (TextView) holder.getView(R.id.tv_del);
                // Delete is hidden unless the signed-in user id matches the entry's owner. equals
                // is called on getCurrentUserId(), so that value must not be null here.
                if (!WxAppContext.getInstance().getCurrentUserId().equals(photo.user_id)) {
                    tv_del.setVisibility(View.GONE);
                }
                // The listener is attached even when tv_del is hidden; the delete request runs
                // only after the positive button in the dialog is pressed.
                tv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("确认删除？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                delData(photo.id);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                });
                TextView tv_share = (TextView) holder.getView(R.id.tv_share);
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both listeners below are registered again on every tap, each time on the
                        // one shared engine.
                        if (shareLikeEngine == null) {
                            shareLikeEngine = new ShareLikeEngine();
                        }
                        // Shares the first image URL, or "" when the entry has no images, together
                        // with the entry's introduction.
                        shareLikeEngine.showSharePopuWindow(getActivity(), list.size() == 0 ? "" : list.get(0).getFile_url(), "", photo.introduction);
                        shareLikeEngine.setOnClickSharePlatformListener(new ShareLikeEngine.OnClickSharePlatformListener() {
                            @Override
                            public void OnClickSharePlatform(String platform) {
                                // Picking the "微友" platform only shows a toast and goes no
                                // further.
                                if ("微友".equals(platform)) {
                                    ToastUtils.showToast(getActivity(), "暂未开放");
                                }

                            }
                        });
                        shareLikeEngine.setShareResultlistenner(new ShareLikeEngine.ShareResultListenner() {
                            @Override
                            public void shareSuccess() {

                            }

                            @Override
                            public void shareFailure() {

                            }

                            @Override
                            public void shareCancle() {

                            }
                        });
                    }
                });
            }
        };

        ((RecyclerView) viewHolder.findViewById(R.id.recyclerChild)).setLayoutManager(new LinearLayoutManager(getActivity()));
        ((RecyclerView) viewHolder.findViewById(R.id.recyclerChild)).setAdapter(childAdapter);
    }


}
