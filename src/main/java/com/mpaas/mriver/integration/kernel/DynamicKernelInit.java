/*
 * Registers a local broadcast receiver for the UC kernel init-finish action and installs a
 * WebKernelDynamicProxy whose availability check reads the shared MRUCService.ucReady flag. The
 * receiver sets that flag from the broadcast's result extra, so isKernelAvailable reports what the
 * latest finish broadcast delivered.
 */
package com.mpaas.mriver.integration.kernel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

public class DynamicKernelInit {
    private static final String TAG = "DynamicKernelInit";

    public static void init() {
        // 监听UC内核初始化完成
        IntentFilter ucIntentFilter = new IntentFilter();
        ucIntentFilter.addAction("h5_action_uc_init_finish");
        // Each call registers a new receiver instance and replaces the proxy, so calling init
        // twice leaves two receivers registered.
        LocalBroadcastManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext()).registerReceiver(new UCBroadCardReceiver(), ucIntentFilter);
        RVProxy.set(WebKernelDynamicProxy.class, new WebKernelDynamicProxy() {
            @Override
            public boolean isKernelAvailable() {
                RVLogger.d(TAG, "isKernelAvailable: " + MRUCService.ucReady);
                return MRUCService.ucReady;
            }
        });
    }

    public static class UCBroadCardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("h5_action_uc_init_finish".equals(intent.getAction())) {
                // A broadcast without the result extra sets the flag to false.
                MRUCService.ucReady = intent.getBooleanExtra("result", false);
            }
        }
    }
}
