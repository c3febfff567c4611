/*
 * Drives the circle page: a banner whose autoplay follows onStart and onStop, a collapsible top
 * bar, a publish button, and two POST requests sent with xUtils. reqLiuyan posts a message to the
 * poster held in replyPost. When the result code is 0, it hides the message panel, clears the
 * input and calls callback.show(). collect posts a collection request for one WsCircleModel. Both
 * requests show LoadDialog before sending and dismiss it in onFinished, and they report the
 * server's result_info as a toast. The views are bound through droidparts @InjectView annotations,
 * and the paging fields mpage and hasMore are reset by refresh.
 */
package com.ws.wsplus.ui.wscircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.bean.circle.WsCircleModel;
import com.ws.wsplus.ui.main.MainActivity;
import com.ws.wsplus.ui.publish.PublishActivity;
import com.ws.wsplus.utils.ImageLoadUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.widget.staus.StatusView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WsFragment extends BaseRefreshFragment<WsCircleModel> {
    /**
     * onResume checks this list's size.
     */
    private List<WsCircleModel> mDataList = new ArrayList<>();

    @InjectView(id = R.id.banner)
    public Banner banner;
    @InjectView(id = R.id.tv_bannertext)
    public TextView mTextView;


    /**
     * Puts the type into the arguments under "type".
     */
    private WsFragment getWsFragment(int type) {
        WsFragment fragment = new WsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @InjectView(id = R.id.tv_select_city)
    ImageView img_arrow_down;
    @InjectView(id = R.id.top)
    LinearLayout layout_top;

    public List<ImageView> mlist;
    /**
     * Both banner arrays start empty rather than null.
     */
    private String[] bannerImages = new String[0];
    private String bannerTexts[] = new String[0];
    private int pointIndex = 0;
    /**
     * Set to true in onDestroy.
     */
    private boolean isStop = false;

    @InjectView(id = R.id.layout_banner)
    RelativeLayout layout_banner;
    @InjectView(id = R.id.layout_liuyan)
    LinearLayout layout_liuyan;
    @InjectView(id = R.id.send)
    Button send;
    @InjectView(id = R.id.edt_content)
    EditText edt_content;

    /**
     * The owner supplies this through setCallback. reqLiuyan calls show() on it after a successful
     * post, so it must be set before a message is sent.
     */
    MainActivity.wsCallback callback;

    public MainActivity.wsCallback getCallback() {
        return callback;
    }

    public void setCallback(MainActivity.wsCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends nothing when replyPost is null. friend_id is the poster's user id, micro_circle_id is
     * the post id, and the text is URL-encoded as UTF-8 so spaces and non-ASCII characters survive
     * the query string.
     */
    private void reqLiuyan(String str) {
        if (replyPost != null) {
            LoadDialog.show(getActivity());
            RequestParams requestParams = null;
            try {
                requestParams = new RequestParams("http://api.example/app/leaveMessage?friend_id=" + replyPost.getUser_id() + "&user_id=" + WxAppContext.getInstance().getCurrentUserId() + "&micro_circle_id=" + replyPost.getId() + "&context=" + URLEncoder.encode(str, "utf-8") + "&type=1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            NLog.e("onres", requestParams.toString());
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    NToast.shortToast(getActivity(), "服务器报错");

                }

                @Override
                public void onFinished() {
                    // onFinished runs after success, error or cancel, so the dialog is dismissed
                    // in every case.
                    LoadDialog.dismiss(getActivity());
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject object;
                    try {
                        object = new JSONObject(result);
                        // Result code 0 counts as success. The result_info toast below is shown
                        // whatever the code is.
                        if (object.optInt("result") == 0) {
                            layout_liuyan.setVisibility(View.GONE);
                            edt_content.setText("");
                            callback.show();
                        }
                        NToast.shortToast(getActivity(), object.optString("result_info"));
                    } catch (JSONException e) {
                        // A body that is not JSON ends up here, and no toast is shown.
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    @Override
    protected View onCreateContentView() {
        View view = inflateContentView(R.layout.fragment_ws);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        statusView = (StatusView) view.findViewById(R.id.multiplestatusview);
        return view;
    }

    class OneHolder extends RecyclerView.ViewHolder {

        public OneHolder(View itemView) {
            super(itemView);
        }
    }

    class TwoHolder extends RecyclerView.ViewHolder {

        public TwoHolder(View itemView) {
            super(itemView);
        }
    }

    WsCircleModel replyPost;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // img_arrow_down and img_arrow switch between the expanded top bar and the collapsed
        // arrow, and fab opens PublishActivity.
        switch (v.getId()) {
            case R.id.img_arrow_down:
                layout_top.setVisibility(View.VISIBLE);
                img_arrow_down.setVisibility(View.GONE);
                break;
            case R.id.img_arrow:
                layout_top.setVisibility(View.GONE);
                img_arrow_down.setVisibility(View.VISIBLE);
                break;
            case R.id.fab:
                startActivity(new Intent(getActivity(), PublishActivity.class));
                break;
        }
    }


    /**
     * product_id is the item id and user_id is the current user. The server's result_info is
     * toasted whatever the result code is.
     */
    private void collect(WsCircleModel bean) {
        LoadDialog.show(getActivity());
        RequestParams requestParams = new RequestParams("http://api.example/app/addsc?product_id=" + bean.getId() + "&user_id=" + WxAppContext.getInstance().getCurrentUserId() + "&type=1");
        NLog.e("onres", requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(getActivity(), "服务器报错");

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onSuccess(String result) {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    NToast.shortToast(getActivity(), object.optString("result_info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return null;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only between onStart and onStop, so the banner does not cycle while the
        // fragment is not visible.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Resets paging to the first page and marks more pages as available.
     */
    public void refresh() {
        hasMore = true;
        mpage = 1;
    }

    @Override
    public void onDestroy() {
        isStop = true;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        NLog.e("onSuccess", "onResumeonResumevs");
        if (mDataList.size() > 0) {
            return;
        }
    }

    /**
     * Paging state; refresh sets it back to page 1 with hasMore true.
     */
    int mpage = 1;
    boolean hasMore = true;



    @Override
    public void loadListData() {
    }

    /**
     * Banner image loader that delegates to ImageLoadUtils. It casts each path to String, so
     * banner entries must be strings.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageLoadUtils.getInstance().loadImage(imageView, (String) path);
        }
    }
}
