// Stand-in for com.mpaas.mriver.base.util.H5ImageUtil of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.utils.ImageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an image (http(s) or base64 data) off the main thread and hands it over on the main thread. */
public final class H5ImageUtil {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private H5ImageUtil() {
    }

    public static void loadImage(final String url, String appId, final H5ImageListener listener) {
        if (url == null || listener == null) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImage(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return ImageUtil.base64ToBitmap(url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A path or URL whose extension names an image format. */
    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(java.util.Locale.ROOT);
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    /** The image type of "data:image/TYPE;base64,..." data ("jpeg" as "jpg"); "png" when it names none. */
    public static String getExtensionFromBase64(String data) {
        if (data != null && data.startsWith("data:image/")) {
            int end = data.indexOf(';');
            if (end > 11) {
                String type = data.substring(11, end);
                return "jpeg".equalsIgnoreCase(type) ? "jpg" : type;
            }
        }
        return "png";
    }

    public static Bitmap base64ToBitmap(String data) {
        return ImageUtil.base64ToBitmap(data);
    }

    /** Writes the bitmap to the file at full quality. */
    public static boolean writeImage(Bitmap bitmap, Bitmap.CompressFormat format, String path) throws IOException {
        if (bitmap == null || path == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        }
    }
}
