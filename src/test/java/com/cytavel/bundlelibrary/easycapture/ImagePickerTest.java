package com.cytavel.bundlelibrary.easycapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.easycapture.callback.CaptureCallback;

import com.hello.rover.ManifestPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Picking a photo: with the permissions granted the chooser opens, and its result is the path. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private String picked;

    @Test
    public void pickOpensChooserAndReportsThePickedFile() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ManifestPermissions.grant(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePicker picker = ImagePicker.newInstance(activity, new CaptureCallback() {
            @Override
            public void onSuccess(String path) {
                picked = path;
            }

            @Override
            public void onFailure(int code) {
                picked = "failed " + code;
            }
        });
        picker.pickPhoto();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertFalse(picker.handleActivityResult(started.requestCode + 1, Activity.RESULT_OK, new Intent()));

        Intent result = new Intent().setData(Uri.parse("file:///sdcard/DCIM/p1.jpg"));
        assertTrue(picker.handleActivityResult(started.requestCode, Activity.RESULT_OK, result));
        assertEquals("/sdcard/DCIM/p1.jpg", picked);
    }
}
