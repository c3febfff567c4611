package cn.rongcloud.im.server.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ws.wsplus.commom.widget.ClearEditText;

/** An EditText with a clear button: the app's ClearEditText. */
public class ClearWriteEditText extends ClearEditText {
    public ClearWriteEditText(Context context) {
        super(context);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
