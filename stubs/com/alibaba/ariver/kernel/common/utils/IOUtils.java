// Stand-in for com.alibaba.ariver.kernel.common.utils.IOUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static byte[] getBuf(int size) {
        return new byte[size];
    }

    public static void returnBuf(byte[] buf) {
    }

    /** The stream's bytes (what could be read before a read failure; null for no stream). */
    public static byte[] readToByte(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            RVLogger.w("IOUtils", "read failed", e);
        }
        return out.toByteArray();
    }

    /** An asset's text (UTF-8), or null when it cannot be read. */
    public static String readAsset(Resources resources, String name) {
        if (resources == null) {
            return null;
        }
        try (InputStream in = resources.getAssets().open(name)) {
            return new String(readToByte(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
