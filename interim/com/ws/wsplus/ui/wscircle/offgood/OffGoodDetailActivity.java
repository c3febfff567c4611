// Interim placeholder, only while the real first-commit class of another area is still excluded from
// the build: the mine screens name it. Delete this file (and the "interim" compiler execution in the
// pom once interim/ is empty) when the real class enters the build.
package com.ws.wsplus.ui.wscircle.offgood;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OffGoodDetailActivity extends Activity {
    public static void launchDetail(Context context, String id) {
        Intent intent = new Intent(context, OffGoodDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
