// Stands in for the object-storage SDK (com.aliyun.dpa:oss-android-sdk, not served by any registry).
package com.alibaba.sdk.android.oss.common.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a file, Base64 (for the Content-MD5 header) or hex (as an eTag). */
public class BinaryUtil {
    public static String calculateBase64Md5(String filePath) throws IOException {
        return Base64.encodeToString(md5(filePath), Base64.NO_WRAP);
    }

    public static String calculateMd5Str(String filePath) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(filePath)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] md5(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
