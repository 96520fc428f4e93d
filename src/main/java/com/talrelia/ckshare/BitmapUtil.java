/*
 * Bitmap helpers: encode to PNG or JPEG bytes, decode bytes, save to a file, scale, measure memory
 * use and decode image files at reduced size. getSmallBitmap decodes a file in two passes, reading
 * the size first and then decoding downsampled via calculateInSampleSize. The compress methods cut
 * JPEG quality in steps until the output fits a byte limit or the lowest quality is reached.
 * compressBitmapToTargetBytes chains compressBitmapToByteArray and byteToBitmap, and it recycles
 * the input when it compresses.
 */
package com.talrelia.ckshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    private static final String TAG = "CkShareBitmapUtil";

    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        return bStream.toByteArray();
    }

    public static Bitmap byteToBitmap(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0)
            return null;
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }


    /**
     * Returns false when the bitmap is null, when compress reports failure, or on an exception;
     * the stream is closed in finally either way.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null)
            return false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, new File(path));
    }


    /**
     * Example: a 200x100 bitmap scaled to 100x100 gives factors 0.5 and 1.0, so the width halves
     * and the height stays the same.
     */
    public static Bitmap scaleImageTo(Bitmap bitmap, int newWidth, int newHeight) {
        float scaleWidth = ((float) newWidth) / bitmap.getWidth();
        float scaleHeight = ((float) newHeight) / bitmap.getHeight();
        return scaleImage(bitmap, scaleWidth, scaleHeight);
    }

    public static Bitmap scaleImage(Bitmap bitmap, float scaleWidth, float scaleHeight) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // Chooses the size query by API level; all three return the bitmap's memory size in bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    // API 19
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {//API 12
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();                //earlier version
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 4000x3000 image with a 1000x1000 target gives ratioH 3.0 and ratioW 4.0, so
        // the sample size is 3.
        if (height > reqHeight || width > reqWidth) {
            final float ratioH = (float) height / (float) reqHeight;
            final float ratioW = (float) width / (float) reqWidth;
            // 取长宽比例中较小的值
            inSampleSize = (int) Math.min(ratioH, ratioW);
        }
        // Needed when only one side is over its target. Example: 500 high by 2000 wide against
        // 1000x1000 gives min(0.5, 2.0), which truncates to 0 and is raised to 1.
        inSampleSize = Math.max(1, inSampleSize);
        return inSampleSize;
    }

    public static Bitmap getSmallBitmap(String filePath, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public byte[] compressBitmapToBytes(String templateFile, int width, int height, int quality) {
        Bitmap bmp = BitmapUtil.getSmallBitmap(templateFile, width, height);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] compressedBitmap = baos.toByteArray();
        // The downsampled bitmap is recycled after encoding; only the JPEG bytes are kept.
        bmp.recycle();
        Log.i(TAG, "Bitmap compressed success, size: " + compressedBitmap.length);
        return compressedBitmap;
    }

    public byte[] compressBitmapSmallTo(String templateFile, int width, int height, int maxBytes) {
        int quality = 100;
        byte[] bytes = compressBitmapToBytes(templateFile, width, height, quality);
        // Quality halves each pass: 100, 50, 25, 12, 6, 3, 1, 0. The loop stops at 0 even if the
        // bytes still exceed maxBytes.
        while (bytes.length > maxBytes && quality > 0) {
            quality /= 2;
            bytes = compressBitmapToBytes(templateFile, width, height, quality);
        }
        return bytes;
    }



    //逐步降低JPEG质量，直到不超过size字节
    public static byte[] compressBitmapToByteArray(Bitmap image, long size) {
        if (null == image)
            return new byte[0];

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Qualities tried are 100, then 100 again, 90, 80 and down to 20; the loop breaks once
        // options reaches 10. The result can still exceed size.
        while (baos.toByteArray().length > size) {
            if (options == 10) {
                break;
            }
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        try {
            // The input bitmap is recycled, so callers must not use it after this call.
            image.recycle();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    public static Bitmap compressBitmapToTargetBytes(Bitmap image, long size) {
        // Compares the bitmap's memory size, not its encoded size. Under the limit, the same
        // bitmap is returned unchanged. Otherwise a new bitmap is decoded from the compressed
        // JPEG, and the input has been recycled.
        if (image.getByteCount() < size) {
            return image;
        } else {
            return byteToBitmap(compressBitmapToByteArray(image, size));
        }
    }

}
