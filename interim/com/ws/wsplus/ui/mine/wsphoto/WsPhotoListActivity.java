// Interim placeholder, only while the real first-commit class of another area is still excluded from
// the build: the feeds screens name it. Delete this file (and the "interim" compiler execution in the
// pom once interim/ is empty) when the real class enters the build.
package com.ws.wsplus.ui.mine.wsphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WsPhotoListActivity extends Activity {
    public static void launch(Context context, String user_id) {
        Intent intent = new Intent(context, WsPhotoListActivity.class);
        intent.putExtra("user_id", user_id);
        context.startActivity(intent);
    }
}
