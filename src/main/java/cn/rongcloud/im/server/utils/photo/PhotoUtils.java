/*
 * Starts the camera or gallery with request code 3 or 4, then turns the activity's result into one
 * listener call: onPhotoResult with a uri, or onPhotoCancel. A camera thumbnail is first written
 * to the cache directory as a JPEG so it too has a file uri.
 */
package cn.rongcloud.im.server.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the camera app or picks one from the gallery and reports its uri.
 * The activity passes its onActivityResult for request codes 3 (camera) and 4 (gallery) here.
 */
public class PhotoUtils {
    public static final int INTENT_TAKE = 3;
    public static final int INTENT_SELECT = 4;

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }

    private final OnPhotoResultListener listener;

    public PhotoUtils(OnPhotoResultListener listener) {
        this.listener = listener;
    }

    public void takePicture(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), INTENT_TAKE);
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, INTENT_SELECT);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Back-pressed or failed pickers land here, so the listener hears exactly one outcome per
        // call.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPhotoCancel();
            return;
        }
        // Stays null for any request code other than 3 or 4, which also ends in onPhotoCancel.
        Uri uri = null;
        if (requestCode == INTENT_SELECT) {
            uri = data.getData();
        } else if (requestCode == INTENT_TAKE) {
            // Without an output file the camera app returns a preview bitmap; keep it in the cache dir.
            Bitmap bitmap = data.getParcelableExtra("data");
            if (bitmap != null) uri = save(activity, bitmap);
            else uri = data.getData();
        }
        if (uri != null) listener.onPhotoResult(uri);
        else listener.onPhotoCancel();
    }

    private static Uri save(Activity activity, Bitmap bitmap) {
        // Named by the current time in milliseconds, so shots taken at different moments get
        // distinct files.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90; the stream is closed in finally, and failing to open the file
            // returns null so the caller reports a cancel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
