/*
 * Shows the signed-in user's QR code with their name and avatar. onCreate reads the name, QR code
 * URL and avatar URL from the user info cached in app preferences, and initView then fills the
 * views from those fields and loads both images through GlideImageLoader.
 */
package com.ws.wsplus.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.user.UserModel;

import foundation.base.activity.BaseActivity;
import foundation.imageloder.GlideImageLoader;
import foundation.widget.imageview.CircleImageView;

public class QrcodeDetailActivity extends BaseActivity{

	private String qrcode_url;
	private String real_name;
	private String head_img_url;

	public static void startAction(Context context,String qrcode_url) {
		Intent i = new Intent(context, QrcodeDetailActivity.class);
		i.putExtra("qrcode", qrcode_url);
		context.startActivity(i);
	}

	@Override
	protected View onCreateContentView() {
		return inflateContentView(R.layout.activity_qrcode_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBack();
		setTitle("我的二维码");

		// Read once when the screen is created, so a later change to the stored user info only
		// shows after the screen is opened again.
		UserModel userModel = WxAppContext.getInstance().getAppPref().getUserInfo();
		real_name = userModel.real_name;
		qrcode_url = userModel.qrcode_url;
		head_img_url = userModel.head_img_url;

		// Runs after the three fields are set, because it reads them straight away.
		initView();
	}

	private void initView() {
		CircleImageView iv_user_head = (CircleImageView) findViewById(R.id.iv_user_head);
		ImageView iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);

		tv_name.setText(real_name);

		// The avatar is loaded cropped to a circle, while the QR image is loaded as-is; each call
		// passes its own drawable resource along with the URL.
		GlideImageLoader.create(iv_user_head).loadCircleImage(head_img_url,R.mipmap.aaa);
		GlideImageLoader.create(iv_qrcode).loadImage(qrcode_url,R.drawable.de_bg);

	}
}
