package foundation.widget.editext;

import android.content.Context;
import android.util.AttributeSet;

import com.ws.wsplus.commom.widget.ClearEditText;

/** An EditText with a clear button (the right drawable set in the layout): the app's ClearEditText. */
public class ClearableEditText extends ClearEditText {
    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
