// Stand-in for the album and camera screens of the mPaaS beehive multimedia components, which no registry serves.
package com.alipay.mobile.beehive.service;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens Android's own image picker (or the camera, writing into a file) and hands the images, as files in the
 * app's cache that the container can read, to the answer its starter left; closes itself then.
 */
public class MediaPickActivity extends Activity {
    public static final String EXTRA_REQUEST = "mediaPickRequest";
    public static final String EXTRA_CAPTURE = "capture";
    public static final String EXTRA_MAX_SELECT = "maxSelect";
    public static final String EXTRA_CAMERA_FACING = "cameraFacing";
    private static final int REQUEST_MEDIA = 1;
    private static final String STATE_OUTPUT = "output";

    /** The images brought (empty when none could be read), or a cancel. */
    public interface Answer {
        void onAnswer(boolean canceled, List<File> files);
    }

    private static final Map<Integer, Answer> PENDING = new HashMap<>();
    private static int sNextRequest;
    private static int sFiles;
    private File mOutput;

    /** Keeps the answer until the screen started with the returned request id brings it. */
    public static synchronized int await(Answer answer) {
        PENDING.put(++sNextRequest, answer);
        return sNextRequest;
    }

    private static synchronized Answer take(int request) {
        return PENDING.remove(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String output = savedInstanceState.getString(STATE_OUTPUT);
            mOutput = output == null ? null : new File(output);
            return;
        }
        try {
            Intent ask;
            if (getIntent().getBooleanExtra(EXTRA_CAPTURE, false)) {
                mOutput = newFile("jpg");
                ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ask.putExtra(MediaStore.EXTRA_OUTPUT, com.cytavel.bundlelibrary.util.SystemMediaUtils.getUriForFile(this, mOutput));
                ask.putExtra("android.intent.extras.CAMERA_FACING", getIntent().getIntExtra(EXTRA_CAMERA_FACING, 0));
                ask.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                ask = new Intent(Intent.ACTION_GET_CONTENT);
                ask.addCategory(Intent.CATEGORY_OPENABLE);
                ask.setType("image/*");
                ask.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_SELECT, 1) > 1);
            }
            startActivityForResult(ask, REQUEST_MEDIA);
        } catch (RuntimeException e) {
            answer(false, new ArrayList<File>());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOutput != null) {
            outState.putString(STATE_OUTPUT, mOutput.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            answer(true, new ArrayList<File>());
            return;
        }
        List<File> files = new ArrayList<>();
        if (mOutput != null) {
            if (mOutput.length() > 0) {
                files.add(mOutput);
            }
        } else if (data != null) {
            int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECT, 1));
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && files.size() < max; i++) {
                    addCopy(clip.getItemAt(i).getUri(), files);
                }
            } else if (data.getData() != null) {
                addCopy(data.getData(), files);
            }
        }
        answer(false, files);
    }

    private void answer(boolean canceled, List<File> files) {
        Answer answer = take(getIntent().getIntExtra(EXTRA_REQUEST, 0));
        if (answer != null) {
            answer.onAnswer(canceled, files);
        }
        finish();
    }

    private File newFile(String extension) {
        File dir = new File(getCacheDir(), "beehive_media");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + (++sFiles) + "." + extension);
    }

    /** Copies the picked image into the cache (the picker's Uri may be readable only by this screen, and only now). */
    private void addCopy(Uri uri, List<File> files) {
        String extension = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File copy = newFile(extension == null ? "jpg" : extension);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            files.add(copy);
        } catch (IOException | RuntimeException e) {
            copy.delete();
        }
    }
}
