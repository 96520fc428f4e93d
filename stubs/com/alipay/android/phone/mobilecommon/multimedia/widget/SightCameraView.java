// Stand-in for the mPaaS multimedia SDK's camera view (live push), which no registry serves. A device:
// it opens the Android camera when shown and reports to its listener; it has no stream encoder, so
// recording pushes nothing.
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoRecordRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoRecordParams;

/** Opens the camera the params ask for once attached; start/stop/cancel go to the record listener. */
public class SightCameraView extends FrameLayout {
    public interface OnRecordListener {
        void onStart();

        void onError(APVideoRecordRsp rsp);

        void onFinish(APVideoRecordRsp rsp);

        void onCancel();

        void onInfo(int what, Bundle extra);

        void onPrepared(APVideoRecordRsp rsp);
    }

    private final CameraParams params;
    private OnRecordListener listener;
    private Camera camera;
    private int cameraId = -1;
    private int beautyValue;
    private boolean muted;
    private boolean recording;
    private String liveId;
    private String pushUrl;
    private VideoRecordParams recordParams;

    public SightCameraView(Context context, CameraParams params) {
        super(context);
        this.params = params;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    public void setRecordParamas(VideoRecordParams recordParams) {
        this.recordParams = recordParams;
    }

    public void setRetryParam(int intervalMs, int times) {
    }

    public boolean isSupportLiveBeauty() {
        return params.isBeautyEnabled();
    }

    public void setBeautyValue(int value) {
        beautyValue = value;
    }

    public void switchMute() {
        muted = !muted;
    }

    public boolean isMute() {
        return muted;
    }

    public void setLive(String liveId, String pushUrl) {
        this.liveId = liveId;
        this.pushUrl = pushUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public int getCameraId() {
        return cameraId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (camera == null) {
            open(params.isDefaultCameraFront() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    private void open(int facing) {
        APVideoRecordRsp rsp = new APVideoRecordRsp();
        try {
            cameraId = findCamera(facing);
            camera = cameraId < 0 ? null : Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            rsp.mRspCode = 1;
            if (listener != null) {
                listener.onError(rsp);
            }
            return;
        }
        rsp.mCamera = camera;
        if (listener != null) {
            listener.onPrepared(rsp);
        }
    }

    /** The camera facing that way, else the first one; -1 when the device has none. */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    public Camera switchCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (cameraId >= 0) {
            Camera.getCameraInfo(cameraId, info);
            facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        release();
        open(facing);
        return camera;
    }

    public void startRecord() {
        recording = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void pauseLiveRecord() {
        recording = false;
    }

    public void retryLiveRecord() {
        recording = true;
    }

    public void stopRecord() {
        recording = false;
        if (listener != null) {
            listener.onFinish(new APVideoRecordRsp());
        }
    }

    private void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
