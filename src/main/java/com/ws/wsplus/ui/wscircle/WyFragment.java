/*
 * Shows a paged list of circle posts, lets the user reply to one post through an input panel and
 * add a post to favourites. onViewCreated wires pull-to-refresh, the list layout and the panel
 * buttons. onResume fetches the first page when the list is empty. loadPage appends parsed posts
 * to mDataList and calls loadData, which binds rows and attaches the load-more wrapper on its
 * first run. Paging shares mpage, hasMore and loading. A row's reply tap stores the target post in
 * replyPost, which reqLiuyan then sends against. Showing and closing the reply panel go through
 * the injected callback, so setCallback must run before any of those taps.
 */
package com.ws.wsplus.ui.wscircle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.diy.widget.CircularImage;
import com.google.gson.Gson;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.WsCircleModel;
import com.ws.wsplus.bean.microRefPropertiesItem;
import com.ws.wsplus.commom.view.BaseFragment;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.ui.main.MainActivity;
import com.ws.wsplus.utils.DividerItemDecoration;
import com.ws.wsplus.utils.ImageLoadUtils;
import com.ws.wsplus.utils.StringUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WyFragment extends BaseFragment {

    @InjectView(id = R.id.rv_wy_list)
    RecyclerView rvWyList;
    @InjectView(id = R.id.store_house_ptr_frame)
    PtrFrameLayout storeHousePtrFrame;
    CommonAdapter<WsCircleModel> commonAdapter;
    LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Gets hide() when the reply panel opens, and show() when the panel is dismissed or a reply
     * succeeds. It is called without a null check, so it must be set first.
     */
    MainActivity.wsCallback callback;

    public MainActivity.wsCallback getCallback() {
        return callback;
    }

    public void setCallback(MainActivity.wsCallback callback) {
        this.callback = callback;
    }

    @InjectView(id = R.id.layout_liuyan)
    LinearLayout layout_liuyan;
    @InjectView(id = R.id.edt_content)
    EditText edt_content;
    @InjectView(id = R.id.send)
    Button send;
    /**
     * The post the open reply panel targets. It is set by a row's reply tap, and reqLiuyan does
     * nothing while it is still null.
     */
    WsCircleModel replyPost;

    /**
     * Sends the text twice: URL-encoded in the query as context, and as a body parameter of the
     * same name. The loading dialog shown here is dismissed in onFinished, which also runs after
     * an error.
     */
    private void reqLiuyan(String text) {

        if (replyPost != null) {
            LoadDialog.show(getActivity());
            RequestParams params = null;
            try {
                // URLEncoder turns a space into '+', so "hi there" travels as context=hi+there.
                // The friend_id and micro_circle_id values come from the stored post.
                params = new RequestParams("http://shop.example/app/leaveMessage?friend_id=" + replyPost.getUser_id() + "&user_id=" + WxAppContext.getInstance().getCurrentUserId() + "&micro_circle_id=" + replyPost.getId() + "&context=" + URLEncoder.encode(text, "utf-8") + "&type=0");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.addBodyParameter("context", text);
            NLog.e("onres", params.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // Only result 0 closes and clears the panel. The server's result_info is
                        // toasted either way.
                        if (jsonObject.optInt("result") == 0) {
                            layout_liuyan.setVisibility(View.GONE);
                            edt_content.setText("");
                            callback.show();
                        }
                        NToast.shortToast(getActivity(), jsonObject.optString("result_info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    NToast.shortToast(getActivity(), "服务器报错");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    LoadDialog.dismiss(getActivity());
                }
            });
        }
    }

    @Override
    protected View onCreateContentView() {

        return inflateContentView(R.layout.fragment_wy);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Tapping the panel's own area closes it exactly as a successful send does: hidden,
        // emptied, callback.show().
        layout_liuyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_liuyan.setVisibility(View.GONE);
                edt_content.setText("");
                callback.show();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ed = edt_content.getText().toString();
                // No request is made unless StringUtils.isEmpty says the field has text.
                if (!StringUtils.isEmpty(ed)) {
                    reqLiuyan(ed);
                }
            }
        });

    }

    /**
     * The next page number to request. It starts at 1, and refresh or pull-down resets it to 1.
     */
    int mpage = 1;

    /**
     * Turns false once a page comes back with an empty list. After that, loadPage returns at once
     * until a refresh sets it true again.
     */
    boolean hasMore = true;


    /**
     * Set while a page request is in flight so that overlapping calls return early. onFinished
     * clears it after success, error or cancel.
     */
    boolean loading;

    /**
     * Fetches one page and appends its posts. Calls made while hasMore is false or a request is
     * pending are silently dropped.
     */
    public void loadPage(final int page) {
        if (!hasMore) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;

        // Only the first page blocks with a dialog; later pages show the load-more footer instead.
        if (page == 1) {
            LoadDialog.show(getActivity());
        }

        RequestParams params = new RequestParams("http://shop.example/app/searchws?page=" + page + "&city_id=" + WxAppContext.getLocationId() + "&user_id=" + WxAppContext.getInstance().getCurrentUserId() + "&type=0");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    NLog.e("onSuccess", s);

                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("result") == 0) {
                        JSONObject dataobject = jsonObject.optJSONObject("data");
                        // Page 1 empties the list before appending, so a refresh replaces the rows
                        // instead of duplicating them.
                        if (page == 1) {
                            mDataList.clear();
                        }

                        JSONArray jsonArray = dataobject.optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemj = jsonArray.optJSONObject(i);
                            // Each list entry is mapped by Gson onto WsCircleModel field names.
                            // The object is re-serialised to a string first because Gson takes the
                            // text, not the org.json object.
                            WsCircleModel circleModel = new Gson().fromJson(itemj.toString(), WsCircleModel.class);

                            mDataList.add(circleModel);
                        }
                        // mpage advances after every successful page, empty ones included. For
                        // example, page 1 loads and mpage becomes 2; load-more asks for 2 and
                        // mpage becomes 3; if page 3 has no rows, hasMore becomes false.
                        mpage++;
                        if (jsonArray.length() == 0) {
                            hasMore = false;
                        }
                        // Rebinds the list: the first call attaches the adapter and later calls
                        // notify it.
                        loadData();
                    } else {
                        NToast.shortToast(getActivity(), jsonObject.optString("result_info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable throwable, boolean b) {
                NToast.shortToast(getActivity(), "服务器报错");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Also closes the pull-to-refresh header, so a refresh started during a pending
                // load stays open until that earlier request ends.
                loading = false;
                storeHousePtrFrame.refreshComplete();
                LoadDialog.dismiss(getActivity());
            }
        });

    }


    private List<WsCircleModel> mDataList = new ArrayList<>();

    /**
     * Returning to the fragment keeps the loaded rows. Only an empty list triggers a fetch, using
     * the current mpage, which is 1 the first time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDataList.size() > 0) {
            return;
        }
        loadPage(mpage);
    }

    private void initView(View view) {

        initPtr();

        rvWyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvWyList.setItemAnimator(new DefaultItemAnimator());
        rvWyList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
    }

    /**
     * The header must be pulled 1.2 times its height, against a resistance of 1.7, to qualify.
     * With pull-to-refresh off, refresh starts on release, and the header stays visible until
     * refreshComplete.
     */
    private void initPtr() {
        storeHousePtrFrame.setResistance(1.7f);
        storeHousePtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        storeHousePtrFrame.setDurationToClose(200);
        storeHousePtrFrame.setDurationToCloseHeader(1000);
        storeHousePtrFrame.setPullToRefresh(false);
        storeHousePtrFrame.setKeepHeaderWhenRefresh(true);
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        storeHousePtrFrame.setHeaderView(header);
        storeHousePtrFrame.addPtrUIHandler(header);
        storeHousePtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only counts when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // Resets paging so that loadPage's hasMore guard passes and page 1 clears the old
                // rows.
                mpage = 1;
                hasMore = true;
                loadPage(mpage);


            }


        });
    }


    /**
     * Adds the post's id as a favourite and only toasts the server's result_info. The row's
     * displayed count is not changed here.
     */
    private void collect(WsCircleModel bean) {
        LoadDialog.show(getActivity());
        RequestParams params = new RequestParams("http://shop.example/app/addsc?product_id=" + bean.getId() + "&user_id=" + WxAppContext.getInstance().getCurrentUserId() + "&type=0");
        NLog.e("onres", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);

                    NToast.shortToast(getActivity(), jsonObject.optString("result_info"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(getActivity(), "服务器报错");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(getActivity());
            }
        });

    }


    /**
     * Builds a fresh CommonAdapter over mDataList on every call. The LoadMoreWrapper is created
     * and attached only once; later calls just notify it. The wrapper keeps the first adapter,
     * which reads the same mDataList, so appended rows still appear.
     */
    private void loadData() {


        commonAdapter = new CommonAdapter<WsCircleModel>(getActivity(), R.layout.item_circle_list, mDataList) {
            @Override
            protected void convert(final ViewHolder holder, final WsCircleModel subjectsBean, int position) {

                // Captured as final so the property-toggle listener below can write into this
                // row's text.
                final TextView info = (TextView) holder.getConvertView().findViewById(R.id.info);
                // A reused row starts with its property panel closed; a tap fills it for this post.
                holder.setVisible(R.id.layout_info, false);

                TextView t_liuyan = (TextView) holder.getConvertView().findViewById(R.id.t_liuyan);
                t_liuyan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the surrounding UI through the callback, opens the panel with
                        // focus on the input, and records this row's post as the reply target.
                        callback.hide();
                        layout_liuyan.setVisibility(View.VISIBLE);
                        edt_content.requestFocus();
                        replyPost = subjectsBean;
                    }
                });

                TextView t_shoucan = (TextView) holder.getConvertView().findViewById(R.id.t_shoucan);
                t_shoucan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collect(subjectsBean);
                    }
                });
                t_shoucan.setText(subjectsBean.getMyCollectionCount());

                final LinearLayout imglayout = (LinearLayout) holder.getConvertView().findViewById(R.id.imglayout);
                TextView tv_good_info = (TextView) holder.getConvertView().findViewById(R.id.tv_good_info);
                tv_good_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles based on the panel's current visibility. Closing it also clears
                        // the text that the next open will rebuild.
                        if (holder.getConvertView().findViewById(R.id.layout_info).getVisibility() == View.VISIBLE) {
                            holder.setVisible(R.id.layout_info, false);
                            info.setText("");
                        } else {
                            String str = "";
                            int ii = 0;
                            // two properties per line
                            for (microRefPropertiesItem property : subjectsBean.getMicroRefProperties()) {
                                str += property.getName() + ":" + property.getPro_value() + "      ";
                                ii++;
                                if (ii % 2 == 0) {
                                    str += "\r\n" + "\n";
                                }

                            }

                            info.setText(str);
                            holder.setVisible(R.id.layout_info, true);

                        }
                    }
                });

                TextView txt_user_name = (TextView) holder.getConvertView().findViewById(R.id.txt_user_name);
                txt_user_name.setText(subjectsBean.getNickname());
                CircularImage ing_head = (CircularImage) holder.getConvertView().findViewById(R.id.ing_head);

                // The avatar is requested at 100 by 100.
                ImageLoadUtils.getInstance().loadImage(ing_head, subjectsBean.getHead_img_url(), 100, 100);

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere else on the row opens the detail screen for this post's
                        // id with HomeType.其他.
                        GoodsDetailActivity.launchDetail(getContext(), subjectsBean.getId(), HomeType.其他);

                    }
                });

                final TextView introduction = (TextView) holder.getConvertView().findViewById(R.id.introduction);

                TextView tv = (TextView) holder.getConvertView().findViewById(R.id.price);

                tv.setText("\uffe5" + subjectsBean.getGoods_price());
                introduction.setText(subjectsBean.getIntroduction());


                ImageView img1 = (ImageView) holder.getConvertView().findViewById(R.id.img1);
                ImageView img2 = (ImageView) holder.getConvertView().findViewById(R.id.img2);
                ImageView img3 = (ImageView) holder.getConvertView().findViewById(R.id.img3);

                // All three slots are first made visible, because a recycled row may have hidden
                // them for an earlier post.
                if (subjectsBean.getMicroRefImg().size() > 0) {
                    img1.setVisibility(View.VISIBLE);
                    imglayout.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);

                    // show up to three images, hide the unused slots
                    for (int ii = 0; ii < 3; ii++) {
                        if (subjectsBean.getMicroRefImg().size() > ii) {

                            MicroRefImgItem microRefImgItem = subjectsBean.getMicroRefImg().get(ii);

                            if (ii == 0) {
                                ImageLoadUtils.getInstance().loadImage(img1, microRefImgItem.getFile_url(), screenWidth / 4, screenWidth / 4);
                            } else if (ii == 1) {
                                ImageLoadUtils.getInstance().loadImage(img2, microRefImgItem.getFile_url(), screenWidth / 4, screenWidth / 4);
                            } else if (ii == 2) {
                                ImageLoadUtils.getInstance().loadImage(img3, microRefImgItem.getFile_url(), screenWidth / 4, screenWidth / 4);
                            }
                        } else {
                            // Slots past the post's image count become INVISIBLE, not GONE. They
                            // keep their space, so a post with one image still shows it in the
                            // first slot at the same size.
                            if (ii == 0) {
                                ImageLoadUtils.getInstance().loadImage(img1, "http://", screenWidth / 4, screenWidth / 4);
                                img1.setVisibility(View.INVISIBLE);
                            } else if (ii == 1) {
                                img2.setVisibility(View.INVISIBLE);
                                ImageLoadUtils.getInstance().loadImage(img2, "http://", screenWidth / 4, screenWidth / 4);
                            } else if (ii == 2) {
                                img3.setVisibility(View.INVISIBLE);
                                ImageLoadUtils.getInstance().loadImage(img3, "http://", screenWidth / 4, screenWidth / 4);
                            }
                        }
                    }

                } else {
                    // With no images, the whole strip collapses with GONE so the row takes no
                    // space for it.
                    imglayout.setVisibility(View.GONE);
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                }

            }

        };

        if (mLoadMoreWrapper == null) {
            mLoadMoreWrapper = new LoadMoreWrapper<>(commonAdapter);
            mLoadMoreWrapper.setLoadMoreView(R.layout.default_loading);

            mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Load-more checks hasMore here, and loadPage checks it again together with
                    // the loading flag.
                    if (hasMore) {
                        loadPage(mpage);
                    }
                }
            });
            rvWyList.setAdapter(mLoadMoreWrapper);
        } else {
            mLoadMoreWrapper.notifyDataSetChanged();
        }

    }

    /**
     * Reloads from page 1 with the same reset as a pull-down, but without showing the header. It
     * is public so other screens can trigger it.
     */
    public void refresh() {
        hasMore = true;
        mpage = 1;
        loadPage(mpage);
    }
}
