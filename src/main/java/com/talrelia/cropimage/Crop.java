package com.talrelia.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Crops an image into an output file with the system crop page: with(source).output(target)
 * .setCropType(square).start(activity, requestCode); the page's result gives the output back
 * through getOutput.
 */
public class Crop {

    private static final String ACTION_CROP = "com.android.camera.action.CROP";

    /** The output of the last crop started, for results that do not carry it. */
    private static Uri lastOutput;

    private Uri source;
    private Uri output;
    private boolean square;

    public static Crop getInstance() {
        return new Crop();
    }

    public Crop with(Uri source) {
        this.source = source;
        return this;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    /** true: a square crop; false: any shape the user draws. */
    public Crop setCropType(boolean square) {
        this.square = square;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        lastOutput = output;
        activity.startActivityForResult(intent, requestCode);
    }

    /** The cropped image of a crop result. */
    public static Uri getOutput(Intent result) {
        Uri uri = result == null ? null : (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return uri != null ? uri : lastOutput;
    }
}
