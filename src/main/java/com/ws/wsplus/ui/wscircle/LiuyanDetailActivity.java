/*
 * Shows one circle post passed in the intent under "data" and lets the viewer read and reply to
 * its messages. onCreate fills the header views from the WsCircleModel, sets up the RecyclerView
 * and calls req, which fetches the message list and hands it to loadData to build a new adapter.
 * Tapping a message row opens showInputDialog, whose callback passes the typed text to addLiuyan.
 * A successful post calls req again, so the whole list is fetched and rebuilt. subjectsBean is
 * read once in onCreate and used by every later step, so it must be set before initView runs.
 */
package com.ws.wsplus.ui.wscircle;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
import com.ws.wsplus.bean.GoodMsg;
import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.circle.WsCircleModel;
import com.ws.wsplus.bean.microRefPropertiesItem;
import com.ws.wsplus.ui.mine.userinfo.MineInfoActivity;
import com.ws.wsplus.utils.DividerItemDecoration;
import com.ws.wsplus.utils.ImageLoadUtils;
import com.ws.wsplus.utils.StringUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import foundation.base.activity.BaseActivity;

import io.rong.imkit.RongIM;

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

public class LiuyanDetailActivity extends BaseActivity {

    @InjectView(id = R.id.rv_wy_list)
    RecyclerView mListView;
    /**
     * Replaced by a new instance on every reload in loadData rather than updated in place.
     */
    CommonAdapter commonAdapter;

    /**
     * click = true routes taps on this view to onClick, which opens a private chat with the post's
     * author.
     */
    @InjectView(click = true,id= R.id.t_zixun)
    TextView t_zixun;

    @InjectView(id= R.id.t_intr)
    TextView t_intr;
    @InjectView(id= R.id.t_info)
    TextView t_info;
    @InjectView(id= R.id.t_price)
    TextView t_price;
    @InjectView(id= R.id.img1)
    ImageView img1;
    @InjectView(id= R.id.img2)
    ImageView img2;
    @InjectView(id= R.id.img3)
    ImageView img3;
    WsCircleModel subjectsBean;
    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_liuyan_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, which uses the post's introduction and author id.
        subjectsBean =  (WsCircleModel)getIntent().getSerializableExtra("data");
        initView();



        // Joins each property as "name:value" and adds a line break plus a blank line after every
        // second pair, so properties appear two per row; pairs A=a, B=b, C=c give
        // "A:aB:b\r\n\nC:c", with nothing between the two pairs of a row.
        String s = "";
       int i = 0;
        for (microRefPropertiesItem item:subjectsBean.getMicroRefProperties()){
            s=s+item.getName()+":"+item.getPro_value();
            i++;
            if(i%2==0){
                s=s+"\r\n\n";
            }
        }

        t_info.setText(s);
        t_intr.setText(subjectsBean.getIntroduction());
        t_price.setText("￥"+subjectsBean.getGoods_price());

        // With at least one image, the three slots are first made invisible and each of the first
        // three URLs is bound in order and its slot shown. Two images leave img3 invisible but
        // still taking up space; images past the third are not shown.
        if(subjectsBean.getMicroRefImg().size()>0){
            img1.setVisibility(View.INVISIBLE);
            img2.setVisibility(View.INVISIBLE);
            img3.setVisibility(View.INVISIBLE);

            x.image().bind(img1, "http://");
            x.image().bind(img2, "http://");
            x.image().bind(img3, "http://");
            int imageIndex = 0;
            for (MicroRefImgItem item:subjectsBean.getMicroRefImg()){
                if(imageIndex==0){
                    x.image().bind(img1, item.getFile_url());
                    img1.setVisibility(View.VISIBLE);
                }else if(imageIndex==1){
                    x.image().bind(img2, item.getFile_url());
                    img2.setVisibility(View.VISIBLE);
                }else if(imageIndex==2){
                    x.image().bind(img3, item.getFile_url());
                    img3.setVisibility(View.VISIBLE);
                }
                imageIndex++;
            }
        }else {
            // With no images the slots are GONE, so they take no layout space at all.
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }


        // 留言的头部
        TextView txt_user_name = (TextView)findViewById(R.id.txt_user_name);
       txt_user_name.setText(subjectsBean.getNickname());
        CircularImage img_head = (CircularImage)findViewById(R.id.img_head);
        x.image().bind(img_head, subjectsBean.getHead_img_url());

        TextView t_liuyan = (TextView)findViewById(R.id.t_liuyan);
        t_liuyan.setText("");

        TextView t_shoucan = (TextView)findViewById(R.id.t_shoucan);
        t_shoucan.setText(subjectsBean.getMyCollectionCount());

        // 刷新留言列表的代码
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mListView.setFocusable(false);
        // The list stays empty until req's response arrives and loadData installs an adapter.
        req();
    }



    /**
     * Picks the thread root for a reply. If the message has no parent_id, or holds the literal
     * text "null", the message is itself the root and its own id is used. Otherwise its existing
     * parent is reused, so a reply to a reply attaches to the same top-level message.
     */
    private String getParentId(GoodMsg goodMsg){
        if(StringUtils.isEmpty(goodMsg.getParent_id())||goodMsg.getParent_id().equals("null")){
            return goodMsg.getId();
        }else {
            return goodMsg.getParent_id();
        }

    }

    /**
     * Chooses whom the reply is addressed to: the message's author, unless the current user wrote
     * it, in which case the other party held in friend_id.
     */
    private String getUserId(GoodMsg goodMsg){
        if(!goodMsg.getUser_id().equals(WxAppContext.getInstance().getCurrentUserId())){
            return goodMsg.getUser_id();
        }else {
            return goodMsg.getFriend_id();
        }

    }

    /**
     * Posts a reply built from the tapped message: the receiver comes from getUserId, the thread
     * from getParentId, and the post id and type are copied from that message. The text is
     * URL-encoded as UTF-8 because it travels in the query string. The loading dialog shown here
     * is dismissed in onFinished, which runs after either success or error.
     */
    private void addLiuyan(String msg,GoodMsg goodMsg){
        LoadDialog.show(this);
        RequestParams params = null;
        try {
            params = new RequestParams("http://ws-plus.example/app/leaveMessage?friend_id="+ getUserId(goodMsg)+"&user_id="+WxAppContext.getInstance().getCurrentUserId()+"&micro_circle_id="+goodMsg.getMicro_circle_id()+"&parent_id="+getParentId(goodMsg)+"&context="+URLEncoder.encode(msg,"utf-8")+"&type="+goodMsg.getType());
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        NLog.e("onres",params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
              try {
                  JSONObject object = new JSONObject(result);
                  // A result of 0 counts as success and triggers a full reload through req. The
                  // server's result_info text is toasted in every parsed response, success or not.
                  if(object.optInt("result")==0){
                      LiuyanDetailActivity.this.req();
                  }
                  NToast.shortToast(LiuyanDetailActivity.this,object.optString("result_info"));
              }catch (JSONException e){
                  e.printStackTrace();
              }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(LiuyanDetailActivity.this,"服务器报错");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(LiuyanDetailActivity.this);
            }
        });
    }

    /**
     * Builds a full-width input dialog with the given title and hint. Confirm trims the text,
     * closes the dialog and passes the text to callback.getRs, even when it is empty. Cancel only
     * closes the dialog and never calls back.
     */
    public void showInputDialog(String title,String hint,final MineInfoActivity.sscalback callback){
        final Dialog dialog = new Dialog(mContext,R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_input_style2);
        dialog.show();
        // The window attributes are changed after show() and pushed back through
        // onWindowAttributesChanged so the dialog spans the screen width.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width= WindowManager.LayoutParams.MATCH_PARENT;
        params.horizontalMargin=30;
        dialog.onWindowAttributesChanged(params);
        TextView t_title = (TextView)dialog.findViewById(R.id.t_title);
        TextView tv_cancle1 = (TextView)dialog.findViewById(R.id.tv_cancle1);
        TextView tv_confirm = (TextView)dialog.findViewById(R.id.tv_confirm);
        final EditText et_input_style = (EditText)dialog.findViewById(R.id.et_input_style);
        et_input_style.setHint(hint);
        t_title.setText(""+title);
        tv_cancle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = et_input_style.getText().toString().trim();
                dialog.dismiss();
                callback.getRs(s);
            }
        });
    }

    /**
     * Wires the back arrow, uses the post's introduction as the title, and hides the consult
     * button when the current user wrote the post, so nobody is offered a chat with themselves.
     */
    private void initView() {
        //返回
        ((ImageView) findViewById(R.id.iv_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(subjectsBean.getIntroduction());

        if(subjectsBean.getUser_id().equals(WxAppContext.getInstance().getCurrentUserId())){
            t_zixun.setVisibility(View.GONE);
        }else {
            t_zixun.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_zixun:
                // The author id is concatenated onto an empty string so it is passed as a String.
                RongIM.getInstance().startPrivateChat(this,""+subjectsBean.getUser_id(),subjectsBean.getNickname());
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new adapter over the given list on each call and installs it, replacing any
     * earlier one. Each row shows one top-level message with its nested replies underneath.
     * Tapping anywhere on the row opens the reply dialog for that message.
     */
    private void loadData(final List<GoodMsg> mList) {
        commonAdapter = new CommonAdapter<GoodMsg>(this, R.layout.item_liuyan, mList) {
            @Override
            protected void convert(ViewHolder holder, final GoodMsg goodMsg, int position) {
                NLog.e("loadData",mList.size()+"convert");

                TextView txt_user_name = (TextView) holder.getConvertView().findViewById(R.id.txt_user_name);
                TextView t_time = (TextView) holder.getConvertView().findViewById(R.id.t_time);
                TextView t_content = (TextView)holder.getConvertView().findViewById(R.id.t_content);
                TextView t_others = (TextView)holder.getConvertView().findViewById(R.id.t_others);
                CircularImage img = (CircularImage) holder.getConvertView().findViewById(R.id.img);

                txt_user_name.setText(goodMsg.getUsername());
                t_time.setText(goodMsg.getCreateTimeStr());
                t_content.setText(goodMsg.getContext());
                // Nested replies are rendered as HTML. Each entry is "from 回复 to" in small
                // coloured text, then a line break, the reply text and another line break. Every
                // server value goes through htmlText first, so a name or text containing < or & is
                // shown literally instead of being parsed as markup.
                String s = "";
                if(goodMsg.getList()!=null){
                    for (GoodMsg msg:goodMsg.getList()){
                        String fromName = "<font color='#df3069'><small>"+htmlText(msg.getUsername())+"</small></font>";
                        String toName = "<font color='#df3069'><small>"+htmlText(msg.getFriendname())+"</small></font>";
                        s=s+fromName+"<font color='#000000'><small>"+"  回复  "+"</small></font>"+toName+"<br/>"+htmlText(msg.getContext())+"<br/>";
                    }


                }
                // When the message has no nested replies, s stays empty and the field shows
                // nothing.
                t_others.setText(Html.fromHtml(s));
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInputDialog("回复留言","请输入留言内容",new MineInfoActivity.sscalback(){
                            @Override
                            public void getRs(String s) {
                                addLiuyan(s,goodMsg);
                            }
                        });
                    }
                });
                // The avatar is loaded last, after the click listener is set.
                ImageLoadUtils.getInstance().loadImage(img, goodMsg.getHead_img_url());
            }
        };
        mListView.setAdapter(commonAdapter);
    }

    /**
     * String.valueOf turns a null into the text "null" before escaping, so a missing field is
     * rendered as that word instead of throwing.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Fetches the post's messages for the current user and rebuilds the list. The array is read
     * from data.list, each element is turned into a GoodMsg, and the resulting list goes to
     * loadData. The loading dialog is closed in onFinished after success or error.
     */
    private void req (){
        LoadDialog.show(this);
        RequestParams params = new RequestParams("http://ws-plus.example/app/seachwdlyDetail?id="+subjectsBean.getId()+"&user_id="+WxAppContext.getInstance().getCurrentUserId());
        NLog.e("onres",params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NLog.e("result",result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    JSONArray jsonArray = object.optJSONObject("data").optJSONArray("list");
                    List<GoodMsg> arrayList = new ArrayList<>();
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        // Each element is turned back into JSON text and parsed by Gson into a
                        // GoodMsg, keeping the server's order.
                        GoodMsg goodMsg = gson.fromJson(jsonObject.toString(), GoodMsg.class);
                        arrayList.add(goodMsg);
                    }
                    LiuyanDetailActivity.this.loadData(arrayList);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(LiuyanDetailActivity.this,"服务器报错");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(LiuyanDetailActivity.this);
            }
        });
    }
}
