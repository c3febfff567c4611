// Stand-in for the WeChat-style video recorder library (com.maiml, not served by Maven Central; it
// needs the device's camera): a plain stand-in. There is no camera here, so it says so and returns
// RESULT_CANCELED; a recording would come back as "video_path" and "video_pathimg".
package com.maiml.wechatrecodervideolibrary.recoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class WechatRecoderActivity extends Activity {

    public static void launchActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WechatRecoderActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "此设备无法录像", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
