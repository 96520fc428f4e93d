/*
 * Singleton flag telling whether a payment is in progress; callers set it directly, and
 * scheduleReset clears it on the main thread after 3000 ms.
 */
package com.cytavel.allpay.paycomponent;

import android.os.Handler;
import android.os.Looper;

/**
 * 记录当前是否处于支付中状态的单例
 */
public class PayStateManager {

    public static final long SHORT_DELAY_MS = 400;

    public static PayStateManager getInstance(){
        return PayStateManager.InstanceHolder.INSTANCE;
    }

    public boolean getPaying() {
        return isPaying;
    }

    public void setPaying(boolean paying) {
        this.isPaying = paying;
    }

    private PayStateManager(){};

    private boolean isPaying = false;

    public void scheduleReset(){
        Handler handler = new Handler(Looper.getMainLooper());
        // The reset fires 3000 ms later even if setPaying(true) was called again in between, so
        // that newer value is overwritten.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PayStateManager.getInstance().setPaying(false);
            }
        }, 3000L);
    }

    /**
     * Loaded on the first getInstance call, so INSTANCE is built once and lazily.
     */
    private static class InstanceHolder {
        private static final PayStateManager INSTANCE = new PayStateManager();
    }

}
