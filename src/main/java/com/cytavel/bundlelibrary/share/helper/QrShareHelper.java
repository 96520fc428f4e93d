/*
 * Shows a QR-code share dialog and saves its content as a photo. After setShareContent,
 * showQrDialog returns silently when there is no QR content; otherwise it inflates the layout,
 * optionally loads the background image with Glide under a loading indicator, and then calls
 * showQrGuideDialog. That method puts a QR code built with the app logo into the view, shows it in
 * a GuideDialog, wires a long press to a save dialog and schedules an automatic save. Every save
 * goes through checkPermissionAndSave, then saveViewAsPhoto, whose result goes to the optional
 * SaveStateListener.
 */
package com.cytavel.bundlelibrary.share.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talrelia.ckshare.dialog.ShareDialog;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.ImageUtils;
import com.cytavel.bundlelibrary.util.LoadingUtil;
import com.cytavel.bundlelibrary.util.StoragePermissionHelper;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.DensityUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 二维码
 */
public class QrShareHelper {
    private static final String TAG = "QrShareHelper";
    private Context context;
    private LoadingUtil loadingUtil;
    private String qrContent;
    private String imageUrl;
    /**
     * Optional; both the success and the failure path check it for null before calling it.
     */
    private SaveStateListener listener;

    public QrShareHelper(Context context) {
        this.context = context;
        loadingUtil = new LoadingUtil(getContext());
    }

    public void setShareContent(String qrContent, String imageUrl) {
        this.qrContent = qrContent;
        this.imageUrl = imageUrl;
    }

    public void showQrDialog() {
        // Null or empty content returns before any view is inflated or any image is requested.
        if (TextUtils.isEmpty(qrContent)) {
            return;
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_share_qr, null);

        // With no background URL the dialog opens at once, without a loading indicator.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadingUtil.showDefaultLoading();
            final ImageView qrBgImg = view.findViewById(R.id.qr_bg_img);
            // If the image load fails, the loading indicator ends and the dialog appears without
            // the background.
            Glide.with(getContext()).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    loadingUtil.dismissLoading();
                    qrBgImg.setImageBitmap(resource);
                    showQrGuideDialog(view);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    loadingUtil.dismissLoading();
                    showQrGuideDialog(view);
                }
            });
        } else {
            showQrGuideDialog(view);
        }
    }

    public void setSaveStateListener(SaveStateListener listener) {
        this.listener = listener;
    }

    private void showQrGuideDialog(View view) {
        Bitmap iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_share_applogo);
        Bitmap qrCodeBitmap = ImageUtils.composeQrCode(qrContent, DensityUtils.dp2px(getContext(), 140.0F), iconBitmap);
        ImageView qrImg = view.findViewById(R.id.qr_img);
        qrImg.setImageBitmap(qrCodeBitmap);

        final TextView saveTv = view.findViewById(R.id.save_tv);

        final RelativeLayout shareQrLayout = view.findViewById(R.id.share_qr_rlt);

        // Long-pressing the area that gets saved opens the save/cancel dialog; returning true
        // consumes the long press.
        shareQrLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSavePhotoDialog(shareQrLayout, saveTv);
                return true;
            }
        });


        // Saves the image once, about 500 ms after this call, without any user action; the task is
        // posted to shareQrLayout, so it runs on the main thread.
        shareQrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissionAndSave(shareQrLayout, saveTv);
            }
        }, 500);

        final GuideDialog.Builder builder = new GuideDialog.Builder(getContext());
        builder.setContentView(view);
        final GuideDialog dialog = builder.build();
        dialog.show();

        view.findViewById(R.id.view_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void showSavePhotoDialog(final View targetView, final TextView saveTextView) {
        final ShareDialog shareDialog = new ShareDialog(getContext(), R.style.qrDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_share_save_photo, null);
        view.findViewById(R.id.view_dialog_save).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Starts the permission check and save before dismissing; the outcome is reported
                // through saveTextView and the listener, not through this dialog.
                checkPermissionAndSave(targetView, saveTextView);
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.view_dialog_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        });

        shareDialog.setContentView(view);
        shareDialog.show();
    }

    private void checkPermissionAndSave(final View targetView, final TextView saveTextView) {
        try {
            // Both read and write storage permission must already be held to save directly;
            // otherwise a request is made first.
            final boolean hasSavePermission = AndPermission.hasPermissions(targetView.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!hasSavePermission) {
                Action<List<String>> permissionAction = new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // After the request only write permission is checked, so granting it alone
                        // is enough to save.
                        if (ActivityCompat.checkSelfPermission(targetView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            onSaveFailed(saveTextView);
                        } else {
                            saveViewAsPhoto(targetView, saveTextView);
                        }
                    }
                };
                StoragePermissionHelper.INSTANCE.requestStoragePermission(targetView.getContext(), permissionAction);
            } else {
                saveViewAsPhoto(targetView, saveTextView);
            }
        } catch (Exception e) {
            // An exception here is only logged: the label, the toast and the listener get no
            // failure report.
            Logger2.error(TAG, "h5 savePhotoForView error", e);
        }
    }

    private void saveViewAsPhoto(View view, TextView saveTextView) {
        FileOutputStream fos = null;
        try {
            // Captures targetView as currently drawn, children included, rather than re-rendering
            // the QR code; a null cache, a directory mkdir cannot create or a write error throws
            // and ends in onSaveFailed.
            view.buildDrawingCache();
            Bitmap bmp = view.getDrawingCache();
            File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();

            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // Files are named by the current time in milliseconds, so repeated saves produce
            // separate files unless they fall in the same millisecond.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            view.destroyDrawingCache();

            MidToast.makeText(getContext(), getContext().getText(R.string.share_save), Toast.LENGTH_SHORT).show();
            // The media-scan broadcast asks the system to index the new file so it appears in the
            // gallery.
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            // Only after a successful write does the label change to the saved text; onSaveFailed
            // sets it back to the long-press prompt.
            saveTextView.setText(getContext().getText(R.string.saved_and_share));

            if (listener != null) {
                listener.onSaveSuccess();
            }

        } catch (Exception e) {
            e.printStackTrace();
            onSaveFailed(saveTextView);
        } finally {
            // The stream is closed on every path; a failure while closing is ignored and does not
            // change the reported result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Restores the long-press prompt, shows the failure toast and notifies the listener; an
     * exception while doing so is only logged.
     */
    private void onSaveFailed(TextView saveTextView) {
        try {
            saveTextView.setText(getContext().getText(R.string.save_long_click));
            MidToast.makeText(getContext(), getContext().getText(R.string.share_save_fail), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onSaveFailure();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "h5 saveFail error", e);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * onSaveSuccess fires after the file is written and the scan broadcast sent; onSaveFailure
     * fires on a write error or when write permission is still missing after the request.
     */
    public interface SaveStateListener {
        void onSaveSuccess();

        void onSaveFailure();
    }
}
