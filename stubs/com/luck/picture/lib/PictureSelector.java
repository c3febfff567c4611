// Stand-in for PictureSelector (com.luck.picture.lib; not served by Maven Central): picking hands
// on to the image-picker stand-in (images on the device's storage), previewing shows one image.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery() {
        return new PictureSelectionModel(activity);
    }

    /** Shows the picture at {@code position} of the list. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        activity.startActivity(new Intent(activity, PicturePreviewActivity.class)
                .putExtra(PicturePreviewActivity.EXTRA_PATH, medias.get(position).getPath()));
    }

    /** The pictures a picker screen returned. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> medias = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("selector_results");
        if (paths != null) {
            for (String path : paths) {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                medias.add(media);
            }
        }
        return medias;
    }
}
