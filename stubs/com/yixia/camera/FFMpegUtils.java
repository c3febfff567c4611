// Stand-in for the Yixia VCamera SDK's FFMpegUtils (com.yixia.camera; native ffmpeg, not on Maven Central):
// the thumbnail capture is done with the platform's MediaMetadataRetriever instead.
package com.yixia.camera;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

public final class FFMpegUtils {
    private FFMpegUtils() {
    }

    /**
     * Writes the video's first frame as a JPEG to outImage, scaled to size ("WIDTHxHEIGHT").
     * Returns false when the video has no readable frame or the file can't be written.
     */
    public static boolean captureThumbnails(String videoPath, String outImage, String size) {
        if (videoPath == null || outImage == null) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return false;
            }
            if (size != null && size.matches("\\d+x\\d+")) {
                String[] wh = size.split("x");
                frame = Bitmap.createScaledBitmap(frame, Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), true);
            }
            File out = new File(outImage);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            FileOutputStream os = new FileOutputStream(out);
            try {
                return frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
