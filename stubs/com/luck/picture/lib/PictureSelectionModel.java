// Stand-in for PictureSelector (com.luck.picture.lib; not served by Maven Central): picking hands
// on to the image-picker stand-in (images on the device's storage), previewing shows one image.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

public class PictureSelectionModel {
    private final Activity activity;
    private int maxSelectNum = 9;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Opens the picker; its answer comes to the activity's onActivityResult. */
    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagesSelectorActivity.class)
                .putExtra("selector_max_image_number", maxSelectNum), requestCode);
    }
}
