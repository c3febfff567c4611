package com.ws.wsplus;

import android.content.Context;
import android.widget.ImageView;

/** One picture cell of a nine-picture grid. */
public class NineGridViewWrapper extends ImageView {
    public NineGridViewWrapper(Context context) {
        super(context);
    }
}
