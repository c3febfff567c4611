/*
 * Shows the current user's collected entries in a paged list under tabs, fetching pages by POSTing
 * a JSON body and removing entries by id. A tab tap goes through setSelect, which resets paging
 * and calls req. The reply fills damList and calls loadData, which attaches the list's adapter
 * once per tab and afterwards only refreshes it; the load-more row then calls req for the next
 * page. The fields type, mpage, loadmore and run are shared by these methods and their callbacks,
 * and run keeps at most one page request in flight.
 */
package com.ws.wsplus.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.diy.widget.CircularImage;
import com.google.gson.Gson;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.bean.circle.WsCircleModel;
import com.ws.wsplus.enums.HomeType;
import com.ws.wsplus.ui.wscircle.GoodsDetailActivity;
import com.ws.wsplus.utils.ImageLoadUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import foundation.base.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

public class MineCollectionAcvtivity extends BaseActivity {

    @InjectView(id = R.id.listView)
    RecyclerView mListView;
    @InjectView(id = R.id.tab1)
    TextView tab1;
    @InjectView(id = R.id.tab2)
    TextView tab2;
    @InjectView(id = R.id.tab3)
    TextView tab3;

    /**
     * Index of the selected tab as passed to setSelect; delete reloads this tab after a removal.
     */
    int positon;
    @InjectView(id = R.id.v_line1)
    View v_line1;
    @InjectView(id = R.id.v_line2)
    View v_line2;
    @InjectView(id = R.id.v_line3)
    View v_line3;
    /**
     * Next page to request: reset to 1 on each tab change and raised by one after each reply that
     * is accepted.
     */
    int mpage = 1;
    /**
     * Server-side type of the shown tab; the request callbacks compare the type they captured
     * against it to spot replies for a tab the user has already left.
     */
    int type = 0;

    /**
     * Index 2 only shows a toast and changes nothing, so the third tab never loads. For 0 or 1 it
     * clears the paging state before asking for page 1. Dropping mLoadMoreWrapper makes the next
     * loadData build and attach a fresh adapter, and setting loadmore back to true reopens paging
     * that an empty page had closed. Tab 0 maps to type 1 and tab 1 to type 0.
     */
    public void setSelect(int positon) {
        if (positon==2) {
            NToast.shortToast(this, "此功能未开放！");
        }else {
            mLoadMoreWrapper=null;
            loadmore=true;
            mpage = 1;
            this.positon = positon;
            type = 0;
            v_line1.setVisibility(View.INVISIBLE);
            v_line2.setVisibility(View.INVISIBLE);
            v_line3.setVisibility(View.INVISIBLE);
            if (positon == 0) {
                type = 1;
                v_line1.setVisibility(View.VISIBLE);
            } else if (positon == 1) {
                type = 0;
                v_line2.setVisibility(View.VISIBLE);
            } else if (positon == 2) {
                type = 2;
                v_line3.setVisibility(View.VISIBLE);
            }
            // If a request is still running, req returns at once; that request's onFinished then
            // sees the changed type and asks for this tab.
            req(type,mpage);
        }

    }


    /**
     * Removes one collected entry on the server, sending its collection id and the current user's
     * id as query parameters of a POST.
     */
    private void delete(WsCircleModel bean) {
        LoadDialog.show(this);
        RequestParams requestParams = new RequestParams("http://shop.example/app/deletesc?id="+bean.getMyCollectionId()+"&user_id="+ WxAppContext.getInstance().getCurrentUserId());
        NLog.e("onres",requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NLog.e("result",result);
                try {
                    JSONObject jo=new JSONObject(result);
                    // A result of 0 counts as success. The whole tab is then reloaded from page 1
                    // rather than the row being removed locally, so the list matches the server.
                    if (jo.optInt("result")==0){
                       setSelect(positon);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(MineCollectionAcvtivity.this, "连接服务器失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the dialog shown at the start is closed
                // either way.
                LoadDialog.dismiss(MineCollectionAcvtivity.this);
            }
        });

    }

    /**
     * True while a page request is in flight; it is set before sending and cleared only in
     * onFinished.
     */
    boolean run;
    /**
     * Does nothing once an empty page has set loadmore to false, or while another request runs.
     * The page argument is fixed when the call is made, so the reply is handled as that page even
     * though mpage moves on.
     */
    private void req(final int type,final int page) {
        if (!loadmore){
            return;
        }
        if (run){
            return;
        }
        run=true;
        // Only a first page shows the blocking dialog; later pages rely on the load-more row.
        if (page==1){
            LoadDialog.show(this);
        }
        RequestParams requestParams = new RequestParams("http://shop.example/app/seachsc?page="+page);

        JSONObject jo=new JSONObject();
        try {
            // Both values go into the body as strings, so type 1 is sent as "1".
            jo.put("type", type+"");
            jo.put("user_id", WxAppContext.getInstance().getCurrentUserId()+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBody sb=null;
        try {
            sb = new StringBody(jo.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.setRequestBody(sb);
        NLog.e("onres",requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NLog.e("result",result);
                // A reply for a tab the user has left is dropped; onFinished then asks for the
                // current tab's page, whose request was held back while this one ran.
                if (type != MineCollectionAcvtivity.this.type) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject obj = json.optJSONObject("data");
                    JSONArray jsonArray = obj.optJSONArray("list");
                    List<WsCircleModel> bs=new ArrayList<>();
                    for (int i=0;i<jsonArray.length();i++){
                       JSONObject jo=jsonArray.getJSONObject(i);
                        bs.add(new Gson().fromJson(jo.toString(), WsCircleModel.class));
                    }
                    // A first page replaces the list; later pages are appended to it.
                    if(page==1){
                        damList.clear();
                    }
                    // Raised whether or not the page had rows. For example, after page 1 is shown
                    // mpage is 2, and the load-more row asks for page 2.
                    mpage++;
                    if (bs.size()>0){
                        damList.addAll(bs);
                        loadData();
                        if (page==1){
                            mListView.scrollTo(0,0);
                        }
                    }else {
                        // An empty page still calls loadData, so a cleared first page shows as an
                        // empty list. It then stops further paging until the next setSelect.
                        loadData();
                        loadmore=false;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(MineCollectionAcvtivity.this, "服务器报错");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Cleared before the possible re-request below; otherwise that call would return
                // at its run check.
                run=false;
                LoadDialog.dismiss(MineCollectionAcvtivity.this);
                // Example: tab 0 is loading page 1 with type 1 when the user taps tab 1. setSelect
                // sets type to 0 and mpage to 1, but its req is held back by run. This reply is
                // dropped in onSuccess without touching mpage, and here req(0, 1) loads the new
                // tab.
                if (type != MineCollectionAcvtivity.this.type) {
                    req(MineCollectionAcvtivity.this.type, mpage);
                }
            }
        });
    }




    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_collect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back arrow is routed to this activity's own onClick below.
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        // The list needs its layout manager before setSelect(0) causes the first bind.
        initView();
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(0);
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(1);
            }
        });
        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(2);
            }
        });
        // Opens the first tab, type 1, on start.
        setSelect(0);
    }


    private void initView() {
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setFocusable(false);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            finish();
        }
    }


    CommonAdapter<WsCircleModel> commonAdapter;

    List<WsCircleModel> damList=new ArrayList<>();

    LoadMoreWrapper mLoadMoreWrapper;
    boolean loadmore=true;

    /**
     * Builds a new row adapter on every call, and each one is handed the same damList. The
     * wrapper, with its load-more row and listener, is created and attached only after setSelect
     * has cleared it. Otherwise only notifyDataSetChanged runs on the existing wrapper, which
     * redraws from the shared damList.
     */
    private void loadData() {
        commonAdapter = new CommonAdapter<WsCircleModel>(this, R.layout.item_mine_collection, damList) {
            @Override
            protected void convert(ViewHolder holder, final WsCircleModel subjectsBean, int position) {
                ImageView imgDe=(ImageView)holder.getConvertView().findViewById(R.id.img_de);
                TextView tContent= (TextView) holder.getConvertView().findViewById(R.id.t_content);
                TextView tvName= (TextView) holder.getConvertView().findViewById(R.id.txt_user_name);
                tvName.setText(subjectsBean.getNickname());
                CircularImage head = (CircularImage) holder.getConvertView().findViewById(R.id.img_head);
                ImageLoadUtils.getInstance().loadImage(head,subjectsBean.getHead_img_url(),100,100);
                TextView tTime= (TextView) holder.getConvertView().findViewById(R.id.t_time);
                tContent.setText(subjectsBean.getIntroduction());
                tTime.setText(subjectsBean.getCreatetime());

                imgDe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                       delete(subjectsBean);
                    }
                });

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Opening an entry passes the item's id, not the collection id that
                            // delete uses.
                            GoodsDetailActivity.launchDetail(MineCollectionAcvtivity.this,subjectsBean.getId(), HomeType.其他);
                    }
                });


            }
        };
        if (mLoadMoreWrapper==null){
            mLoadMoreWrapper = new LoadMoreWrapper<>
                    (commonAdapter);
            mLoadMoreWrapper.setLoadMoreView(R.layout.default_loading);
            mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Checked here as well as in req, so once an empty page has arrived the
                    // load-more row stops asking.
                    if (loadmore) {
                        req(type,mpage);
                    }
                }
            });
            mListView.setAdapter(mLoadMoreWrapper);
        }else {
            mLoadMoreWrapper.notifyDataSetChanged();
        }




    }
}
