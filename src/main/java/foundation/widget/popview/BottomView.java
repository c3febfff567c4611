package foundation.widget.popview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A sheet inflated from a layout and shown in a dialog anchored to the bottom of the screen,
 * full width.
 */
public class BottomView {
    /** The dialog holding the sheet; callers may add listeners to it. */
    public Dialog dialog;
    private final View convertView;
    private int animationStyle;

    public BottomView(Context context, int themeStyle, int layoutRes) {
        convertView = LayoutInflater.from(context).inflate(layoutRes, null);
        dialog = new Dialog(context, themeStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);
    }

    /** A window animation style resource used when the sheet shows and hides. */
    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /** Shows the sheet; a touch outside it dismisses it only when canceledOnTouchOutside. */
    public void showBottomView(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            if (animationStyle != 0) {
                lp.windowAnimations = animationStyle;
            }
            window.setAttributes(lp);
        }
        dialog.show();
    }

    public View getView() {
        return convertView;
    }

    public void dismissBottomView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
