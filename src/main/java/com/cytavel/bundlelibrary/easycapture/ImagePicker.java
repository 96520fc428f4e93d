/*
 * Lets a Fragment or FragmentActivity take a photo or pick an image, and reports a file path or an
 * error code to a CaptureCallback. capturePhoto and pickPhoto share one flow. When the permissions
 * array is already held, they launch at once. Otherwise a confirm dialog comes first, and
 * launching waits for the onGranted callback or for a re-check after the settings dialog. Each
 * launch creates an empty JPEG and keeps its path and URI in fields, then starts the activity with
 * REQUEST_CODE. The host must pass its onActivityResult arguments to handleActivityResult, which
 * reads those fields to turn the result into a path.
 */
package com.cytavel.bundlelibrary.easycapture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.easycapture.callback.CaptureCallback;
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper;
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs;
import com.cytavel.bundlelibrary.util.UriPathUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImagePicker {

    /**
     * The Fragment or FragmentActivity given to newInstance; activities are started through it, so
     * the result arrives in its own onActivityResult.
     */
    private Object starter;
    private CaptureCallback callback;
    /**
     * Resolved once in the constructor and used for strings, permission checks, file creation and
     * path lookup; the launch methods resolve a fresh one from starter instead.
     */
    private Context context;
    /**
     * Absolute path of the file made by the latest launch; handleActivityResult reports it when a
     * result URI cannot be turned into a path.
     */
    private String currentPhotoPath;
    /**
     * Content or file URI of that same file, handed to the camera as EXTRA_OUTPUT; a non-null
     * value tells handleActivityResult that a launch happened.
     */
    private Uri photoUri = null;

    /**
     * handleActivityResult returns false for any other request code, so the host can route its
     * other results elsewhere.
     */
    private static final int REQUEST_CODE = 6161;

    /**
     * All of them are passed together to every check and request below. From Android 13 on the
     * storage permissions are never granted, and the photos permission stands for them.
     */
    private String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
    } : new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Private, so the two newInstance overloads limit starter to a Fragment or FragmentActivity,
     * and the throw in resolveContext cannot be reached through them.
     */
    private ImagePicker(Object starter, CaptureCallback callback) {
        this.starter = starter;
        this.callback = callback;
        this.context = resolveContext(starter);
    }

    public static ImagePicker newInstance(FragmentActivity starter, CaptureCallback callback) {
        return new ImagePicker(starter, callback);
    }

    public static ImagePicker newInstance(Fragment starter, CaptureCallback callback) {
        return new ImagePicker(starter, callback);
    }

    /**
     * Every refusing path here ends in failure code 1, and every accepting path ends in
     * launchCamera.
     */
    public void capturePhoto() {
        final String title = context.getString(R.string.premission_camrea_storage_title);
        final String message = context.getString(R.string.premission_camrea_msg);
        // When hasPermissions returns false for these permissions, a confirm dialog comes first, and
        // cancelling it reports failure 1.
        if (!AndPermission.hasPermissions(context, permissions)) {
            PermissionDialogHelper.showConfirmDialog(context, title, message, new PermissionDialogHelper.ConfirmCallback() {
                @Override
                public void onConfirm() {

                    // The anonymous e callback decides the outcome: onGranted launches, and
                    // onDenied chooses between the settings dialog and failure.
                    d.b().a(context, title, message, new e() {
                        @Override
                        public void onDenied(List<String> ps, List<String> s_res) {
                            // When hasAlwaysDeniedPermission returns true, a settings dialog is offered and hasPermissions is
                            // checked again afterwards before launching. Otherwise failure 1 is
                            // reported.
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                PermissionSettingsDialogs.showSettingsDialog(context, ps, new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        // Re-checked because returning from the settings screen
                                        // does not by itself mean the permissions were granted.
                                        if (AndPermission.hasPermissions(context, permissions)) {
                                            launchCamera();
                                        } else {
                                            notifyFailure(1);
                                        }
                                    }
                                });
                            } else {
                                notifyFailure(1);
                            }
                        }

                        @Override
                        public void onGranted(List<String> granted) {
                            launchCamera();
                        }
                    }, permissions);
                }

                @Override
                public void onCancel() {
                    notifyFailure(1);
                }
            });
        } else {
            launchCamera();
        }
    }

    /**
     * Same gating as capturePhoto, step for step, except that each accepting path ends in
     * launchChooser.
     */
    public void pickPhoto() {
        final String title = context.getString(R.string.premission_camrea_storage_title);
        final String message = context.getString(R.string.premission_camrea_msg);
        if (!AndPermission.hasPermissions(context, permissions)) {
            PermissionDialogHelper.showConfirmDialog(context, title, message, new PermissionDialogHelper.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    d.b().a(context, title, message, new e() {
                        @Override
                        public void onDenied(List<String> ps, List<String> s_res) {
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                PermissionSettingsDialogs.showSettingsDialog(context, ps, new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        if (AndPermission.hasPermissions(context, permissions)) {
                                            launchChooser();
                                        } else {
                                            notifyFailure(1);
                                        }
                                    }
                                });
                            } else {
                                notifyFailure(1);
                            }
                        }

                        @Override
                        public void onGranted(List<String> granted) {
                            launchChooser();
                        }
                    }, permissions);
                }

                @Override
                public void onCancel() {
                    notifyFailure(1);
                }
            });
        } else {
            launchChooser();
        }
    }

    /**
     * Public, so it can also be called directly without the permission flow. IOException from
     * createImageFile and any exception from starting the activity, such as no app handling image
     * capture, both become failure -1.
     */
    public void launchCamera() {
        Context ctx = resolveContext(this.starter);
        // Null when a Fragment starter is not attached, since Fragment.getContext() then returns
        // null.
        if (ctx == null) {
            callback.onFailure(-1);
            return;
        }
        try {
            // Assigned before the activity starts so handleActivityResult can find the file when
            // control comes back.
            photoUri = buildUri(ctx, createImageFile());

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Grants the receiving app read access to the content URI carried by the intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            // The Fragment is checked first so that its result reaches the fragment's
            // onActivityResult rather than the host activity's.
            if (starter instanceof Fragment) {
                ((Fragment) starter).startActivityForResult(intent, REQUEST_CODE);
            } else if (starter instanceof FragmentActivity) {
                ((FragmentActivity) starter).startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            notifyFailure(-1);
            e.printStackTrace();
        }
    }

    /**
     * Opens a chooser over the gallery pick intent with camera capture added as an extra entry;
     * both options answer with REQUEST_CODE.
     */
    private void launchChooser() {
        Context ctx = resolveContext(this.starter);
        if (ctx == null) {
            callback.onFailure(-1);
            return;
        }
        try {
            // The file is created even when the user ends up picking from the gallery, so the
            // camera entry has an output target.
            photoUri = buildUri(ctx, createImageFile());

            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            // A pick from the external images collection returns the chosen item's URI in the
            // result Intent's data.
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            Intent chooseIntent = Intent.createChooser(pickIntent, "选择图片");
            // EXTRA_INITIAL_INTENTS lists the capture intent in the chooser next to the apps that
            // answer the pick intent.
            chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePhotoIntent});

            if (starter instanceof Fragment) {
                ((Fragment) starter).startActivityForResult(chooseIntent, REQUEST_CODE);
            } else if (starter instanceof FragmentActivity) {
                ((FragmentActivity) starter).startActivityForResult(chooseIntent, REQUEST_CODE);
            }
        } catch (Exception e) {
            notifyFailure(-1);
            e.printStackTrace();
        }
    }

    /**
     * For example, with a timestamp of 123456 the prefix is "IMG_123456". createTempFile inserts
     * generated characters before ".jpg", so two calls in the same millisecond still give
     * distinct, newly created empty files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String imageFileName = "IMG_" + String.valueOf(System.currentTimeMillis());

        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */);

        // Saved for scanImageFile and as the fallback path in handleActivityResult.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks the media scanner to index the file at currentPhotoPath; it is called only just before
     * that path is reported as the result.
     */
    private void scanImageFile() {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(currentPhotoPath)));
        context.sendBroadcast(scanIntent);
    }

    /**
     * A failure while building is printed and yields null, which the launch methods still put into
     * EXTRA_OUTPUT.
     */
    private Uri buildUri(Context context, File file) {
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = buildProviderUri(context, file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    private Uri buildProviderUri(Context context, File file) {
        // The authority is the package name plus ".provider", for example
        // "com.example.app.provider". It must match a FileProvider declared in the manifest whose
        // paths cover the pictures directory, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".provider", file);
    }

    /**
     * A FragmentActivity is itself a Context; a Fragment supplies getContext(), which is null
     * while it is detached.
     */
    private static Context resolveContext(Object starter) {
        if (starter instanceof FragmentActivity) {
            return (FragmentActivity) starter;
        }
        if (starter instanceof Fragment) {
            return ((Fragment) starter).getContext();
        }

        throw new RuntimeException("starter must be activity or fragment");
    }

    /**
     * Returns true when the result belongs to this picker, even if it was cancelled. The gallery
     * branch is tried first, because a pick puts its URI in the result data. A capture written to
     * EXTRA_OUTPUT usually returns no data URI, so it falls through to the photoUri branch.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }

        // A cancelled result is consumed with no callback, so the caller gets neither success nor
        // failure.
        if (resultCode != Activity.RESULT_OK) {
            //用户取消了拍照
            return true;
        }

        //拍照成功
        if (data != null && data.getData() != null) {  //来自相册
            if (this.callback != null) {
                // When the picked URI yields no path, the result falls back to currentPhotoPath,
                // the file made when the chooser opened, after scanning it.
                String path = UriPathUtils.getPath(context, data.getData());
                if (TextUtils.isEmpty(path)) {
                    scanImageFile();
                    callback.onSuccess(currentPhotoPath);
                } else {
                    callback.onSuccess(path);
                }
            }
            return true;
        }

        if (photoUri != null) {     //来自拍照
            if (this.callback != null) {
                // The path is looked up from photoUri, the file the camera wrote; if it comes back
                // empty, the absolute file path is reported after a media scan.
                String path = UriPathUtils.getPath(context, photoUri);
                if (TextUtils.isEmpty(path)) {
                    scanImageFile();
                    callback.onSuccess(currentPhotoPath);
                } else {
                    callback.onSuccess(path);
                }
            }
            return true;
        }

        // Reached only for RESULT_OK with no data URI while photoUri is null, for example when no
        // launch created a file.
        return false;
    }

    /**
     * Checks for a null callback, so a picker built without one fails quietly.
     */
    private void notifyFailure(int errorCode) {
        if (callback != null) {
            callback.onFailure(errorCode);
        }
    }
}
