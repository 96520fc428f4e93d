package com.cytavel.bundlelibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Images as Base64 text for upload: JPEG, quality lowered until it fits the size (KB).
 */
public class ByteStrings {

    private static final int MIN_QUALITY = 10;

    /**
     * The image at filePath as Base64 JPEG of at most sizeKb KB (or the smallest quality reached);
     * an unreadable file gives "".
     */
    public static String compressImage(String filePath, int sizeKb) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (sizeKb > 0 && out.size() / 1024 > sizeKb && quality > MIN_QUALITY) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** As compressImage, but an unreadable file is an IOException. */
    public static String compressToString(String filePath, int sizeKb) throws IOException {
        String result = compressImage(filePath, sizeKb);
        if (result.isEmpty()) {
            throw new IOException("cannot read image " + filePath);
        }
        return result;
    }

    /** Base64 (no line breaks) of len bytes of data from offset. */
    public static String toBase64(byte[] data, int offset, int len) {
        return Base64.encodeToString(data, offset, len, Base64.NO_WRAP);
    }

    /** The same Base64 text as toBase64. */
    public static String encode(byte[] data, int offset, int len) {
        return toBase64(data, offset, len);
    }

    /** length bytes from offset as lower-case hex, two digits a byte. */
    public static String toHex(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16)).append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return sb.toString();
    }
}
