package com.cytavel.bundlelibrary.web.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new images and reports those whose path names a screenshot.
 */
public class ScreenshotContentObserver extends ContentObserver {

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    private static final String KEYWORD = "screenshot";

    private final Context context;
    private final ScreenshotListener listener;
    private String lastPath;

    public ScreenshotContentObserver(Context context, ScreenshotListener listener) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void register() {
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public void startObserve() {
        register();
    }

    public void stopObserve() {
        unregister();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String path = latestImagePath();
        if (path == null || path.equals(lastPath)) {
            return;
        }
        if (path.toLowerCase(Locale.ROOT).contains(KEYWORD)) {
            lastPath = path;
            if (listener != null) {
                listener.onScreenshot(path);
            }
        }
    }

    private String latestImagePath() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
