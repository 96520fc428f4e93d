/*
 * Small Android helpers for the share flow: a toast and a debug-only toast gated by
 * CkShareConfig.debug, saving and clearing temporary share images in a ck_share folder under the
 * external cache directory, and tinting the status bar. saveTempShareBitmap writes the files that
 * clearTempShareImages later deletes.
 */
package com.talrelia.ckshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

public class ShareUtils {
    /**
     * 调试Debug信息
     */
    public static void showDebugMsg(Context context, String message) {
        if (CkShareConfig.debug) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }


    public static void showMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * 保存临时分享文件
     *
     * @return 保存成功时返回文件路径,否则返回null
     */
    public static String saveTempShareBitmap(Context context, Bitmap shareBitmap) {
        try {
            File dir = new File(context.getExternalCacheDir(), "ck_share");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Each file is named by a millisecond timestamp. Two saves in the same millisecond
            // produce the same name, and the older file is deleted so the new bitmap replaces it.
            File shareFile = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
            if (shareFile.exists()) {
                shareFile.delete();
            }

            if (BitmapUtil.saveBitmap(shareBitmap, shareFile)) {
                return shareFile.getAbsolutePath();
            }
        } catch (Exception e) {
            //ignore
        }
        // Any exception, or a false result from saveBitmap, yields null, so callers must handle a
        // null path.
        return null;
    }

    /**
     * 清除Temp图片缓存
     */
    public static void clearTempShareImages(Context context) {
        try {
            File dir = new File(context.getExternalCacheDir(), "ck_share");
            // listFiles returns null when the folder is missing or cannot be listed, hence the
            // check.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            // deleteOnExit only queues the folder for deletion when the JVM exits; the files above
            // are deleted right away.
            dir.deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置android5.0(API 21) 以上的状态栏颜色
     */
    public static void tintStatusBar(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // 取消半透明状态栏,由窗口绘制状态栏背景
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take
                // effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Below API 23 the icons cannot be switched to dark, so the bar is painted black
                // instead of white.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The light status bar flag needs API 23 and draws dark icons; here the bar
                    // colour is set to white.
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                //设置 状态栏颜色
                window.setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Color.WHITE : Color.BLACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
