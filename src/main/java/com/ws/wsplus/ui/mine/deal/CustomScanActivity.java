package com.ws.wsplus.ui.mine.deal;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The capture screen that scans a waybill's barcode for SendGoodsActivity.
 */
public class CustomScanActivity extends CaptureActivity {
}
