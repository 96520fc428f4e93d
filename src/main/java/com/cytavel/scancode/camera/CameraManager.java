package com.cytavel.scancode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the scan view: opens the back camera on the preview surface (portrait, turned
 * by 90 degrees), starts and stops the preview and hands single preview frames to the decoder,
 * at most one per {@link #setInterval interval}.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point screenResolution;
    private Point previewResolution;
    private long interval;
    private long lastFrameTime;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Least time in ms between two frames handed to the decoder. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenResolution = new Point(dm.widthPixels, dm.heightPixels);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewResolution = size == null ? new Point(screenResolution.y, screenResolution.x)
                    : new Point(size.width, size.height);
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to {@code handler} as message {@code what} (arg1 width, arg2
     * height, obj the NV21 bytes), no sooner than the interval after the last one.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                long wait = Math.max(0L, lastFrameTime + interval - SystemClock.uptimeMillis());
                lastFrameTime = SystemClock.uptimeMillis() + wait;
                Message message = handler.obtainMessage(what, previewResolution.x, previewResolution.y, data);
                handler.sendMessageDelayed(message, wait);
            }
        });
    }

    public synchronized void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // focus is best effort
            }
        }
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getPreviewResolution() {
        return previewResolution;
    }

    public Camera getCamera() {
        return camera;
    }
}
