/*
 * Lets the user read a code either by scanning it live with the camera or by picking an image from
 * the album through the right title button. Both paths return to the caller through setResult with
 * RESULT_OK and then finish. The extras are TAG_RESULT, holding the decoded text or the picked
 * image's file path, and TAG_TYPE, which tells the two apart. The camera preview follows the
 * activity lifecycle, resuming in onResume and pausing in onPause.
 */
package com.ws.wsplus.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.ws.wsplus.R;
import com.ws.wsplus.utils.DisplayUtil;
import com.ws.wsplus.utils.PictureConfigUtils;

import foundation.base.activity.BaseActivity;

import java.util.List;

public class ScanActivity extends BaseActivity implements BarcodeCallback{

	/*二维码标记*/
	public static final String TAG_RESULT="tag_result";


	/**
	 * The caller reads this to know whether TAG_RESULT holds decoded text (TYPE_SACN) or an image
	 * path (TYPE_PIC) that still needs decoding.
	 */
	public static final String TAG_TYPE="type";

	/*扫码*/
	public static final String TYPE_SACN ="scan";
	/*图片识别*/
	public static final String TYPE_PIC ="pic";

	private DecoratedBarcodeView barcodeView;


	private TextView zxing_status_view;

	/**
	 * Last text delivered; continuous decoding can report the same code many times, and this lets
	 * repeats be dropped.
	 */
	private String lastText;
	private ViewfinderView finder_view ;
	private BarcodeView barcode_surface ;

	@Override
	protected View onCreateContentView() {
		return inflateContentView(R.layout.activity_scan);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBack();
		setTitle("扫一扫");
		setRightTitle("相册");

		initView();
		initScan();
	}

	private void initScan() {

		int screenWid = DisplayUtil.getScreenWidth(this);

		// Square scan frame whose side is half the screen width, using integer division, so a 1080
		// px wide screen gives a 540 by 540 frame.
		barcode_surface.setFramingRectSize(new Size(screenWid/2,screenWid/2));

		// Continuous mode keeps calling barcodeResult for every decode while the preview runs, not
		// just once.
		barcodeView.decodeContinuous(this);

	}

	private void initView() {
		barcodeView = (DecoratedBarcodeView) findViewById(R.id.scanner);

		zxing_status_view = (TextView) findViewById(R.id.zxing_status_view);

		finder_view = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
		barcode_surface = (BarcodeView) findViewById(R.id.zxing_barcode_surface);
	}

	@Override
	protected void goNext() {
		super.goNext();
		// Opens the album picker without cropping; the choice comes back to onActivityResult under
		// CHOOSE_REQUEST.
		PictureConfigUtils.configNoCropPicSelector(this).forResult(PictureConfig.CHOOSE_REQUEST);
	}

	@Override
	public void barcodeResult(BarcodeResult barcodeResult) {


		// A null result, or the same text as the previous one, is ignored, so only a new code
		// finishes the screen.
		if(barcodeResult.getText()==null||barcodeResult.getText().equals(lastText)){
			//相同结果不重复处理

			return;
		}

		lastText=barcodeResult.getText();


		KLog.i("eee", barcodeResult.getText());

		Intent intent=new Intent();
		intent.putExtra(TAG_RESULT, barcodeResult.getText());
		intent.putExtra(TAG_TYPE, TYPE_SACN);
		setResult(RESULT_OK,intent);
		finish();

	}

	@Override
	public void possibleResultPoints(List<ResultPoint> resultPoints) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The barcode view sees key events first; the default handling runs only when the barcode
		// view does not consume the key.
		return barcodeView.onKeyDown(keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		barcodeView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		barcodeView.pause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == PictureConfig.CHOOSE_REQUEST
				&& resultCode == RESULT_OK){

			List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

			Intent intent=new Intent();
			// Only the first selected item is used, and its path is returned without decoding it
			// here.
			intent.putExtra(TAG_RESULT, selectList.get(0).getPath());
			intent.putExtra(TAG_TYPE, TYPE_PIC);
			setResult(RESULT_OK,intent);
			finish();

		}
	}

}
