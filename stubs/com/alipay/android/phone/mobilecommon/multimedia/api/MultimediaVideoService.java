// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.mobile.framework.service.ext.ExternalService;

/** The media SDK's video files: the play url of a video id and the local path of a cached one; camera views. */
public interface MultimediaVideoService extends ExternalService {
    String buildUrl(String videoId, Bundle extras);

    String getVideoPathById(String videoId);

    /** Whether the video is on this device. */
    default boolean isVideoAvailable(String videoId) {
        return getVideoPathById(videoId) != null;
    }

    /** Shows the first frame of a video on this device in the view (an ImageView); other videos answer an error. */
    default void loadVideoThumb(String videoId, android.view.View view, com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions options,
                                com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback callback, String businessId) {
        String path = getVideoPathById(videoId);
        android.graphics.Bitmap frame = null;
        if (path != null) {
            android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                frame = r.getFrameAtTime(0);
            } catch (RuntimeException e) {
                frame = null;
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }
        com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp rsp =
                new com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp(videoId, frame == null ? "no local video frame" : null);
        if (frame == null) {
            if (callback != null) {
                callback.onError(rsp, null);
            }
            return;
        }
        if (view instanceof android.widget.ImageView) {
            ((android.widget.ImageView) view).setImageBitmap(frame);
        }
        if (callback != null) {
            callback.onSucc(rsp);
        }
    }

    /** A live camera view on the device's camera. */
    default SightCameraView createCameraView(Object host, Context context, CameraParams params) {
        return new SightCameraView(context, params);
    }
}
