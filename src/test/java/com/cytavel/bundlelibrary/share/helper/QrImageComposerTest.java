package com.cytavel.bundlelibrary.share.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cytavel.bundlelibrary.share.base.model.entity.QrShareImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A QR poster: the background image is loaded and the share link's QR code is drawn over it. */
@RunWith(RobolectricTestRunner.class)
public class QrImageComposerTest {

    @Test
    public void drawsTheQrCodeOverTheBackground() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File background = new File(activity.getCacheDir(), "poster-bg.png");
        try (FileOutputStream out = new FileOutputStream(background)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QrShareImageInfo info = new QrShareImageInfo();
        info.setBgImgUrl(background.getPath());
        info.setQrCode("https://share.test/ride?code=42");
        info.setQrCodeWidth(120);
        final Bitmap[] poster = new Bitmap[1];
        final Exception[] error = new Exception[1];
        new QrImageComposer(activity, info).setCallback(new QrImageComposer.ImageCallback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                poster[0] = bitmap;
            }

            @Override
            public void onImageError(Exception e) {
                error[0] = e;
            }
        }).loadAndCompose();

        for (int i = 0; i < 500 && poster[0] == null && error[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(String.valueOf(error[0]), poster[0]);
        assertEquals(300, poster[0].getWidth());
        assertEquals(400, poster[0].getHeight());
    }

    @Test
    public void reportsABackgroundThatDoesNotLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QrShareImageInfo info = new QrShareImageInfo();
        info.setBgImgUrl(new File(activity.getCacheDir(), "no-such-poster.png").getPath());
        info.setQrCode("https://share.test/ride?code=42");
        info.setQrCodeWidth(120);
        final boolean[] told = new boolean[1];
        new QrImageComposer(activity, info).setCallback(new QrImageComposer.ImageCallback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
            }

            @Override
            public void onImageError(Exception e) {
                told[0] = true;
            }
        }).loadAndCompose();

        for (int i = 0; i < 250 && !told[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(told[0]);
    }
}
