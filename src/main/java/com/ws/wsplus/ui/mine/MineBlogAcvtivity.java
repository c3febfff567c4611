/*
 * Shows the current user's leave-message entries, fetched a page at a time from the seachwdly
 * endpoint and collected in mDataList, through a CommonAdapter wrapped in a LoadMoreWrapper. see()
 * lets only one request run at a time by using run, and it stops for good once a page comes back
 * empty by clearing loadmore. Each row can reply through an input dialog, which calls addLiuyan
 * and posts to leaveMessage, collect the micro circle through shoucan, which posts to addsc, or
 * open LiuyanDetailActivity. Replies and collects only toast the server's result_info, and the
 * list is not reloaded after them.
 */
package com.ws.wsplus.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.diy.widget.CircularImage;
import com.google.gson.Gson;
import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.bean.LiuYanBean;
import com.ws.wsplus.bean.circle.WsCircleModel;
import com.ws.wsplus.ui.mine.userinfo.MineInfoActivity;
import com.ws.wsplus.ui.wscircle.LiuyanDetailActivity;
import com.ws.wsplus.utils.ImageLoadUtils;
import com.ws.wsplus.utils.StringUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import foundation.base.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineBlogAcvtivity extends BaseActivity{
    @InjectView(id = R.id.listView)
    RecyclerView mListView;
    CommonAdapter<LiuYanBean> commonAdapter;
    LoadMoreWrapper mLoadMoreWrapper;
    /**
     * The next page to request. It starts at 1 and is raised after every successful response.
     */
    int mpage=1;
    /**
     * True while a page request is in flight; onFinished clears it.
     */
    boolean run;
    ArrayList<LiuYanBean> mDataList=new ArrayList<>();
    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_mine_blog);
    }
    /**
     * Becomes false once the server returns an empty page, after which see() and the load-more
     * listener stop requesting.
     */
    boolean loadmore=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        see(mpage);
    }

    /**
     * Trace: see(1) sets run, shows the dialog, gets 10 items, fills mDataList with 10, sets mpage
     * to 2 and binds the list. A later see(2) that gets an empty list raises mpage to 3 and clears
     * loadmore, so every later call returns at once.
     */
    public  void see(final int page){
        if(!loadmore){
            return;
        }
        if(run){
            return;
        }
        run=true;
        // The blocking dialog is shown only for the first page; later pages rely on the load-more
        // footer.
        if(page==1) {
            LoadDialog.show(this);
        }
        final RequestParams requestParams=new RequestParams("http://app-server.example/app/seachwdly?page="+page+"&user_id="+WxAppContext.getInstance().getCurrentUserId());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    NLog.e("onSuccess",result);
                    JSONObject object=new JSONObject(result);
                    int resut=object.optInt("result");
                    // A result of 0 means success; any other value shows the server's result_info
                    // as a toast.
                    if(resut==0){
                        JSONObject object2=object.optJSONObject("data");
                         // Page 1 clears the old items before appending, so loading it again
                         // replaces the list instead of duplicating it.
                         if(page==1){
                             mDataList.clear();
                         }
                        JSONArray jsonArray=object2.optJSONArray("list");

                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject object1=jsonArray.optJSONObject(i);

                            LiuYanBean bean=new Gson().fromJson(object1.toString(),LiuYanBean.class);
                            mDataList.add(bean);
                        }
                        // mpage is raised even when the page comes back empty.
                        mpage++;
                        // A non-empty page refreshes the adapter, and an empty page ends paging.
                        if(jsonArray!=null&&jsonArray.length()>0){
                            loadData();
                        }else {
                            loadmore=false;
                        }


                    }else{
                        NToast.shortToast(MineBlogAcvtivity.this,object.optString("result_info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(MineBlogAcvtivity.this,"服务器报错");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so clearing run here is what
                // lets the next see() go ahead.
                run=false;
                LoadDialog.dismiss(MineBlogAcvtivity.this);
            }
        });
    }
    private void initView(){
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setFocusable(false);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_title_back){
            finish();
        }
    }

    /**
     * Posts a collect request for the circle with type=1 and only toasts the server's reply; the
     * count shown in the row is not changed.
     */
    private void shoucan(WsCircleModel mWsCircleModel){
        LoadDialog.show(this);
        RequestParams requestParams=new RequestParams("http://app-server.example/app/addsc?product_id="+mWsCircleModel.getId()+"&user_id="+ WxAppContext.getInstance().getCurrentUserId()+"&type=1");
        NLog.e("onres",requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
   NToast.shortToast(MineBlogAcvtivity.this,object.optString("result_info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(MineBlogAcvtivity.this,"服务器报错");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(MineBlogAcvtivity.this);
            }
        });
    }
    /**
     * Confirm trims the text, closes the dialog and passes the text to the callback even when it
     * is empty; cancel just closes.
     */
    public  void showInputDialog(String title,String hint ,final MineInfoActivity.sscalback callback){
        final Dialog dialog =new Dialog(mContext,R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_input_style2);
        dialog.show( );
        // The window attributes are changed after show() and applied through
        // onWindowAttributesChanged, so the dialog spans the full width.
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.horizontalMargin=30f;

        dialog.onWindowAttributesChanged(layoutParams);
        TextView t_title=(TextView)dialog.findViewById(R.id.t_title);
        TextView tv_cancel= (TextView)dialog.findViewById(R.id.tv_cancle1);
        TextView tv_confirm= (TextView)dialog.findViewById(R.id.tv_confirm);
        final EditText editText=(EditText)dialog.findViewById(R.id.et_input_style);
        editText.setHint(hint);
        t_title.setText(""+title);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s=editText.getText().toString().trim();
                dialog.dismiss();
                callback.getRs(s);
            }
        });
    }
    /**
     * Only the first call wraps an adapter and sets it on the list. Later calls only notify that
     * wrapper, which still wraps the first adapter over the same mDataList, so newly appended
     * items appear.
     */
    private  void loadData(){
        commonAdapter = new CommonAdapter<LiuYanBean>(this,R.layout.item_mine_attention,mDataList) {
            @Override
            protected void convert(ViewHolder holder, LiuYanBean subjectsBean, int position) {
                final   TextView info=(TextView) holder.getConvertView().findViewById(R.id.info);
                TextView t_name=(TextView) holder.getConvertView().findViewById(R.id.txt_user_name);
                // Name, avatar, time and text come from the message object, while the collect
                // count, detail target and image come from the micro circle.
                t_name.setText(subjectsBean.getGoodMessage().getNickname());
                CircularImage ing_head=(CircularImage)holder.getConvertView().findViewById(R.id.ing_head);
                ImageLoadUtils.getInstance().loadImage(ing_head,subjectsBean.getGoodMessage().getHead_img_url(),100,100);
                TextView t_liuyan=(TextView) holder.getConvertView().findViewById(R.id.t_liuyan);
                TextView t_huifu=(TextView) holder.getConvertView().findViewById(R.id.t_huifu);
                t_huifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInputDialog("回复留言","请输入留言内容", new MineInfoActivity.sscalback() {
                            @Override
                            public void getRs(String s) {
                               addLiuyan(s,subjectsBean);
                            }
                        });
                    }
                });
                TextView t_shoucan=(TextView) holder.getConvertView().findViewById(R.id.t_shoucan);
                t_shoucan.setText(subjectsBean.getMicroCircle().getMyCollectionCount());
                t_shoucan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shoucan(subjectsBean.getMicroCircle());
                    }
                });
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent=new Intent(MineBlogAcvtivity.this, LiuyanDetailActivity.class);
                        mIntent.putExtra("data",subjectsBean.getMicroCircle());
                        startActivity(mIntent);
                    }
                });
                TextView introduction=(TextView) holder.getConvertView().findViewById(R.id.introduction);
                TextView txt_time=(TextView) holder.getConvertView().findViewById(R.id.t_time);
                txt_time.setText(subjectsBean.getGoodMessage().getCreateTimeStr());
                introduction.setText(subjectsBean.getGoodMessage().getContext());
                ImageView img1=(ImageView)holder.getConvertView().findViewById(R.id.img1);
                x.image().bind(img1,"http://");
                // A null or empty image list hides the image; otherwise only the first image's
                // file_url is shown.
                if(subjectsBean.getMicroCircle().getMicroRefImg()==null||subjectsBean.getMicroCircle().getMicroRefImg().size()<=0){
                    img1.setVisibility(View.GONE);
                }else {
                    img1.setVisibility(View.VISIBLE);
                    x.image().bind(img1,subjectsBean.getMicroCircle().getMicroRefImg().get(0).getFile_url());
                }

            }
        };
        if(mLoadMoreWrapper==null){
            mLoadMoreWrapper = new LoadMoreWrapper<>(commonAdapter);
            mLoadMoreWrapper.setLoadMoreView(R.layout.default_loading);
            // The listener rechecks loadmore, and see() also drops the call while a request is
            // still running, so repeated scroll-end events send at most one request at a time.
            mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if(loadmore){
                        see(mpage );
                    }
                }
            });
            mListView.setAdapter(mLoadMoreWrapper);
        }else{
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * The reply goes to the message's author as friend_id and is threaded through getparentid.
     * Only the reply text is URL-encoded as UTF-8; the other values are concatenated into the
     * query as they are.
     */
    private void addLiuyan(String s, LiuYanBean subjectsBean ){
        LoadDialog.show(this);
        RequestParams  requestParams= null;
        try {

            requestParams = new RequestParams("http://app-server.example/app/leaveMessage?friend_id="+subjectsBean.getGoodMessage().getUser_id()+"&user_id="+ WxAppContext.getInstance().getCurrentUserId()+"&micro_circle_id="+subjectsBean.getMicroCircle().getId()+"&parent_id="+getparentid(subjectsBean)+"&context="+ URLEncoder.encode(s,"utf-8")+"&type="+subjectsBean.getGoodMessage().getType());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NLog.e("onres",requestParams.toString());
    x.http().post(requestParams, new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object=new JSONObject(result);
                NToast.shortToast(MineBlogAcvtivity.this,object.optString("result_info"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            NToast.shortToast(MineBlogAcvtivity.this,"服务器报错");
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {
            LoadDialog.dismiss(MineBlogAcvtivity.this);
        }
    });


    }
    /**
     * For example, an empty parent_id or the literal text "null" on message 17 returns "17", while
     * a parent_id of "9" returns "9", so replies stay attached to the top-level message.
     */
    private String getparentid(LiuYanBean subjectsBean){

        if(StringUtils.isEmpty(subjectsBean.getGoodMessage().getParent_id())||subjectsBean.getGoodMessage().getParent_id().equals("null")){//-1.当parentid为null时  parentid为留言id

            return  subjectsBean.getGoodMessage().getId();
        }else {
            return subjectsBean.getGoodMessage().getParent_id();

        }

    }
}
