// Stand-in for com.alibaba.ariver.app.api.PermissionUtil of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.alibaba.ariver.app.api.permission.IPermissionRequestCallback;
import com.alibaba.ariver.app.api.permission.RVNativePermissionRequestProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions from a container activity; the activity hands the answer to
 * {@link RVNativePermissionRequestProxy}, whose default ({@link ResultDispatcher}) passes it to the
 * callback kept under the request's code.
 */
public final class PermissionUtil {
    private static final Map<Integer, IPermissionRequestCallback> sCallbacks = new HashMap<>();
    private static int sNextCode = 0x4000;

    private PermissionUtil() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, IPermissionRequestCallback callback) {
        int code;
        synchronized (sCallbacks) {
            code = sNextCode++;
            if (callback != null) {
                sCallbacks.put(code, callback);
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    /** The engine's default answer proxy: the callback of the request's code, once. */
    public static final class ResultDispatcher implements RVNativePermissionRequestProxy {
        @Override
        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            IPermissionRequestCallback callback;
            synchronized (sCallbacks) {
                callback = sCallbacks.remove(requestCode);
            }
            if (callback != null) {
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }
}
