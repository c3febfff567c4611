// Stand-in for com.diy.widget.CircularImage (an outside circular ImageView widget, not served by
// Maven Central): the base library's CircleImageView under the widget's name.
package com.diy.widget;

import android.content.Context;
import android.util.AttributeSet;

import foundation.widget.imageview.CircleImageView;

public class CircularImage extends CircleImageView {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
