package com.cytavel.bundlelibrary.easycapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.easycapture.callback.CaptureCallback;

import com.hello.rover.ManifestPermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Picking a photo: with the permissions granted the chooser opens, and its result is the path. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private String picked;

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps each authority's roots (an earlier test's files dir) for the whole class loader.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void pickOpensChooserAndReportsThePickedFile() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ManifestPermissions.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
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

    /** The camera writes where the app's file provider points (no MediaStore _data row), and that file is reported. */
    @Test
    public void cameraShotIsReadFromTheFileItWroteThrough() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ManifestPermissions.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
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
        picker.capturePhoto();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.hello.rover.provider", output.getAuthority());
        // the camera app writes its shot to the file behind that Uri
        java.io.File shot = new java.io.File(activity.getExternalFilesDir(null), output.getPath().substring("/media/".length()));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertTrue(picker.handleActivityResult(started.requestCode, Activity.RESULT_OK, null));
        assertEquals(3, new java.io.File(picked).length());
    }

    /** On Android 13 and later the user gives the camera and the photos; storage is never granted there. */
    @Test
    public void captureOpensTheCameraWithThePermissionsAndroid13Grants() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ManifestPermissions.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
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
        picker.capturePhoto();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(null, picked);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started == null ? null : started.intent.getAction());
    }
}
