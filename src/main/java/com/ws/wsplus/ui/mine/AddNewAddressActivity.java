/*
 * Creates or edits a delivery address. When an AddressBean extra is passed, its fields fill the
 * form and saving posts to the update URL; otherwise saving posts to the insert URL. Saving goes
 * through goNext, which checks the four fields in form order and then posts one JSON body. The
 * area comes from CityActivity, opened by a click, and is joined in front of the detail text to
 * make the stored address. A successful post sets RESULT_OK and finishes; an error or cancel
 * dismisses the load dialog and keeps the form open.
 */
package com.ws.wsplus.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.httputil.XHttpRequest;
import com.ws.wsplus.bean.mine.AddressBean;
import com.ws.wsplus.ui.city.CityActivity;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AddNewAddressActivity extends BaseActivity {

	@InjectView
	private EditText et_name, et_phone, et_detail_address;

	@InjectView
	private TextView tv_area;

	/**
	 * onClick below does not check the view id, so every click that reaches it opens the city
	 * picker.
	 */
	@InjectView(id = R.id.ll_choose_area, click = true)
	private LinearLayout ll_choose_area;

	/**
	 * optional = true lets the screen start without this extra; null then means add mode, which
	 * picks the insert URL and type 0 in add.
	 */
	@InjectBundleExtra(key = "addressBean", optional = true)
	private AddressBean addressBean;

	@Override
	protected View onCreateContentView() {
		return inflateContentView(R.layout.activity_add_new_address);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBack();
		setTitle("添加新地址");
		setRightTitle("保存");

		setEditData();
	}

	@Override
	protected void goNext() {
		super.goNext();
		checkAndSave();
	}

	private String getName() {
		return et_name.getText().toString();
	}

	private String getPhone() {
		return et_phone.getText().toString();
	}

	private String getDetailAddress() {
		return et_detail_address.getText().toString();
	}

	private String getArea() {
		return tv_area.getText().toString();
	}

	private void setEditData() {
		// The stored address is the area joined to the detail (see add), so an edit splits it back
		// at the picker's area it starts with; one starting with no such area stays whole in the
		// detail and the area must be chosen again before checkAndSave will pass.
		if (addressBean != null) {
			et_name.setText(addressBean.name);
			et_phone.setText(addressBean.phone);
			et_detail_address.setText(addressBean.address);
			// Example: for area "A" and a stored address "AB", the area becomes "A" and the detail
			// "B". If several areas are prefixes of the address, the loop keeps going and the last
			// match in array order is the one left in both fields.
			for (String area : getResources().getStringArray(R.array.feeds_city_names)) {
				if (addressBean.address != null && addressBean.address.startsWith(area)) {
					tv_area.setText(area);
					et_detail_address.setText(addressBean.address.substring(area.length()));
				}
			}
		}
	}

	private void checkAndSave() {
		// Checks stop at the first empty field and show one toast; TextUtils.isEmpty counts only a
		// zero-length string as missing, so a field of spaces passes.
		if (TextUtils.isEmpty(getName())) {
			ToastManager.manager.show("请填写收货人姓名");
			return;
		}
		if (TextUtils.isEmpty(getPhone())) {
			ToastManager.manager.show("请填写联系方式");
			return;
		}

		if (TextUtils.isEmpty(getArea())) {
			ToastManager.manager.show("请选择区域");
			return;
		}

		if (TextUtils.isEmpty(getDetailAddress())) {
			ToastManager.manager.show("请填写详细地址");
			return;
		}

		add();
	}

	private void add() {
		JSONObject jsonRequest = new JSONObject();
		try {
			// An edit resends the existing id and keeps its type; a new address gets type 0. The
			// state sent is 0 in both cases.
			if (addressBean != null) {
				jsonRequest.put("id", addressBean.id);
				jsonRequest.put("type", addressBean.type);
			} else {
				jsonRequest.put("type", 0);
			}
			// No separator is added: area "A" and detail "B" are sent as "AB", which is the prefix
			// form setEditData splits again.
			jsonRequest.put("address", getArea() + getDetailAddress());
			jsonRequest.put("name", getName());
			jsonRequest.put("phone", getPhone());
			jsonRequest.put("state", 0);
			jsonRequest.put("user_id", WxAppContext.getInstance().getCurrentUserId());
			NLog.e("req", jsonRequest.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The URL follows the same null test as the id, so an id is only ever sent to the update
		// endpoint.
		XHttpRequest.doPostRequest(jsonRequest, addressBean != null ? SeverUrl.UPDATE_MY_ADDRESS : SeverUrl.INSERT_MY_ADDRESS, "myAddress", new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				NLog.e("onSuccess", result);
				ToastManager.manager.show("操作成功");
				// Tells a caller that used startActivityForResult that the save went through.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				NLog.e("onError", ex.toString());
				LoadDialog.dismiss(AddNewAddressActivity.this);
				ToastManager.manager.show("操作失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
				NLog.e("onCancelled", cex.toString());
				LoadDialog.dismiss(AddNewAddressActivity.this);
			}

			@Override
			public void onFinished() {
				NLog.e("onFinished", "onFinished");
			}
		});
	}

	/**
	 * Tags the city picker request so onActivityResult can tell its result from others.
	 */
	private static final int REQUEST_CODE_CITY = 103;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent(this, CityActivity.class);
		startActivityForResult(intent, REQUEST_CODE_CITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not tested; any result for this request that carries an Intent sets
		// the area to its cityName extra.
		if (requestCode == REQUEST_CODE_CITY && data != null) {
			String cityName = data.getStringExtra("cityName");
			tv_area.setText(cityName);

		}
	}
}
