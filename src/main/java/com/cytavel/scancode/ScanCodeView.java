/*
 * Hosts a camera barcode-scanning preview as a FrameLayout. It inflates the viewfinder layout and,
 * once the SurfaceView's surface exists, checks or requests camera permission. It then opens the
 * shared CameraManager driver and creates a CaptureActivityHandler, which decodes frames and calls
 * back into handleDecode or handleMultiDecode. The host must drive onScanResume, onScanPause and
 * onScanDestroy from its own lifecycle; pause quits the decode handler and closes the driver on a
 * private background thread unless a resume comes first. Results go out through the listener
 * interfaces with beep and vibrate feedback, and each notable step is appended to an optional
 * ScanTracker path.
 */
package com.cytavel.scancode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hello.rover.R;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.scancode.camera.CameraManager;
import com.cytavel.scancode.decoding.CaptureActivityHandler;
import com.cytavel.scancode.entity.ScanResult;
import com.cytavel.scancode.helper.ScanResultBuilder;
import com.cytavel.scancode.view.ViewfinderView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.StandardChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Besides the public setters, the view keeps camera state in the CameraManager singleton, so only
 * one scanning view should have the driver open at a time.
 */
public class ScanCodeView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String LOG_TAG = "ScanCode";
    /**
     * Width and height passed to ViewfinderView.drawResultPoints with every result marker bitmap.
     */
    public static final int RESULT_BITMAP_WIDTH = 36;
    public static final int RESULT_BITMAP_HEIGHT = 36;

    /**
     * Set when the user taps OK in the permission dialog. The next onScanResume sees it, skips
     * camera setup once because the grant callback opens the camera itself, and clears it.
     */
    private boolean permissionRequested = false;
    /**
     * Camera permission checks go through this checker's hasPermission(context, permission); only its
     * boolean result is used here.
     */
    private StandardChecker permissionChecker = new StandardChecker();

    /**
     * Receives decode outcomes with status RESULT_SUCCESS (0) or RESULT_FAILED (-1): onScanResult
     * from handleDecode, onMultiScanResult from handleMultiDecode.
     */
    public interface OnScanCodeListener {
        int RESULT_SUCCESS = 0;
        int RESULT_FAILED = -1;

        void onScanResult(int status, String result);

        void onMultiScanResult(int status, List<String> codeList);
    }

    @SuppressWarnings("unused")
    public interface OnToggleLightListener {
        void onLightToggled(boolean on);
    }

    public interface OnPreviewReadyListener {
        void onReady();
    }

    /**
     * onSpeedDetailReport comes from handleDecode with the decoded text, onSpeedReport from
     * handleMultiDecode; speed is the cost value passed in with the result.
     */
    public interface SpeedListener {
        void onSpeedReport(int status, long speed);

        void onSpeedDetailReport(int status, String code, long speed);
    }

    /**
     * onPermissionDenied fires both when the user cancels the explanation dialog and when the
     * runtime request is denied; onPermissionGranted fires after openCamera has run following a
     * grant.
     */
    public interface CameraPermissionListener {
        void onPermissionDenied();

        void onPermissionGranted();
    }

    /**
     * Left and right channel volume for the beep player, on MediaPlayer's 0.0 to 1.0 scale.
     */
    private final static float BEEP_VOLUME = 0.10f;
    private final static long VIBRATE_MILLIS = 200L;

    /**
     * Started in the constructor and quit in onScanDestroy; scanHandler runs the deferred driver
     * close from onScanPause on it, off the UI thread.
     */
    private final HandlerThread scanThread = new HandlerThread("scanCodeThread");
    private final Handler scanHandler;
    /**
     * Starts true; onScanResume sets it false and onScanPause true. The close task reads it while
     * holding a lock on this object, so a resume that lands before the task runs keeps the camera
     * open.
     */
    private final AtomicBoolean paused = new AtomicBoolean(true);
    /**
     * Created by openCamera after the driver opens, returned by getHandler, and dropped on pause
     * and destroy; restartPreview sends it messages.
     */
    private CaptureActivityHandler captureHandler;
    private boolean fullScreenScan = false;
    /**
     * 1 selects the full-screen viewfinder; any other value draws the normal one.
     */
    private int scanViewType = 0;
    /**
     * 0 counts any non-empty text as success and restarts after 3 s; 1 converts the result to a
     * ScanResult and draws a marker; 2 makes the decode handler use multi decode.
     */
    private int scanResultType = 0;
    private AlertDialog permissionDialog;
    /**
     * Default beep; setSoundResId can replace it, and getBeepResId falls back to this default when
     * the replacement cannot be opened.
     */
    private int beepResId = R.raw.beep;

    private boolean autoLight;
    private boolean surfaceReady;
    private String labelText;
    private boolean lightOn = false;
    private SensorManager sensorManager;
    private ViewfinderView viewfinderView;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private boolean beepOn;
    private MediaPlayer beepPlayer;
    private boolean vibrateOn;
    /**
     * Light-sensor reading (lux for TYPE_LIGHT) at or below which the sensor listener turns the
     * torch on.
     */
    private int lightThreshold = 10;
    private ScanTracker tracker;

    private OnScanCodeListener scanCodeListener;
    private OnToggleLightListener toggleLightListener;
    private SpeedListener speedListener;
    private CameraPermissionListener cameraPermissionListener;
    private OnPreviewReadyListener previewReadyListener;
    private SurfaceView surfaceView;

    public ScanCodeView(Context context) {
        this(context, null);
    }

    public ScanCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes and layout are set up before the background thread starts, so viewfinderView
     * exists before any setter can be called.
     */
    public ScanCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
    }

    /**
     * Reads styleable index 0 as the auto-light flag and index 1 as the label text, inflates the
     * layout, initializes CameraManager with this context and applies both settings.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    com.cytavel.hellobikeatlas.R.styleable.ScanCodeView);
            autoLight = a.getBoolean(0, false);
            labelText = a.getString(1);
            a.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_scancode, this);

        CameraManager.init(getContext());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);

        surfaceReady = false;
        // With autoLight true this registers the light sensor listener right away.
        setAutoLight(autoLight);
        if (!TextUtils.isEmpty(labelText)) {
            setLabelText(labelText);
        }

        if (tracker != null) {
            tracker.markInitView();
        }
    }

    public int getScanViewType() {
        return scanViewType;
    }

    /**
     * Type 1 also enables full-screen scanning. Switching away from 1 leaves fullScreenScan as it
     * was, while the viewfinder stops drawing full screen.
     */
    public void setScanViewType(int scanViewType) {
        this.scanViewType = scanViewType;
        if (scanViewType == 1) {
            enableFullScreenScan(true);
        }
        viewfinderView.enableFullScreen(scanViewType == 1);
    }
    /**
     * 展示扫描结果类型
     */

    public int getScanResultType() {
        return scanResultType;
    }

    /**
     * Type 2 also sets a CameraManager interval of 800. openCamera reads the type only when it
     * creates the decode handler, so set it before the camera opens for multi decode to take
     * effect.
     */
    public void setScanResultType(int scanResultType) {
        this.scanResultType = scanResultType;
        if (scanResultType == 2) {
            CameraManager.get().setInterval(800L);
        }
    }

    public void enableFullScreenScan(boolean enable) {
        fullScreenScan = enable;
    }

    public boolean isFullScreenScanEnable() {
        return fullScreenScan;
    }

    /**
     * null is stored as an empty string; the viewfinder's second argument is true for any result
     * type other than 0.
     */
    public void setLabelText(String labelText) {
        if (labelText == null) {
            labelText = "";
        }
        this.labelText = labelText;
        viewfinderView.setLabelText(labelText, scanResultType != 0);
    }

    public String getLabelText() {
        return labelText;
    }

    public void setOnScanCodeListener(OnScanCodeListener scanCodeListener) {
        this.scanCodeListener = scanCodeListener;
    }
    @SuppressWarnings("unused")

    public void setOnToggleLightListener(OnToggleLightListener toggleLightListener) {
        this.toggleLightListener = toggleLightListener;
    }

    /**
     * Turning it off unregisters the listener only if a sensor manager was obtained earlier.
     */
    public void setAutoLight(boolean autoLight) {
        this.autoLight = autoLight;
        if (autoLight) {
            registerLightSensor();
        } else if (sensorManager != null) {
            sensorManager.unregisterListener(lightSensorListener);
        }
    }

    public void setVibrate(boolean vibrate) {
        this.vibrateOn = vibrate;
    }

    /**
     * Sound is allowed only when the ringer is in normal mode or no AudioManager is available; in
     * silent or vibrate mode beepOn stays false whatever is passed. onScanResume recomputes beepOn
     * the same way, replacing this value.
     */
    public void setSoundOn(boolean soundOn) {
        AudioManager manager = (AudioManager) getContext().getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);

        if (manager == null || manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            beepOn = soundOn;
        } else {
            beepOn = false;
        }
    }

    public void setTracker(ScanTracker tracker) {
        this.tracker = tracker;
    }

    public ScanTracker getTracker() {
        return tracker;
    }
    @SuppressWarnings("unused")

    public void setSoundResId(int resId) {
        beepResId = resId;
    }

    /**
     * Probes the configured id by opening and closing it as a raw resource; if that throws, for
     * example for an id that is not a raw resource, the default beep is used.
     */
    private int getBeepResId() {
        try {
            getResources().openRawResource(beepResId).close();
            return beepResId;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return R.raw.beep;
    }

    /**
     * Replaces sensorManager with the system service and listens to the default light sensor at
     * normal delay.
     */
    private void registerLightSensor() {
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(lightSensorListener, lightSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void setLightValue(int lightValue) {
        lightThreshold = lightValue;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Overrides View.getHandler to return the decode handler, which is null until openCamera
     * creates it and again after pause or destroy.
     */
    @Override
    public CaptureActivityHandler getHandler() {
        return captureHandler;
    }

    /**
     * Does nothing without a tracker; otherwise adds ">stage" plus ":msg" for each argument to the
     * tracker's path.
     */
    private void logTracker(String stage, String... msg) {
        if (tracker != null) {
            tracker.appendProcess(stage, msg);
        }
    }

    public void onScanResume() {
        // Updated under the same lock the pause close task holds while reading it.
        synchronized (paused) {
            paused.compareAndSet(true, false);
        }
        // Drops a close task still queued by onScanPause, so a quick pause and resume does not
        // close a driver that should stay open.
        scanHandler.removeCallbacksAndMessages(null);

        surfaceView = (SurfaceView) findViewById(R.id.scanner_view);

        logTracker(ScanTracker.STAGE_RESUME,
                "surfaceView=null", String.valueOf(surfaceView == null),
                "handler=null", String.valueOf(captureHandler == null),
                "hasSurface", String.valueOf(surfaceReady),
                "requestPermission", String.valueOf(permissionRequested));

        if (surfaceView == null) {
            return;
        }

        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // After the dialog's OK, the grant callback opens the camera itself, so this resume only
        // clears the flag.
        if (permissionRequested) {
            logTracker(ScanTracker.STAGE_PERMISSION);
            permissionRequested = false;
        } else {
            // When a decode handler still exists or no surface is ready yet, opening is left to
            // surfaceCreated.
            if (captureHandler != null || !surfaceReady) {
                logTracker(ScanTracker.STAGE_NO_SURFACE);
                // Install the callback and wait for surfaceCreated() to init the camera.
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            } else {
                openCamera(surfaceHolder);
            }
        }
        // The next CaptureActivityHandler is built with these null values.
        decodeFormats = null;
        characterSet = null;

        // Sound defaults to on except when the ringer is silent or vibrate-only.
        beepOn = true;
        AudioManager audioService = (AudioManager) getContext().getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepOn = false;
        }

        // Creates the player only when beepOn is true and none exists yet.
        initBeep();
        // Each resume re-enables vibration, whatever setVibrate set earlier.
        vibrateOn = true;
    }

    public void onScanPause() {

        logTracker(ScanTracker.STAGE_PAUSE,
                "handler!=null", String.valueOf(captureHandler != null));

        // Marked before the close is posted, so the task sees paused unless a resume intervenes.
        paused.compareAndSet(false, true);

        // The decode handler is stopped before the driver close is queued.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        // Runs on scanThread; onScanResume removes it if still queued, and if it already flipped
        // paused to false the task skips closing.
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (paused) {
                    if (paused.get()) {
                        logTracker(ScanTracker.STAGE_CAMERA_CLOSE);

                        CameraManager.get().closeDriver();
                    }
                }
            }
        });
        // Only clears the flag and tells the listener the light is off; camera parameters are not
        // touched here.
        resetLightState();
    }

    private void resetLightState() {
        lightOn = false;
        if (toggleLightListener != null) {
            toggleLightListener.onLightToggled(false);
        }
    }

    /**
     * Turns the torch off while the camera may still be open, stops sensor updates and the
     * background thread, cancels a pending restart and frees the beep player and viewfinder
     * resources.
     */
    public void onScanDestroy() {
        toggleLight(false);
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightSensorListener);
        }
        // quitSafely, available from API 18, still runs messages already due, such as a queued
        // close; quit discards them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            scanThread.quitSafely();
        } else {
            scanThread.quit();
        }

        removeCallbacks(restartPreviewTask);
        captureHandler = null;
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }

        viewfinderView.release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On gaining focus a preview restart is scheduled with the delay for the current result
        // type.
        if (hasWindowFocus()) {
            scheduleRestart();
        }
    }

    public void restartScan() {
        Log.i(LOG_TAG, "scan code restart scan!!!");
        logTracker(ScanTracker.STAGE_RESTART_SCAN);
        scheduleRestart();
    }

    /**
     * Replaces any pending restart: result type 0 waits 3000 ms, other types run at the UI
     * thread's next chance.
     */
    private void scheduleRestart() {
        removeCallbacks(restartPreviewTask);
        long delayInMs = scanResultType == 0 ? 3000L : 0L;
        postDelayed(restartPreviewTask, delayInMs);
    }

    private void trackStopPreview() {
        logTracker(ScanTracker.STAGE_STOP_PREVIEW);
        CameraManager.get().stopPreview();
    }

    /**
     * Removes restartPreviewTask from the decode handler's queue, then asks that handler to resume
     * decoding with an R.id.restart_preview message; with no handler nothing happens.
     */
    public void restartPreview() {
        if (captureHandler != null) {
            captureHandler.removeCallbacks(restartPreviewTask);
        }
        if (getHandler() != null) {
            Message message = Message.obtain(getHandler(), R.id.restart_preview);
            message.sendToTarget();
        }
    }

    /**
     * Opens the CameraManager driver on the given surface, creates the decode handler if none
     * exists, then resizes the SurfaceView to the screen resolution CameraManager reports.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {

        boolean hasPermission = permissionChecker
                .hasPermission(getContext(), Manifest.permission.CAMERA);

        logTracker(ScanTracker.STAGE_INIT_CAMERA,
                "handler!=null", String.valueOf(captureHandler != null),
                "hasPermission", String.valueOf(hasPermission));

        // With a handler already present, a missing permission stops here; without one the open is
        // still attempted and a failure is caught below.
        if (captureHandler != null) {
            if (!permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                return;
            }
        }
        // An IOException or RuntimeException from the open is logged and sent as a
        // "scan_exception" event, and returns before any handler is created.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            UbtTracker.getInstance().track(new CustomUbtEvent("open Driver error" + ioe.getMessage(), "scan_exception"));
            Log.e(LOG_TAG, "open Driver error", ioe);
            return;
        } catch (RuntimeException e) {
            UbtTracker.getInstance().track(new CustomUbtEvent("init camera error: " + e.getMessage(), "scan_exception"));
            Log.e(LOG_TAG, "init camera error!", e);
            return;
        }

        logTracker(ScanTracker.STAGE_DRIVER_OPENED);

        // An existing handler is reused; multi decode is chosen only here, when scanResultType is
        // 2.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            captureHandler.setMultiDecode(scanResultType == 2);
        }

        if (surfaceView != null) {

            Point screenResolution = CameraManager.get().getScreenResolution();

            // The SurfaceView is given exactly the screen resolution in pixels, for example 1080
            // by 2340.
            if (screenResolution != null) {
                LayoutParams params = new LayoutParams(screenResolution.x, screenResolution.y);
                surfaceView.setLayoutParams(params);
            }
        }
    }

    /**
     * Builds and prepares the player once; any exception during setup leaves beepPlayer null,
     * which playFeedback treats as no sound.
     */
    private void initBeep() {
        if (beepOn && beepPlayer == null) {
            // Makes the host activity's volume keys adjust the music stream the beep plays on.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(getBeepResId());
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            } catch (Exception e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Plays feedback first, then decides success by result type: 0 needs non-empty text; 1 needs
     * ScanResultBuilder to return a ScanResult, after which the preview stops and one dot marker
     * is drawn. Any other type reports failure. Both listeners get the raw text even on failure.
     */
    public void handleDecode(Result rawResult, long cost) {
        playFeedback();
        String resultText = rawResult.getText();
        boolean success = false;
        if (scanResultType == 0) {
            success = !TextUtils.isEmpty(resultText);
        } else if (scanResultType == 1) {
            ScanResult result = ScanResultBuilder
                    .toScanResult(rawResult, CameraManager.get().getScreenResolution());
            success = result != null;

            if (success) {
                trackStopPreview();
                drawSuccessPoints(Collections.singletonList(result));
            }
        }

        if (speedListener != null) {
            speedListener.onSpeedDetailReport(success ? OnScanCodeListener.RESULT_SUCCESS
                    : OnScanCodeListener.RESULT_FAILED, resultText, cost);
        }

        if (scanCodeListener != null) {
            scanCodeListener.onScanResult(success ? OnScanCodeListener.RESULT_SUCCESS
                    : OnScanCodeListener.RESULT_FAILED, resultText);
        }
    }

    /**
     * Converts each result in order. The first one that yields null marks the batch failed and
     * ends the loop, so codeList holds only the codes before it. For example, with three results
     * whose second fails, the listener gets RESULT_FAILED and one code. An empty array counts as
     * success with an empty list.
     */
    public void handleMultiDecode(Result[] rawResult, long cost) {
        playFeedback();

        boolean success = true;

        List<ScanResult> scanResults = new ArrayList<>();
        List<String> codeList = new ArrayList<>();
        for (Result result : rawResult) {
            ScanResult scanResult = ScanResultBuilder
                    .toScanResult(result, CameraManager.get().getScreenResolution());
            if (scanResult == null) {
                success = false;
                break;
            }
            scanResults.add(scanResult);
            codeList.add(scanResult.getText());
        }

        if (speedListener != null) {
            speedListener.onSpeedReport(success ? OnScanCodeListener.RESULT_SUCCESS
                    : OnScanCodeListener.RESULT_FAILED, cost);
        }

        if (scanCodeListener != null) {
            scanCodeListener.onMultiScanResult(success ? OnScanCodeListener.RESULT_SUCCESS
                    : OnScanCodeListener.RESULT_FAILED, codeList);
        }

        // Listeners are told before the preview is stopped and the markers are drawn.
        if (success) {
            trackStopPreview();
            drawSuccessPoints(scanResults);
        }
    }

    /**
     * Beeps only when beepOn is true and a prepared player exists; the completion listener rewinds
     * it, so each start plays from the beginning.
     */
    private void playFeedback() {
        if (beepOn && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateOn) {
            Vibrator vibrator = (Vibrator) getContext().getApplicationContext().
                    getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    /**
     * More than one result gets the arrow bitmap, one or zero the dot; each is drawn at
     * RESULT_BITMAP_WIDTH by RESULT_BITMAP_HEIGHT.
     */
    private void drawSuccessPoints(List<ScanResult> results) {
        Bitmap bitmap;
        if (results.size() > 1) {
            //多码
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_success_arrow);
        } else {
            //单码
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_success_dot);
        }

        viewfinderView.drawResultPoints(bitmap,
                RESULT_BITMAP_WIDTH, RESULT_BITMAP_HEIGHT, results);
    }

    /**
     * Marks the surface ready, then opens the camera if permission is held. Otherwise it shows a
     * non-cancelable explanation dialog whose buttons either report denial or start an
     * AndPermission runtime request.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {

        if (!surfaceReady) {
            surfaceReady = true;
        }

        boolean hasPermission = permissionChecker
                .hasPermission(getContext(), Manifest.permission.CAMERA);

        logTracker(ScanTracker.STAGE_SURFACE_CREATED,
                "permission", String.valueOf(hasPermission));

        if (!hasPermission) {
            // An earlier dialog still showing is dismissed before the field is replaced, so only
            // one is on screen.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.dialog_view_scan_code, null);

            permissionDialog = new AlertDialog.Builder(getContext()).create();
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
            // Shown before the window is configured, so setContentView replaces the content the
            // AlertDialog installs when it is first shown.
            permissionDialog.show();
            Window window = permissionDialog.getWindow();
            if (window != null) {
                window.setContentView(view);

                WindowManager.LayoutParams params = window
                        .getAttributes();
                if (params != null) {
                    params.dimAmount = 0.5f;
                    params.horizontalMargin = 0.0f;
                    Display display = window.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    // The dialog is the display width less 152 px, for example 1080 gives 928.
                    params.width = point.x - 152;
                    window.setAttributes(params);

                    window.getDecorView().setPadding(0, 0, 0, 0);
                    // These keep the dim visible and let the dialog take focus.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setBackgroundDrawable(null);
                }
            }

            Button cancelBtn = (Button) view.findViewById(R.id.cancelView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelBtn.setStateListAnimator(null);
            }
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    permissionDialog.dismiss();
                    if (cameraPermissionListener != null) {
                        cameraPermissionListener.onPermissionDenied();
                    }
                }
            });

            Button okBtn = (Button) view.findViewById(R.id.okView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                okBtn.setStateListAnimator(null);
            }
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    permissionDialog.dismiss();
                    // Set before the system prompt appears, so the resume that follows it does not
                    // also try to open the camera.
                    permissionRequested = true;
                    AndPermission.with(getContext())
                            .runtime().permission(Manifest.permission.CAMERA)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    logTracker(ScanTracker.STAGE_PERMISSION_ALLOWED);
                                    // Uses the holder passed to surfaceCreated, so the camera
                                    // opens on the surface that triggered the dialog.
                                    openCamera(holder);
                                    if (cameraPermissionListener != null) {
                                        cameraPermissionListener.onPermissionGranted();
                                    }
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    logTracker(ScanTracker.STAGE_PERMISSION_DENIED);
                                    if (cameraPermissionListener != null) {
                                        cameraPermissionListener.onPermissionDenied();
                                    }
                                }
                            })
                            .start();
                }
            });
        } else {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(LOG_TAG, "surfaceChanged");
    }

    /**
     * Only clears surfaceReady; the next onScanResume then waits for surfaceCreated instead of
     * opening the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logTracker(ScanTracker.STAGE_SURFACE_DESTROY);
        surfaceReady = false;
    }

    /**
     * Turns the torch on once when a reading is at or below lightThreshold; nothing here ever
     * turns it off. With threshold 10, a reading of 8 calls toggleLight(true) and a reading of 12
     * does nothing.
     */
    private SensorEventListener lightSensorListener = new SensorEventListener() {

        private boolean autoLightDone = false;

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                float value = event.values[0];
                if (!autoLightDone && value <= lightThreshold) {
                    toggleLight(true);
                    // Latches only if toggleLight actually set lightOn, so an attempt made before
                    // the camera opens is retried on the next reading.
                    if (lightOn) {
                        autoLightDone = true;
                    }
                }
            } catch (Exception e) {
                UbtTracker.getInstance()
                        .track(new CustomUbtEvent("onSensorChanged()" + e.getMessage(), "scan_exception"));
                Log.i(LOG_TAG, "auto light error ==> ", e);
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // do nothing now
        }
    };

    /**
     * Posted on the UI thread; without window focus it does nothing, and onWindowFocusChanged
     * schedules it again when focus returns.
     */
    private Runnable restartPreviewTask = new Runnable() {
        @Override
        public void run() {

            Log.i(LOG_TAG, "restartPreview 111");

            logTracker(ScanTracker.STAGE_PREVIEW,
                    "widowFocus", String.valueOf(hasWindowFocus()));

            if (hasWindowFocus()) {
                CameraManager.get().startPreview();
                restartPreview();
                Log.i(LOG_TAG, "restartPreview 222");
            }
        }
    };

    public boolean isLightOpen() {
        return lightOn;
    }

    public void toggleLight() {
        toggleLight(!lightOn);
    }

    /**
     * Needs an open camera, otherwise it returns with lightOn unchanged. Turning on sets torch
     * mode and calls startPreview again. An exception from the camera calls is logged and tracked
     * and leaves lightOn as it was.
     */
    @SuppressWarnings("WeakerAccess")
    public void toggleLight(boolean open) {
        try {
            Camera camera = CameraManager.get().getCamera();
            if (camera == null) {
                return;
            }
            if (open) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                // 开始预览
                camera.startPreview();
                logTracker(ScanTracker.STAGE_PREVIEW, "lightOn");

                if (toggleLightListener != null) {
                    toggleLightListener.onLightToggled(true);
                }
            } else {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                logTracker(ScanTracker.STAGE_SET_PARAM, "lightOff");
                if (toggleLightListener != null) {
                    toggleLightListener.onLightToggled(false);
                }
            }
            lightOn = open;

        } catch (Exception e) {
            UbtTracker.getInstance().track(new CustomUbtEvent("camera toggle light error:" + e.getMessage(), "scan_exception"));
            Log.e(LOG_TAG, "camera toggle light error", e);
        }
    }

    public void setCameraPermissionListener(CameraPermissionListener cameraPermissionListener) {
        this.cameraPermissionListener = cameraPermissionListener;
    }

    public void setSpeedListener(SpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    public void setOnPreviewReadyListener(OnPreviewReadyListener previewReadyListener) {
        this.previewReadyListener = previewReadyListener;
    }

    public void setResultClickListener(ViewfinderView.ResultClickListener listener) {
        viewfinderView.setResultClickListener(listener);
    }

    /**
     * Rewinds after each play so the prepared player can be started again.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Forwards to the preview-ready listener if one is set.
     */
    public final void onPreviewReady() {
        if (previewReadyListener != null) {
            previewReadyListener.onReady();
        }
    }
}
