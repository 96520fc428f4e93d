/*
 * Measures a video's pixel size by decoding one frame with Android's MediaMetadataRetriever and
 * reading the bitmap's dimensions, returning null whenever no usable frame is obtained.
 */
package tv.danmaku.ijk.media.widget;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alipay.xmedia.common.biz.log.Logger;

import java.io.IOException;
import java.util.HashMap;

public class VideoUtils {
    final static String TAG = "VideoUtils";

    /**
     * Returns {width, height}, or null for a null url, a failed source or decode, or a zero-sized
     * frame.
     */
    public static int[] getVideoSize(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // The prefix also matches "https"; remote URLs use the overload that takes a header
            // map, here empty.
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                return new int[]{bitmap.getWidth(), bitmap.getHeight()};
            }
        } catch (IllegalArgumentException ex) {
            Logger.E(TAG,ex,"");
            return null;
        } catch (Exception e) {
            Logger.E(TAG,e,"");
        } finally {
            try {
                // Runs on every path, including the early returns.
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                Logger.E(TAG,ex,"");
            }
        }
        return null;
    }
}
