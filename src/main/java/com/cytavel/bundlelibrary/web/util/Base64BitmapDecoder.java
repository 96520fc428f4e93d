package com.cytavel.bundlelibrary.web.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Images the page hands over as Base64 text, with or without a "data:image/...;base64," prefix.
 */
public class Base64BitmapDecoder {

    public static Bitmap decode(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(',');
        String data = base64.startsWith("data:") && comma > 0 ? base64.substring(comma + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
