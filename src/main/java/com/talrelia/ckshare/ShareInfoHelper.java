/*
 * Turns the image sources a ShareInfo may carry into a Bitmap, a thumbnail or compressed bytes,
 * and prepares a ShareInfo for Parcelable transfer. The Observable and synchronous loaders try the
 * sources in a fixed order and take the first one present: an in-memory bitmap, a resource id
 * other than -1, a Base64 string, then a path or URL that Glide can load. The callback loader
 * skips the in-memory bitmap and decodes a local path directly before it falls back to Glide. The
 * thumb variants map the single bitmap from loadBitmapFromShareInfo through cropping and resizing
 * toward a byte limit. getGlideCanHandleUri chooses the path or URL for every Glide call.
 */
package com.talrelia.ckshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.talrelia.ckshare.exception.NotFoundLegalImageFiled;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 分享信息辅助类
 */
public class ShareInfoHelper {

    /**
     * Reports a thumbnail of about 150x150 to imageLoadListener from a new Thread, so onLoad and
     * onFailed are not called on the caller's thread. A null shareInfo fails at once on the
     * caller's thread. Any exception from decoding or from the Glide request is caught and
     * reported through onFailed.
     */
    public static void loadThumbBitmapFromShareInfo(final Context context, final ShareInfo shareInfo, final ImageConversion.ImageLoadListener imageLoadListener) {
        if (shareInfo == null) {
            imageLoadListener.onFailed();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int imageResId = shareInfo.getImageResId();
                    if (imageResId != -1) {
                        Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
                        // extractThumbnail scales and centre-crops to exactly 150x150.
                        // OPTIONS_RECYCLE_INPUT recycles originBitmap, so originBitmap must not be
                        // used after this call.
                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(originBitmap, 150, 150, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoad(bitmap);
                        }
                        return;
                    }
                    String imageBase64 = shareInfo.getImageBase64();
                    if (!TextUtils.isEmpty(imageBase64)) {
                        // Base64 images are passed on at their decoded size, with no 150x150
                        // limit.
                        Bitmap bitmap = ImageConversion.base64ToBitmap(imageBase64);
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoad(bitmap);
                        }
                        return;
                    }
                    String imagePath = shareInfo.getImagePath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        // The local path is tried before Glide, so it is decoded here with a
                        // 150x150 target. getGlideCanHandleUri would otherwise return this same
                        // path first.
                        Bitmap bitmap = ImageConversion.bitmapForPath(imagePath, 150, 150);
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoad(bitmap);
                        }
                        return;
                    }

                    String glideCanHandleUri = getGlideCanHandleUri(shareInfo);
                    if (!TextUtils.isEmpty(glideCanHandleUri)) {
                        // submit(...).get() blocks until Glide finishes, which is why the whole
                        // chain runs on its own thread.
                        Bitmap bitmap = Glide.with(context).asBitmap().load(glideCanHandleUri).submit(150, 150).get();
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoad(bitmap);
                        }
                        return;
                    }
                    imageLoadListener.onFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    imageLoadListener.onFailed();
                }
            }
        }).start();
    }

    /**
     * Blocking counterpart of loadBitmapFromShareInfo with the same source order, so call it off
     * the main thread. When no source is set, a null URI is passed to Glide rather than reported
     * as a missing image.
     */
    public static Bitmap syncLoadBitmapFromShareInfo(final Context context, final ShareInfo shareInfo) throws Exception {
        if (shareInfo.getShareImageBtmp() != null) {
            return shareInfo.getShareImageBtmp();
        }
        int imageResId = shareInfo.getImageResId();
        if (imageResId != -1) {
            return BitmapFactory.decodeResource(context.getResources(), imageResId);
        }

        String imageBase64 = shareInfo.getImageBase64();
        if (!TextUtils.isEmpty(imageBase64)) {
            return ImageConversion.base64ToBitmap(imageBase64);
        }
        String glideCanHandleUri = getGlideCanHandleUri(shareInfo);
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is loaded at its full
        // size.
        return Glide.with(context).asBitmap().load(glideCanHandleUri).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
    }

    /**
     * Emits one bitmap and completes, or emits NotFoundLegalImageFiled when no source is present.
     * The work is deferred until subscription and runs on Schedulers.io(). A later subscribeOn
     * from callers does not move it, because the subscribeOn closest to the source takes effect.
     */
    public static Observable<Bitmap> loadBitmapFromShareInfo(final Context context, final ShareInfo shareInfo) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                if (shareInfo.getShareImageBtmp() != null) {
                    e.onNext(shareInfo.getShareImageBtmp());
                    e.onComplete();
                    return;
                }
                int imageResId = shareInfo.getImageResId();
                if (imageResId != -1) {
                    e.onNext(BitmapFactory.decodeResource(context.getResources(), imageResId));
                    e.onComplete();
                    return;
                }

                String imageBase64 = shareInfo.getImageBase64();
                if (!TextUtils.isEmpty(imageBase64)) {
                    e.onNext(ImageConversion.base64ToBitmap(imageBase64));
                    e.onComplete();
                    return;
                }
                String glideCanHandleUri = getGlideCanHandleUri(shareInfo);
                if (!TextUtils.isEmpty(glideCanHandleUri)) {
                    // The blocking get() runs on an io thread here and loads at full size, as in
                    // the sync loader.
                    Bitmap bitmap = Glide.with(context).asBitmap().load(glideCanHandleUri).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    e.onNext(bitmap);
                    e.onComplete();
                } else {
                    // The message is a fixed string. Once onError has ended the stream, the
                    // emitter ignores the onComplete that follows.
                    e.onError(new NotFoundLegalImageFiled("\u672a\u627e\u5230\u5408\u6cd5\u7684\u56fe\u7247\u7c7b\u578b\u5b57\u6bb5"));
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 从ShareInfo中获取缩略图
     *
     * @param context         上下文
     * @param shareInfo       分享信息
     * @param thumbReserveLen 缩略图的宽度(假如原始图片为300*300,转换后需要宽为150,则这传入150)
     * @param padding         缩略图的高度,传入-1时按宽度等比缩放
     * @param maxBytes        图片的最大字节数
     */
    public static Observable<Bitmap> loadThumbFromShareInfo(final Context context, final ShareInfo shareInfo, final int thumbReserveLen, final int padding, final long maxBytes) {
        // The crop below runs only when maxBytes is not -1 and the bitmap is larger.
        // When maxBytes is not -1, getZoomBitmaps then rescales toward maxBytes, even when the
        // bitmap is already smaller.
        return ShareInfoHelper.loadBitmapFromShareInfo(context, shareInfo).map(new Function<Bitmap, Bitmap>() {
            @Override
            public Bitmap apply(Bitmap bitmap) throws Exception {
                if (bitmap == null) {
                    return null;
                }

                if (maxBytes != -1 && BitmapUtil.getBitmapSize(bitmap) > maxBytes) {
                    // Both sizes positive gives an exact thumbReserveLen x padding centre crop
                    // that ignores the aspect ratio. With thumbReserveLen -1, as QQShareCore
                    // passes, neither branch applies and only getZoomBitmaps resizes.
                    if (thumbReserveLen > 0 && padding > 0) {
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbReserveLen, padding);
                    } else if (thumbReserveLen > 0 && padding == -1) {
                        float heightPercent = bitmap.getHeight() / (float) (bitmap.getWidth()); //按照宽进行等比缩放
                        // Example: a 1000x500 bitmap with thumbReserveLen 200 gives heightPercent
                        // 0.5 and paddingDest 100, so the result is 200x100.
                        int paddingDest = (int) (thumbReserveLen * heightPercent);
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbReserveLen, paddingDest);
                    }
                }
                if (maxBytes != -1) {
                    bitmap = getZoomBitmaps(bitmap, maxBytes);
                }
                return bitmap;
            }
        });
    }

    /**
     * Byte-array form of loadThumbFromShareInfo. When the bitmap is over maxBytes and
     * thumbReserveLen is positive, it is first cropped to that width, keeping the aspect ratio,
     * and BitmapUtil.compressBitmapToByteArray then produces the bytes. The padding argument is
     * not read.
     */
    public static Observable<byte[]> loadThumbByteFromShareInfo(final Context context, final ShareInfo shareInfo, final int thumbReserveLen, final int padding, final long maxBytes) {
        return ShareInfoHelper.loadBitmapFromShareInfo(context, shareInfo).map(new Function<Bitmap, byte[]>() {
            @Override
            public byte[] apply(Bitmap bitmap) throws Exception {
                if (bitmap == null) {
                    return null;
                }
                byte[] imageData = new byte[0];
                if (maxBytes != -1 && BitmapUtil.getBitmapSize(bitmap) > maxBytes) {
                    if (thumbReserveLen > 0) { //按照宽进行等比缩放
                        float heightPercent = bitmap.getHeight() / (float) (bitmap.getWidth());
                        // Example: an 800x600 bitmap with thumbReserveLen 200 gives heightPercent
                        // 0.75 and a 200x150 crop.
                        int paddingDest = (int) (thumbReserveLen * heightPercent);
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbReserveLen, paddingDest);
                    }
                }
                if (BitmapUtil.getBitmapSize(bitmap) > maxBytes) {
                    imageData = BitmapUtil.compressBitmapToByteArray(bitmap, maxBytes);
                }
                return imageData;
            }
        });
    }

    /**
     * 等比缩放
     */
    private static Bitmap getZoomBitmaps(Bitmap bitmap, double kbDest) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Pixel size grows with the square of each side, so dividing both sides by the square root
        // of the size ratio aims the result at kbDest. Example: size 400000 with kbDest 100000
        // gives percent 4 and root 2, so 1000x800 becomes 500x400.
        double percent = BitmapUtil.getBitmapSize(bitmap) / kbDest;
        double percentRealed = Math.sqrt(percent);
        bitmap = BitmapUtil.scaleImageTo(bitmap, (int) (width / percentRealed), (int) (height / percentRealed));//压缩百分比
        return bitmap;
    }

    /**
     * 压缩图片支持边界大小
     */
    private static Bitmap imageCompressL(double kbDest, Bitmap bitmap) {
        kbDest = kbDest * 1000;
        // standard is the side of a square holding kbDest*1000 pixels. For example, kbDest 40
        // gives 40000 and a side of 200.
        double standard = Math.sqrt(kbDest);
        if (bitmap.getWidth() > standard || bitmap.getHeight() > standard) {
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleX = (float) (standard / width);
            float scaleY = (float) (standard / height);
            // The larger factor is the one that shrinks less, so one side ends at standard and the
            // other may stay above it. Example: 400x800 with standard 200 gives factors 0.5 and
            // 0.25; 0.5 is picked and the result is 200x400.
            float scale = Math.max(scaleX, scaleY);
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * 获取可以在Glide中可以使用的图片uri地址
     */
    private static String getGlideCanHandleUri(ShareInfo shareInfo) {
        // The priority is local path, then share image URL, then image URL. Null is returned when
        // all three are empty, and the callback and Observable loaders check for that with
        // TextUtils.isEmpty.
        if (!TextUtils.isEmpty(shareInfo.getImagePath())) {
            return shareInfo.getImagePath();
        }
        if (!TextUtils.isEmpty(shareInfo.getShareImageUrl())) {
            return shareInfo.getShareImageUrl();
        }
        if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
            return shareInfo.getImageUrl();
        }
        return null;
    }

    /**
     * 移除或转存过大的字段,以便通过Parcelable传递
     */
    public static ShareInfo convertBigSizeFieldForParcelable(Context context, ShareInfo shareInfo) {
        // All setters below act on the object returned by shadowClone, and that object is what
        // this method returns.
        ShareInfo clone = shareInfo.shadowClone();
        String imageBase64 = clone.getImageBase64();
        // 4 * 1024 * 10 is 40960 bytes. A longer Base64 string is dropped. When no path exists
        // yet, the string is first decoded and saved as a temp JPEG whose path takes its place; if
        // saving fails, that path is null.
        if (imageBase64 != null && imageBase64.getBytes().length > 4 * 1024 * 10) { //超过40Kb时转存到本地拼装路径进行传递
            clone.setImageBase64(null);
            if (TextUtils.isEmpty(clone.getImagePath())) {
                String imagePath = ShareUtils.saveTempShareBitmap(context, ImageConversion.base64ToBitmap(imageBase64));
                clone.setImagePath(imagePath);
            }
        }

        // An in-memory bitmap over the same 40960-byte limit is dropped, and the loaders then fall
        // back to the remaining sources.
        if (clone.getShareImageBtmp() != null && clone.getShareImageBtmp().getByteCount() > 4 * 1024 * 10) { //超过40Kb时移除
            clone.setShareImageBtmp(null);
        }

        if (clone.getBitmapEntity() != null && clone.getBitmapEntity().getByteCount() > 4 * 1024 * 10) { //超过40Kb时移除
            clone.setShareImageBtmp(null);
        }
        return clone;
    }
}
