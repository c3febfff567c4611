package foundation.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

public class DialogHelper {
    /** A plain dialog (no title) showing {@code view}; closes on an outside touch. */
    public static Dialog getViewDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
