package com.cytavel.bundlelibrary.web.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Images from the page (Base64 text) or from a content uri.
 */
public class BitmapUtils {

    public static Bitmap decode(String base64) {
        return Base64BitmapDecoder.decode(base64);
    }

    /** The image at the uri, or null when it cannot be read. */
    public static Bitmap decodeUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
