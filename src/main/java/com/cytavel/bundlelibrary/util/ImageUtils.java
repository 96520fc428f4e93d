package com.cytavel.bundlelibrary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes for share posters.
 */
public class ImageUtils {

    /**
     * The content as a square QR code of the given width, with the icon (if any) in the middle at
     * a fifth of the width; null for empty content.
     */
    public static Bitmap composeQrCode(String content, int width, Bitmap icon) {
        if (TextUtils.isEmpty(content) || width <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[width * width];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        qr.setPixels(pixels, 0, width, 0, 0, width, width);
        if (icon != null) {
            int size = width / 5;
            int left = (width - size) / 2;
            new Canvas(qr).drawBitmap(icon, null, new Rect(left, left, left + size, left + size), null);
        }
        return qr;
    }
}
