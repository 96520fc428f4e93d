package com.cytavel.bundlelibrary.share.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;
import com.cytavel.publicbundle.util.DensityUtils;
import com.hello.rover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The QR poster: the share link as a QR code (with the app logo) in a dialog, saved as a photo. */
@RunWith(RobolectricTestRunner.class)
public class QrShareHelperTest {

    @Test
    public void showsTheLinkAsQrCodeAndSavesThePoster() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final boolean[] saved = new boolean[1];
        QrShareHelper helper = new QrShareHelper(activity);
        helper.setShareContent("https://share.test/ride?code=42", null);
        helper.setSaveStateListener(new QrShareHelper.SaveStateListener() {
            @Override
            public void onSaveSuccess() {
                saved[0] = true;
            }

            @Override
            public void onSaveFailure() {
            }
        });

        helper.showQrDialog();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView qr = dialog.findViewById(R.id.qr_img);
        BitmapDrawable drawable = (BitmapDrawable) qr.getDrawable();
        assertNotNull(drawable.getBitmap());
        assertEquals(DensityUtils.dp2px(activity, 140.0F), drawable.getBitmap().getWidth());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(saved[0]);
    }

    @Test
    public void showsTheQrCodeWhenTheBackgroundDoesNotLoad() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QrShareHelper helper = new QrShareHelper(activity);
        helper.setShareContent("https://share.test/ride?code=42",
                new File(activity.getCacheDir(), "no-such-poster.png").getPath());

        helper.showQrDialog();

        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof GuideDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof GuideDialog);
        assertTrue(dialog.isShowing());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("the loading dialog ends", shown != dialog && shown.isShowing());
        }
    }
}
