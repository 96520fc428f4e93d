package com.cytavel.bundlelibrary.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper;
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs;
import com.cytavel.publicbundle.util.BitmapUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

/**
 * Builds system intents for picking or capturing media after the needed runtime permissions are
 * held. It does not start them; the caller receives each intent through
 * MediaResultCallback.onSuccess and launches it.
 */
public class SystemMediaUtils {

    public enum StartMediaType {
        IMAGE_PICK,
        IMAGE_CAMERA,
        VIDEO_CAMERA,
        IMAGE_CAMERA_AND_PICK,
        FILE_PICK,
        IMAGE_VIDEO_PICK
    }

    /**
     * imageUri and tempFile are null for the picker types that need no output file
     * (IMAGE_VIDEO_PICK, FILE_PICK). onFailed is called with code 1 and an empty message on any
     * permission refusal, or when the camera output file cannot be created.
     */
    public interface MediaResultCallback {
        void onSuccess(Intent intent, Uri imageUri, File tempFile);

        void onFailed(int code, String errorMsg);
    }

    /**
     * A null context, a null callback or an unmapped type returns silently with no callback. If
     * the permissions are already held, the intent is dispatched at once with no dialog.
     */
    public static void startMediaIntent(final Context context, final StartMediaType type, final MediaResultCallback callback) {
        if (null == context) return;
        if (null == callback) return;

        final String[] permissions = getRequiredPermissions(type);
        if (null == permissions) return;

        final String title = context.getString(R.string.premission_camrea_title);
        final String message = context.getString(R.string.premission_camrea_msg);
        // When permissions are missing, an explanation dialog is shown first. The system request
        // runs only after the user confirms it.
        if (!AndPermission.hasPermissions(context, permissions)) {
            PermissionDialogHelper.showConfirmDialog(context, title, message, new PermissionDialogHelper.ConfirmCallback() {
                @Override
                public void onCancel() {
                    callback.onFailed(1, "");
                }

                @Override
                public void onConfirm() {
                    com.yanzhenjie.platform.d.b().a(context, title, message, new com.yanzhenjie.platform.e() {
                        @Override
                        public void onDenied(List<String> deniedPermissions, List<String> alwaysDeniedPermissions) {
                            super.onDenied(deniedPermissions, alwaysDeniedPermissions);
                            // The settings dialog is offered only when this check passes.
                            // Otherwise the denial goes straight to onFailed.
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                PermissionSettingsDialogs.showSettingsDialog(context, deniedPermissions,
                                        new com.yanzhenjie.permission.Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        // Permissions are re-checked after returning from
                                        // settings, because the user may or may not have granted
                                        // them there.
                                        if (AndPermission.hasPermissions(context, permissions)) {
                                            dispatchMediaIntent(context, type, callback);
                                        } else {
                                            callback.onFailed(1, "");
                                        }
                                    }
                                });
                            } else {
                                callback.onFailed(1, "");
                            }
                        }

                        @Override
                        public void onGranted(List<String> permissions) {
                            super.onGranted(permissions);
                            dispatchMediaIntent(context, type, callback);
                        }
                    }, permissions);
                }
            });
        } else {
            dispatchMediaIntent(context, type, callback);
        }
    }

    /**
     * Every type needs storage read and write; the camera types also need CAMERA. A null result
     * makes startMediaIntent do nothing.
     */
    private static String[] getRequiredPermissions(StartMediaType type) {
        String[] subPermissions;
        switch (type) {
            case FILE_PICK:
            case IMAGE_PICK:
            case IMAGE_VIDEO_PICK:
                subPermissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                break;
            case IMAGE_CAMERA:
            case VIDEO_CAMERA:
            case IMAGE_CAMERA_AND_PICK:
                subPermissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                break;
            default:
                subPermissions = null;
                break;
        }
        return subPermissions;
    }

    private static void dispatchMediaIntent(Context context, StartMediaType type, MediaResultCallback callback) {
        switch (type) {
            case IMAGE_PICK:
                launchImagePick(context, callback);
                break;
            case IMAGE_CAMERA:
                launchImageCamera(context, callback);
                break;
            case VIDEO_CAMERA:
                launchVideoCamera(context, callback);
                break;
            case IMAGE_CAMERA_AND_PICK:
                launchCameraAndPick(context, callback);
                break;
            case FILE_PICK:
                launchFilePick(context, callback);
                break;
            case IMAGE_VIDEO_PICK:
                launchImageVideoPick(context, callback);
                break;
        }
    }

    /**
     * Offers the gallery picker as the main chooser entry, with the camera added through
     * EXTRA_INITIAL_INTENTS. The camera writes to tempFile, so the caller must keep both imageUri
     * and tempFile to read a captured photo. Any exception is only printed, and then no callback
     * fires.
     */
    private static void launchCameraAndPick(Context context, MediaResultCallback callback) {
        if (null == context) return;
        if (null == callback) return;

        try {
            //选择图片
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");

            //照相
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String tempFileName = "IMG_" + String.valueOf(System.currentTimeMillis());
            // The file is created up front because the camera app needs an existing location
            // behind EXTRA_OUTPUT. The timestamp prefix plus the random part added by
            // createTempFile keeps names distinct.
            File tempFile = File.createTempFile(tempFileName, ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            Uri imageUri = getUriForFile(context, tempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            Intent chooser = Intent.createChooser(pickIntent, context.getString(R.string.title_select_image));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
            callback.onSuccess(chooser, imageUri, tempFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void launchImagePick(Context context, MediaResultCallback callback) {
        if (null == context) return;
        if (null == callback) return;

        try {
            //选择图片
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            // The temp file is created even though a pick does not write to it; it is handed to
            // the caller alongside the chooser, and both it and imageUri are null if it cannot be
            // created. Other exceptions are swallowed, so such a failure means no callback at all.
            String tempFileName = "IMG_" + System.currentTimeMillis();
            File tempFile = createTempMediaFile(context, tempFileName, ".jpg", Environment.DIRECTORY_PICTURES);
            Uri imageUri = null == tempFile ? null : getUriForFile(context, tempFile);
            callback.onSuccess(Intent.createChooser(intent, context.getString(R.string.title_select_image)), imageUri, tempFile);
        } catch (Exception e) {
        }
    }

    private static void launchImageVideoPick(Context context, MediaResultCallback callback) {
        if (null == context) return;
        if (null == callback) return;

        try {
            //选择图片或视频
            Intent intent = new Intent(Intent.ACTION_PICK);
            // The type is left open and the two MIME types are passed as a list.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            callback.onSuccess(Intent.createChooser(intent, context.getString(R.string.title_select_image)),null,null);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other launchers, this has no null checks, so a null context is caught by the
     * catch and silently ignored. If no camera app resolves the intent, no callback fires.
     */
    private static void launchImageCamera(Context context, MediaResultCallback callback) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
                String tempFileName = "IMG_" + System.currentTimeMillis();
                // createTempMediaFile can return null. The caller is then told through onFailed.
                File tempFile = SystemMediaUtils.createTempMediaFile(context, tempFileName, ".jpg", Environment.DIRECTORY_PICTURES);
                if (null == tempFile) {
                    callback.onFailed(1, "");
                    return;
                }
                Uri imageUri = SystemMediaUtils.getUriForFile(context, tempFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                callback.onSuccess(cameraIntent, imageUri, tempFile);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The video goes to DCIM under the app's external files directory. If no app handles video
     * capture, no callback fires.
     */
    private static void launchVideoCamera(Context context, MediaResultCallback callback) {
        try {
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (videoIntent.resolveActivity(context.getPackageManager()) != null) {
                String tempFileName = "Video_" + System.currentTimeMillis();
                File tempFile = SystemMediaUtils.createTempMediaFile(context, tempFileName, ".mp4", Environment.DIRECTORY_DCIM);
                if (null == tempFile) {
                    callback.onFailed(1, "");
                    return;
                }
                Uri videoUri = SystemMediaUtils.getUriForFile(context, tempFile);
                videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                // For EXTRA_VIDEO_QUALITY, 1 requests high quality; 0 would request low.
                videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                callback.onSuccess(videoIntent, videoUri, tempFile);
            }
        } catch (Exception e) {
        }
    }

    private static void launchFilePick(Context context, MediaResultCallback callback) {
        if (null == context) return;
        if (null == callback) return;

        try {
            //选择文件
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            callback.onSuccess(Intent.createChooser(intent, context.getString(R.string.title_select_file)),null,null);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the file cannot be created, for example when external storage is
     * unavailable. Callers must handle that null.
     */
    public static File createTempMediaFile(Context context, String fileName, String suffix, String dir) {
        File tempFile = null;
        File storageDir = null;
        storageDir = context.getExternalFilesDir(dir);
        try {
            tempFile = File.createTempFile(fileName, suffix, storageDir);
        } catch (Exception e) {
        }
        return tempFile;
    }

    public static Uri getUriForFile(Context context, File file) {
        Uri retUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            retUri = FileProvider.getUriForFile(
                    context, "com.jingyao.easybike", file);
        } else {
            retUri = Uri.fromFile(file);
        }
        return retUri;
    }


    /**
     * Prefers the URI in getData, as returned by pickers, and decodes it. Otherwise it falls back
     * to the "data" extra, which camera apps put there as a thumbnail when no EXTRA_OUTPUT was
     * given. It returns null when neither is present or decoding throws. A null data argument also
     * ends up as null through the catch.
     */
    public static Bitmap getBitmapFromIntent(Context ctx,Intent data){
        Bitmap retBitmap = null;
        try {
            if (null == data.getData() && null == data.getExtras()) return retBitmap;
            if (null != data.getData()) {
                Uri imageUri = data.getData();
                retBitmap = BitmapUtils.decodeUri(ctx,imageUri);
            } else {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    retBitmap = (Bitmap) bundle.get("data");
                }
            }
        } catch (Exception e) {
        }
        return retBitmap;
    }
}
