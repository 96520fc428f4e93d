// Stand-in for the camera capture service of the mPaaS beehive multimedia components, which no registry serves.
package com.alipay.mobile.beehive.capture.service;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;

import com.alipay.mobile.beehive.capture.modle.MediaInfo;
import com.alipay.mobile.beehive.service.MediaPickActivity;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** The camera the framework context hands out when no bundle registered one: Android's own camera app, into a file. */
public class SystemCaptureService extends CaptureService {
    @Override
    public void capture(MicroApplication app, final CaptureListener listener, String businessId, Bundle params) {
        MicroApplicationContext framework = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        final boolean front = params != null && params.getInt("cameraFacing", 0) == 1;
        Intent intent = new Intent(framework.getApplicationContext(), MediaPickActivity.class);
        intent.putExtra(MediaPickActivity.EXTRA_CAPTURE, true);
        intent.putExtra(MediaPickActivity.EXTRA_CAMERA_FACING, front ? 1 : 0);
        intent.putExtra(MediaPickActivity.EXTRA_REQUEST, MediaPickActivity.await(new MediaPickActivity.Answer() {
            @Override
            public void onAnswer(boolean canceled, List<File> files) {
                if (canceled || files.isEmpty()) {
                    listener.onAction(canceled, null);
                    return;
                }
                File file = files.get(0);
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                MediaInfo info = new MediaInfo();
                info.path = file.getAbsolutePath();
                info.mediaFileSize = file.length();
                info.widthPx = bounds.outWidth;
                info.heightPx = bounds.outHeight;
                info.rotation = rotation(file);
                info.isTakenByFrontCamera = front;
                listener.onAction(false, info);
            }
        }));
        framework.startActivity(app != null ? app : framework.getTopApplication(), intent);
    }

    private static int rotation(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
