// Interim placeholder, only while the real first-commit class of another area is still excluded from
// the build: the feeds screens name it. Delete this file (and the "interim" compiler execution in the
// pom once interim/ is empty) when the real class enters the build.
package com.ws.wsplus.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class LeaveMessageActivity extends Activity {
    public static void launch(Context context, Serializable businessModel, int type, boolean fadeBack, String friendId) {
        Intent intent = new Intent(context, LeaveMessageActivity.class);
        intent.putExtra("businessModel", businessModel);
        intent.putExtra("type", type);
        intent.putExtra("fadeBack", fadeBack);
        intent.putExtra("friendId", friendId);
        context.startActivity(intent);
    }
}
