/*
 * Shows the current user's saved addresses in a refreshable list and lets the user add, edit,
 * delete, switch the default icon or, when launched with choose set, pick one and hand it back to
 * the caller. The list comes from UserModel.searchMyAddress through loadListData. Adding and
 * editing both open AddNewAddressActivity with ADD_NEW_ADDRESS, and a RESULT_OK coming back
 * triggers a reload. The default toggle and delete both go through operateAddress, which posts the
 * whole address to SeverUrl.UPDATE_MY_ADDRESS with different type and state values and reloads the
 * list on success.
 */
package com.ws.wsplus.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.httputil.XHttpRequest;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.mine.AddressBean;

import foundation.ToastManager;
import foundation.base.activity.BaseRecyclerViewActivity;
import foundation.callback.ICallback1;
import foundation.refreshlayout.RefreshLayout;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MineAddressActivity extends BaseRecyclerViewActivity<AddressBean> {

    /**
     * Optional extra: when it is absent the field stays false, so tapping a row does nothing.
     */
    @InjectBundleExtra(key = "choose", optional = true)
    private boolean choose;
    @Override
    protected View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_mine_address, null);
        // Fills the base class's refreshLayout and mRecyclerView fields; the recycler is taken
        // from the refresh layout rather than looked up by its own id.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = refreshLayout.getRecyclerView();
        return view;
    }

    @InjectView(click = true,id = R.id.tv_add_new)
    private TextView tv_add_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("我的地址");
    }

    /**
     * The caller receives the picked address in its onActivityResult under this requestCode, as
     * the "data" extra with RESULT_OK.
     */
    public static void launch(Activity activity,boolean choose,int requestCode)
    {
        Intent intent = new Intent(activity, MineAddressActivity.class);

        intent.putExtra("choose",choose);
        activity.startActivityForResult(intent,requestCode);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tv_add_new is injected with click=true, which is how taps on it reach this method.
        if (v.getId() == R.id.tv_add_new)
        {
            Intent intent = new Intent(this, AddNewAddressActivity.class);
            startActivityForResult(intent,ADD_NEW_ADDRESS);
        }
    }

    @Override
    public void loadListData() {
        // The list is replaced only when ApiHelper.filterError accepts the response; otherwise the
        // rows already shown stay as they are.
        new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    // The address array is read from the response's "data" key, with null as the
                    // fallback when the key is missing.
                    JSONArray array = JSONUtils.getJSONArray(baseRestApi.responseData, "data", null);
                    ArrayList<AddressBean> addressBeans = JSONUtils.getObjectList(array, AddressBean.class);
                    setListData(addressBeans);
                }
            }
        }).searchMyAddress();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_my_address));
    }

    /**
     * The same request code is used for both adding and editing, so onActivityResult reloads after
     * either one without telling them apart.
     */
    private final static int ADD_NEW_ADDRESS = 100;
    @Override
    public void BindViewHolder(final RecyclerView.ViewHolder holder, int position, int viewType, final Object item) {
        RecycleviewViewHolder vh = (RecycleviewViewHolder) holder;
        final AddressBean addressBean = (AddressBean) item;
        TextView tv_name = (TextView) vh.findViewById(R.id.tv_name);
        TextView tv_phone = (TextView) vh.findViewById(R.id.tv_phone);
        TextView tv_address = (TextView) vh.findViewById(R.id.tv_address);
        ImageView iv_default_address = (ImageView) vh.findViewById(R.id.iv_default_address);
        ImageView iv_edit = (ImageView) vh.findViewById(R.id.iv_edit);
        ImageView iv_delete = (ImageView) vh.findViewById(R.id.iv_delete);
        LinearLayout ll_root = (LinearLayout) vh.findViewById(R.id.ll_root);
        // Type 0 shows the plain check icon, and any other type shows the blue checked icon.
        if (addressBean.type == 0) {
            iv_default_address.setBackgroundResource(R.mipmap.check);
        } else {
            iv_default_address.setBackgroundResource(R.mipmap.icon_publish_checked_blue);
        }
        tv_name.setText(addressBean.name);
        tv_phone.setText(addressBean.phone);
        tv_address.setText("地址：" + addressBean.address);
        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap only does something in choose mode: it returns the tapped bean and
                // closes this screen.
                if (choose)
                {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("data", addressBean);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
            }
        });
        iv_default_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches type 0 to 1 and any other type to 0, and always sends state 0.
                if (addressBean.type == 0)
                    operateAddress(addressBean,1,0);
                else
                    operateAddress(addressBean,0,0);
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delete keeps the current type and sends state 1.
                operateAddress(addressBean,addressBean.type,1);
            }
        });
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineAddressActivity.this, AddNewAddressActivity.class);
                intent.putExtra("addressBean",addressBean);
                startActivityForResult(intent,ADD_NEW_ADDRESS);
            }
        });
    }
    /**
     * Copies every field of the bean into the body and overrides type and state with the given
     * values, adding the current user id. For example, toggling a type-0 address sends type 1 and
     * state 0.
     */
    private void operateAddress(AddressBean bean, int type, int state)
    {
        JSONObject params = new JSONObject();
        try {
            params.put("address",bean.address);
            params.put("name",bean.name);
            params.put("phone",bean.phone);
            params.put("state",state);
            params.put("type",type);
            params.put("id",bean.id);
            params.put("user_id", WxAppContext.getInstance().getCurrentUserId());
            NLog.e("req", params.toString());
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were already put.
            e.printStackTrace();
        }
        XHttpRequest.doPostRequest(params, SeverUrl.UPDATE_MY_ADDRESS, "myAddress", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NLog.e("onSuccess", result);
                // Any successful response reloads the list, whatever the body says.
                loadListData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NLog.e("onError", ex.toString());
                LoadDialog.dismiss(MineAddressActivity.this);
                ToastManager.manager.show("操作失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                NLog.e("onCancelled", cex.toString());
                LoadDialog.dismiss(MineAddressActivity.this);

            }

            @Override
            public void onFinished() {
                NLog.e("onFinished", "onFinished");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when AddNewAddressActivity finishes with RESULT_OK for this
        // request code; a cancel leaves the list untouched.
        if (resultCode == RESULT_OK && requestCode == ADD_NEW_ADDRESS) {
            loadListData();
        }
    }
}
