/*
 * Builds a share image by placing a QR code over a downloaded background. After setCallback,
 * loadAndCompose asks Glide for the background bitmap; when it arrives, an RxJava task on the IO
 * scheduler decodes the app logo, has ImageUtils build the QR code with it, and draws the code
 * onto a copy of the background through overlayQrCode. The result reaches ImageCallback on the
 * main thread, and Glide's target is cleared once the task completes or fails.
 */
package com.cytavel.bundlelibrary.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.share.base.model.entity.QrShareImageInfo;
import com.cytavel.bundlelibrary.util.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class QrImageComposer {

    private Context context;
    private QrShareImageInfo info;
    private ImageCallback callback;

    public QrImageComposer(Context context, QrShareImageInfo info) {
        this.context = context;
        this.info = info;
    }

    /**
     * Call before loadAndCompose: the success and failure paths call the callback without a null
     * check.
     */
    public QrImageComposer setCallback(ImageCallback callback) {
        this.callback = callback;
        return this;
    }

    public void loadAndCompose() {
        final RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap()
                .load(info.getBgImgUrl());

        RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, final Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Composing runs off the main thread; returning true below tells Glide this
                // listener handled the resource, so the target itself receives nothing.
                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        Bitmap avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share_applogo);
                        Bitmap qrCode = ImageUtils.composeQrCode(info.getQrCode(), info.getQrCodeWidth(), avatar);
                        emitter.onNext(overlayQrCode(resource, qrCode, info.getQrBitmapLeft(), info.getQrBitmapTop()));
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Bitmap>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                callback.onImageReady(bitmap);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Clearing the target lets Glide release the background bitmap;
                                // the composed image is a separate bitmap and stays valid.
                                Glide.with(context.getApplicationContext()).clear(target);
                                // Throwables that are not Exceptions reach the callback as null.
                                if (e instanceof Exception) {
                                    callback.onImageError((Exception) e);
                                } else {
                                    callback.onImageError(null);
                                }
                            }

                            @Override
                            public void onComplete() {
                                Glide.with(context.getApplicationContext()).clear(target);
                            }
                        });

                return true;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Load failures are reported to the callback and also passed to Glide's default
                // handling.
                callback.onImageError(e);
                return false;
            }
        };

        // Both sizes must be nonzero to be requested; otherwise Integer.MIN_VALUE, which is
        // Glide's Target.SIZE_ORIGINAL, keeps the source size.
        int width = info.getBgWidth();
        int height = info.getBgHeight();
        if (width != 0 && height != 0) {
            builder.listener(listener).submit(width, height);
        } else {
            // 使用原图尺寸
            builder.listener(listener).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    /**
     * Draws bitmap1 at the origin of a new ARGB_8888 bitmap of the same size and bitmap2 on top of
     * it; a null bitmap1 returns null, while bitmap2 must not be null.
     */
    private static Bitmap overlayQrCode(Bitmap bitmap1, Bitmap bitmap2, int left, int top) {
        if (bitmap1 == null) {
            return null;
        }
        int bitmap1Width = bitmap1.getWidth();
        int bitmap1Height = bitmap1.getHeight();
        int bitmap2Width = bitmap2.getWidth();
        int bitmap2Height = bitmap2.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(bitmap1Width, bitmap1Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        // A left or top of 0 or less centres that axis: a 750x1334 background and a 200-pixel code
        // give (750-200)/2 = 275 and (1334-200)/2 = 567; a code larger than the background gets a
        // negative offset and is cropped.
        int qrLeft = left <= 0 ? (bitmap1Width - bitmap2Width) / 2 : left;
        int qrTop = top <= 0 ? (bitmap1Height - bitmap2Height) / 2 : top;
        canvas.drawBitmap(bitmap2, qrLeft, qrTop, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * onImageError receives the GlideException passed on a failed download, the composing task's
     * exception, or null.
     */
    public interface ImageCallback {
        void onImageReady(Bitmap bitmap);

        void onImageError(Exception e);
    }
}
