// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.appcenter.res;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads the container's raw resources. */
public final class H5ResourceManager {
    private H5ResourceManager() {
    }

    /** The raw resource as UTF-8 text, or null when it cannot be read. */
    public static String readRawFromResource(int id, Resources resources) {
        try (InputStream in = resources.openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }
}
