/*
 * Base adapter holding the image items and context for a nine-grid image view. Subclasses use
 * generateImageView to build each cell as a NineGridViewWrapper that center-crops its image and
 * shows a default drawable until an image is set.
 */
package com.ws.wsplus;

import android.content.Context;
import android.widget.ImageView;

import com.ws.wsplus.bean.MicroRefImgItem;

import java.io.Serializable;
import java.util.List;

public abstract class NineGridViewAdapter implements Serializable {

    private List<MicroRefImgItem> imageInfo;
    protected Context context;

    public NineGridViewAdapter(Context context, List<MicroRefImgItem> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    protected ImageView generateImageView(Context context) {
        ImageView imageView = new NineGridViewWrapper(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.ic_default_color);
        return imageView;
    }

    public List<MicroRefImgItem> getImageInfo() {
        return imageInfo;
    }

    public void setImageInfoList(List<MicroRefImgItem> infoList) {
        // Replaces the reference without copying, so this adapter and the caller share the same
        // list.
        this.imageInfo = infoList;
    }

}
