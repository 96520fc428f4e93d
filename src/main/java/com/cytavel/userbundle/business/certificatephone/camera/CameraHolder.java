package com.cytavel.userbundle.business.certificatephone.camera;

import android.hardware.Camera;

/**
 * The back camera the ID-card camera page uses: opened once by its preview, shared with the page
 * that takes the frame, and released when the preview goes.
 */
@SuppressWarnings("deprecation")
public final class CameraHolder {

    private static Camera camera;

    private CameraHolder() {
    }

    /** The open back camera, opened on first use; null if the device has none or it is busy. */
    public static synchronized Camera getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        return camera;
    }

    public static synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
