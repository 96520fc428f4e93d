package com.cytavel.ui.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Android 7.1（API 25）上 Toast 的窗口 token 失效时，系统会在显示时抛出
 * WindowManager.BadTokenException 使应用崩溃。applyTo 给 Toast 内部 TN 的 Handler 包一层，
 * 吞掉这个异常；其他版本不做处理。
 */
public class ToastCompat {

    public static void applyTo(Toast toast) {
        if (toast == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tn);
            if (!(handler instanceof SafeHandler)) {
                handlerField.set(tn, new SafeHandler(handler));
            }
        } catch (Exception ignored) {
            // the fields differ on this ROM: leave the toast as it is
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
                // the window is already gone: drop this toast
            }
        }
    }
}
