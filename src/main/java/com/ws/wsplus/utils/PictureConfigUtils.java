package com.ws.wsplus.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;

public class PictureConfigUtils {
    /** Picks one picture from the gallery, with no cropping. */
    public static PictureSelectionModel configNoCropPicSelector(Activity activity) {
        return PictureSelector.create(activity).openGallery().maxSelectNum(1);
    }
}
