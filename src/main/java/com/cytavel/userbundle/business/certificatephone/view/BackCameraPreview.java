package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytavel.userbundle.business.certificatephone.camera.CameraHolder;

/**
 * The back camera's preview on the ID-card camera page: shown on the surface while the page is
 * started, focused on tap, stopped and released with the page.
 */
@SuppressWarnings("deprecation")
public class BackCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private boolean surfaceReady;

    public BackCameraPreview(Context context) {
        this(context, null);
    }

    public BackCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCallback();
    }

    /** Listens to the surface again (after the page let it go), so the preview follows it. */
    public void addCallback() {
        getHolder().removeCallback(this);
        getHolder().addCallback(this);
    }

    public void startPreview() {
        Camera camera = CameraHolder.getCamera();
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            // the camera went away; the page shows no preview
        }
    }

    public void focus() {
        Camera camera = CameraHolder.getCamera();
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            // focusing is refused while the preview is stopped
        }
    }

    public void onStart() {
        addCallback();
        startPreview();
    }

    public void onStop() {
        Camera camera = CameraHolder.getCamera();
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        getHolder().removeCallback(this);
        CameraHolder.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        onStop();
    }
}
