/*
 * Wraps a camera view, created through the multimedia video service, as a live-push view. Callers
 * set the push URL, resolution, orientation, facing, focus and beauty, then call startPreview or
 * start, which build the camera view lazily through init. Recording events from the camera view
 * come back through recordListener and become either LIVE_STATE values for the state listener or
 * one error-listener callback. start and onPrepared share the prepared and startPending flags
 * under lock, so a start issued before the camera is ready is deferred and run from onPrepared.
 * Resolution, orientation and focus are read only in init, so changing them later has no effect
 * until the next init.
 */
package com.alipay.mobile.beehive.live.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoRecordRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoRecordParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.mobile.beehive.live.utils.LogUtils;
import com.alipay.mobile.nebula.util.H5Utils;

public class LivePushView extends FrameLayout {
    private static String TAG = "LivePushView";
    private Context context;
    private String liveId;
    private String pushUrl;
    /**
     * SightCameraView 的相机回调
     */
    private SightCameraView.OnRecordListener recordListener = new SightCameraView.OnRecordListener() {
        // Reports that recording has begun; like every callback here it checks stateListener for
        // null, so events arriving before a listener is set are dropped.
        @Override
        public void onStart() {
            if (stateListener != null) {
                stateListener.onStateChanged(LIVE_STATE.STATE_START);
            }
        }
        @Override
        public void onError(APVideoRecordRsp rsp) {
            LogUtils.warn(TAG, "onError, code=" + rsp.mRspCode);
            // Maps the response code to one error callback: 100 to onServerError, 8 to
            // onDeviceError, 1 through 6 to onCameraError, 200 to onAudioError, 300 to
            // onStreamError, anything else to onOtherError; with no errorListener the error is
            // only logged.
            switch (rsp.mRspCode) {
                case 100:
                    if (errorListener != null)
                        errorListener.onServerError();
                    return;
                case 8:
                    if (errorListener != null)
                        errorListener.onDeviceError();
                    return;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    if (errorListener != null)
                        errorListener.onCameraError();
                    return;
                case 200:
                    if (errorListener != null)
                        errorListener.onAudioError();
                    return;
                case 300:
                    if (errorListener != null)
                        errorListener.onStreamError();
                    return;
                default:
                    if (errorListener != null)
                        errorListener.onOtherError();
                    return;
            }
        }

        @Override
        public void onFinish(APVideoRecordRsp rsp) {
            if (stateListener != null) {
                stateListener.onStateChanged(LIVE_STATE.STATE_FINISH);
            }
        }

        @Override
        public void onCancel() {
            if (stateListener != null) {
                stateListener.onStateChanged(LIVE_STATE.STATE_CANCEL);
            }
        }

        @Override
        public void onInfo(int what, Bundle extra) {
            LogUtils.debug(TAG, "owner，onInfo code " + what + " extra " + extra);
            // Only codes 7001, 7002, 7101, 7102, 7201 and 7202 produce a state change; any other
            // code is only logged.
            if (what == 7001) {
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_RETRY_START);
                }
            } else if (what == 7002) {
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_RETRY_END);
                }
            } else if (what == 7101) {//网络拥塞
                LogUtils.warn(TAG, "network congestion start~~~~~~~~~~");
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_NET_CONGESTION_START);
                }
            } else if (what == 7102) {//网络拥塞恢复
                LogUtils.warn(TAG, "network congestion end~~~~~~~~~~");
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_NET_CONGESTION_END);
                }
            } else if (what == 7201) {//Camera 状态
                LogUtils.warn(TAG, "network congestion end~~~~~~~~~~");
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_CAMERA_OPEN);
                }
            } else if (what == 7202) {//Mic 状态
                LogUtils.warn(TAG, "network congestion end~~~~~~~~~~");
                if (stateListener != null) {
                    stateListener.onStateChanged(LIVE_STATE.STATE_MIC_OPEN);
                }
            }
        }

        @Override
        public void onPrepared(APVideoRecordRsp rsp) {
            LogUtils.debug(TAG, "Camera onPrepared");
            // Keeps the Camera handed back by the view so toggleTorch can change its parameters
            // directly; it stays null until this first runs.
            camera = rsp.mCamera;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Reads the facing of the camera actually opened, overwriting any value from
            // setCameraFacing, so toggleTorch acts on the real camera.
            Camera.getCameraInfo(cameraView.getCameraId(), cameraInfo);
            cameraFacing = cameraInfo.facing;
            // Done under the same lock that start uses, so a start either sees prepared true and
            // records itself, or leaves startPending set for this check to pick up and run here on
            // the callback's thread.
            synchronized (lock) {
                prepared = true;
                if (startPending) {
                    startRecording();
                }
            }
            // STATE_PREPARED is sent after any deferred startRecording call, so listeners may
            // receive it after recording has already been started.
            if (stateListener != null) {
                stateListener.onStateChanged(LIVE_STATE.STATE_PREPARED);
            }
        }
    };
    private Camera camera;
    /**
     * Created by init and replaced on each later init; null before the first startPreview or
     * start.
     */
    private SightCameraView cameraView;
    private IStateChangedListener stateListener;
    private ILiveErrorListener errorListener;
    /**
     * Passed unchanged to createCameraView; only the (Context, Object) constructor sets it,
     * otherwise it stays null.
     */
    private Object host;
    /**
     *  以下为内部配置属性
     */
    private int liveResolution;
    /**
     * In init, 0 selects landscape video and any other value selects portrait.
     */
    private int liveOrientation;
    /**
     * Mirrors the camera view's mute toggle; init resets it to false.
     */
    private boolean mute = false;
    /**
     * 摄像头的属性，聚焦模式
     */
    private boolean autoFocus = true;
    /**
     * 控制整个推流器的初始化状态，所有方法，都要保证在初始化后再调用
     */
    private boolean initialized = false;
    /**
     * 相机的准备状态，在mLiveView 初始化之后，此值都会被设置为false，除非调用了 startPrivew，mLiveView会准备完成，此值才会为true
     */
    private boolean prepared = false;
    /**
     * 推流器是否等待相机准备好之后再推流
     */
    private boolean startPending = false;
    /**
     * Guards prepared and startPending between start and onPrepared.
     */
    private Object lock = new Object();

    /**
     * 摄像头的方向，默认是前置
     * {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_FRONT} 前置
     * {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_BACK} 后置
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * 后置摄像头的手电筒状态
     */
    private int torchMode = 0;//0:关闭状态 1:打开状态
    /**
     * 美颜值，默认是 60
     */
    private int beautyValue = 60;

    public LivePushView(Context context) {
        super(context);
        this.context = context;
    }

    public LivePushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LivePushView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public LivePushView(Context context, Object host) {
        super(context);
        this.context = context;
        this.host = host;
    }

    /**
     * Each new push URL also gets a fresh liveId, the current time in milliseconds as a decimal
     * string; both are handed to the camera view by startRecording and resume.
     */
    public void setPushUrl(String pushUrl) {
        liveId = System.currentTimeMillis() + "";
        this.pushUrl = pushUrl;
    }

    public void setLiveResolution(int liveResolution) {
        this.liveResolution = liveResolution;
    }

    public void setMute(boolean mute) {
        // The XOR is true only when the requested value differs from the stored one, so repeating
        // the same value never calls switchMute; the view is only told to switch, so this flag
        // must stay in step with it.
        if (this.mute ^ mute) {
            cameraView.switchMute();
            this.mute = mute;
        }
    }

    public void setCameraEnable(boolean enable) {
    }

    public void setOnNetStatusListener(INetStatusListener listener) {
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     *  美颜值，默认是 60
     */
    public void setBeautyValue(int beauty) {
        LogUtils.info(TAG, "setBeautyValue, beauty=" + beauty);
        // Applied at once only when the view exists and supports live beauty; the value is stored
        // either way so the next init can reapply it.
        if (cameraView != null) {
            if (cameraView.isSupportLiveBeauty()) {
                cameraView.setBeautyValue(beauty);
            }
        }
        this.beautyValue = beauty;
    }

    public void setLiveOrientation(int i) {
        LogUtils.info(TAG, "setLiveOrientation, orientation=" + i);
        this.liveOrientation = i;
    }

    /**
     * 开始预览
     * 如果已经初始化过开始预览，直接进行预览
     * 否则就先做初始化再进行预览
     */
    public void startPreview() {
        // Building the view starts the preview; clearing startPending cancels a start still
        // waiting for onPrepared, so the camera only previews.
        if (!initialized) {
            init();
        }
        startPending = false;
    }

    /**
     * Example: on a fresh view, start runs init, prepared is false, startPending becomes true, and
     * recording begins later in onPrepared; on a prepared view recording starts here at once.
     */
    public void start() {
        if (!initialized) {
            init();
        }
        synchronized (lock) {
            if (prepared) {
                startPending = false;
            } else {
                startPending = true;
            }
        }
        // Read after the lock is released; if onPrepared ran in between, it has already started
        // recording and left startPending true, so this call does not start a second time.
        if (!startPending) {
            startRecording();
        }
    }

    private void startRecording() {
        if (cameraView != null) {
            // setLive runs before startRecord so each recording uses the current liveId and
            // pushUrl.
            cameraView.setLive(liveId, pushUrl);
            cameraView.startRecord();
        }
    }

    public void stop() {
        if (cameraView != null) {
            cameraView.stopRecord();
            // Clearing initialized makes the next start or startPreview rebuild the camera view
            // through init instead of reusing this one.
            initialized = false;
        }
    }

    public void pause() {
        if (cameraView != null)
            cameraView.pauseLiveRecord();
    }

    public void resume() {
        if (cameraView != null) {
            // Resumes with the current liveId and pushUrl, so a setPushUrl call between pause and
            // resume changes both.
            cameraView.setLive(liveId, pushUrl);
            cameraView.retryLiveRecord();
        }
    }

    /**
     * 切换相机
     */
    public void switchCamera() {
        if (cameraView != null) {
            // The returned Camera replaces the stored one so toggleTorch works on the active
            // camera; the facing is flipped locally rather than re-read from the camera.
            camera = cameraView.switchCamera();
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
    }

    public interface INetStatusListener {
    }

    /**
     * 切换手机的闪光灯
     */
    public void toggleTorch() {
        // Front cameras are skipped, so the torch is only changed when cameraFacing is the back
        // constant.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        // Flips 0 to 1 and 1 to 0; abs keeps the result non-negative for any other stored value,
        // e.g. 2 gives -1, then 1.
        int newTorchMode = 1 - torchMode;
        newTorchMode = Math.abs(newTorchMode);
        Camera.Parameters parameters = null;
        // Failures, including a null camera before onPrepared, are caught and only logged.
        // torchMode is updated only after the camera accepts the new parameters.
        try {
            parameters = camera.getParameters();
            parameters.setFlashMode(newTorchMode == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            torchMode = newTorchMode;
        } catch (Exception e) {
            LogUtils.printException(TAG, "switch flash fail", e);
        }
    }

    /**
     * 设置推流状态返回接口
     */
    public void setOnStateChangedListener(IStateChangedListener stateChangedListener) {
        stateListener = stateChangedListener;
    }

    /**
     * 设置摄像头的方向，后置摄像头
     */
    public void setCameraFacing(int cameraFacing) {
        // Values other than the two Camera facing constants are ignored; init uses the field to
        // choose the default camera and onPrepared overwrites it with the facing actually opened.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    /**
     * 设置推流异常时的返回接口
     */
    public void setOnLiveErrorListener(ILiveErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * init
     */
    private void init() {
        // Each init starts unprepared, so a start after it waits for the new view's onPrepared.
        prepared = false;
        // A freshly created camera view starts unmuted.
        mute = false;
        LogUtils.info(TAG, "init");
        String interfaceName = MultimediaVideoService.class.getName();
        // Looked up by its interface's class name through H5Utils on every init.
        MultimediaVideoService videoService = (MultimediaVideoService) H5Utils.getExtServiceByInterface(interfaceName);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        CameraParams cameraParams = new CameraParams();
        cameraParams.bZoomEnable = false;
        // The default camera is the back one only when cameraFacing holds the back constant,
        // otherwise the front.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraParams.setDefaultCameraFront(false);
        } else {
            cameraParams.setDefaultCameraFront(true);
        }
        cameraParams.recordType = 1;
        if(liveOrientation==0){
            cameraParams.mLandscapeVideo = true;
        }else{
            cameraParams.mLandscapeVideo = false;
        }
        // Beauty is enabled only when isSdkSupported holds; otherwise -1 is passed to
        // setBeautyValue below.
        if (!isSdkSupported()) {
            cameraParams.enableBeauty(false);
        } else {
            cameraParams.enableBeauty(true);
        }
        cameraParams.autoFucus = autoFocus;
        cameraView = videoService.createCameraView(host, context, cameraParams);
        final VideoRecordParams videoRecordParams = new VideoRecordParams();
        videoRecordParams.recordResolution = liveResolution;
        cameraView.setRecordParamas(videoRecordParams);
        cameraView.setRetryParam(2000, 2);
        if (isSdkSupported()) {
            LogUtils.info(TAG, "init, set beauty, peautyPercent=" + beautyValue);
            cameraView.setBeautyValue(beautyValue);
        } else {
            cameraView.setBeautyValue(-1);
        }
        cameraView.setOnRecordListener(recordListener);
        cameraView.setLayoutParams(layoutParams);
        // Removing all children first means a repeated init leaves only the new camera view, at
        // index 0 and filling the frame.
        removeAllViews();
        addView(cameraView, 0, layoutParams);
        initialized = true;
        LogUtils.info(TAG, "init finished");
    }

    /**
     * 判断当前SDK是否支持
     */
    private static boolean isSdkSupported() {
        // True from API level 18 upward, since JELLY_BEAN_MR1 is level 17.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Each constant carries a fixed integer code, 0 through 9, with Unknown at Integer.MAX_VALUE;
     * listeners receive the constant itself.
     */
    public enum LIVE_STATE {
        STATE_RETRY_START(0),
        STATE_RETRY_END(1),
        STATE_NET_CONGESTION_START(2),
        STATE_NET_CONGESTION_END(3),
        STATE_START(4),
        STATE_FINISH(5),
        STATE_CANCEL(6),
        STATE_CAMERA_OPEN(7),
        STATE_MIC_OPEN(8),
        STATE_PREPARED(9),
        Unknown(Integer.MAX_VALUE);

        private int code;

        LIVE_STATE(int code) {
            this.code = code;
        }
    }

    /**
     * 推流器状态
     */
    public interface IStateChangedListener {
        public void onStateChanged(LIVE_STATE state);
    }

    /**
     * recordListener calls exactly one of these per onError, chosen by the response code.
     */
    public interface ILiveErrorListener {
        /**
         * onServerError ，流服务挂了
         */
        public void onServerError();
        /**
         * onCameraError ，相机出错，可能相机被占用或者被禁用
         */
        public void onCameraError();

        /**
         * onAudioError , 麦克风出错，可能麦克风被占用或被禁用
         */
        public void onAudioError();

        /**
         * onOtherError，其他错误
         */
        public void onOtherError();


        /**
         * onDeviceError，设备无法支持推流
         */
        public void onDeviceError();

        /**
         * onStreamError， push时Stream端出错
         */
        public void onStreamError();
    }
}
