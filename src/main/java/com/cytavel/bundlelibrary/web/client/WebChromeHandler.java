/*
 * Adapts WebView chrome events for the host: titles go to a TitleListener, load progress stretches
 * and hides a bar view, geolocation prompts become an OK/cancel dialog, file inputs are sent to a
 * FileChooserCallback by accept type, and camera or microphone requests are mapped to runtime
 * permissions before being granted. Dialogs and permission checks use ActivityUtils' top activity
 * rather than the WebView's context. Both listeners are set after construction; the file chooser
 * paths call fileChooserCallback without a null check, so it must be set before any file input is
 * used.
 */
package com.cytavel.bundlelibrary.web.client;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.hello.rover.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;

import java.util.HashMap;
import java.util.List;

public class WebChromeHandler extends WebChromeClient {

    public static final String IMAGE_TYPE = "image";
    public static final String VIDEO_TYPE = "video";


    public interface TitleListener {
        void onReceivedTitle(String title);
    }

    /**
     * Each method receives one usable callback, with the other passed as null: the single-Uri one
     * from the openFileChooser overloads, or the Uri array one from onShowFileChooser.
     */
    public interface FileChooserCallback {
        void openAnyChooser(ValueCallback<Uri> uploadBelowL, ValueCallback<Uri[]> uploadAboveL);

        void openImageChooser(ValueCallback<Uri> uploadBelowL, ValueCallback<Uri[]> uploadAboveL);

        void openDefaultChooser(ValueCallback<Uri> uploadBelowL, ValueCallback<Uri[]> uploadAboveL);

        void openCameraChooser(ValueCallback<Uri> uploadBelowL, ValueCallback<Uri[]> uploadAboveL);

        void openVideoChooser(ValueCallback<Uri> uploadBelowL, ValueCallback<Uri[]> uploadAboveL);
    }


    private View progressView;
    private int progressWidth;
    /**
     * When false, onProgressChanged keeps the bar hidden instead of sizing it.
     */
    private boolean progressEnabled = true;

    private WebChromeHandler.TitleListener titleListener;
    private FileChooserCallback fileChooserCallback;


    public WebChromeHandler(View progressView, int progressWidth) {
        this.progressView = progressView;
        this.progressWidth = progressWidth;
    }

    public void setTitleListener(WebChromeHandler.TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setFileChooserCallback(FileChooserCallback fileChooserCallback) {
        this.fileChooserCallback = fileChooserCallback;
    }

    @Override
    public void onReceivedTitle(final WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getUrl())) {
            if (titleListener != null && !view.getUrl().contains(title)) {
                titleListener.onReceivedTitle(title);
            }
        }
    }

    public void setProgressEnabled(boolean enable) {
        progressEnabled = enable;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressView != null) {
            if (progressEnabled) {
                FrameLayout.LayoutParams lp;
                if (progressView.getLayoutParams() == null) {
                    // Integer math scales the width by the percentage, e.g. 1080 px at 45 gives
                    // 486 px. When the view has no params yet, they are created with the dimen
                    // height and bottom gravity.
                    lp = new FrameLayout.LayoutParams(progressWidth * newProgress / 100, view.getContext().getResources().getDimensionPixelSize(R.dimen.bl_web_progress_height));
                    lp.gravity = Gravity.BOTTOM;
                } else {
                    // Reuses the existing params, which must be FrameLayout.LayoutParams or this
                    // cast throws.
                    lp = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                    lp.width = progressWidth * newProgress / 100;
                }
                progressView.setLayoutParams(lp);
                progressView.setVisibility(View.VISIBLE);
                // The bar is shown first and hidden again at 100, so a finished load leaves no
                // bar.
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                }
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        try {
            // Without a live top activity the dialog cannot be shown, so the location is denied at
            // once.
            final Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
            if (activity == null || activity.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(origin)
                    .setMessage("Allow this page to access your location?")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The last argument false means the choice is not retained, so the
                            // origin is asked again on later requests.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        } catch (Exception ex) {
            // Any failure while building or showing the dialog denies the location instead.
            callback.invoke(origin, false, false);
        }
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        fileChooserCallback.openImageChooser(uploadMsg, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (acceptType.contains(IMAGE_TYPE)) {
            fileChooserCallback.openImageChooser(uploadMsg, null);
        } else if (acceptType.contains(VIDEO_TYPE)) {
            fileChooserCallback.openVideoChooser(uploadMsg, null);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] allowedType = fileChooserParams.getAcceptTypes();
        if (allowedType != null && allowedType.length > 0) {
            String allowedTypeItem = allowedType[0];
            if (allowedTypeItem.contains(IMAGE_TYPE)) {
                if (fileChooserParams.isCaptureEnabled()) {
                    fileChooserCallback.openCameraChooser(null, filePathCallback);
                } else {
                    fileChooserCallback.openImageChooser(null, filePathCallback);
                }
            } else if (allowedTypeItem.contains(VIDEO_TYPE)) {
                fileChooserCallback.openVideoChooser(null, filePathCallback);
            } else {
                fileChooserCallback.openAnyChooser(null, filePathCallback);
            }
        }
        return true;
    }

    /**
     * Maps WebView resource names to the Android permission each needs; resources with no entry
     * are left out of any grant.
     */
    private static final HashMap<String, String> PERMISSION_MAP = new HashMap<>();

    static {
        PERMISSION_MAP.put(PermissionRequest.RESOURCE_VIDEO_CAPTURE, Manifest.permission.CAMERA);
        PERMISSION_MAP.put(PermissionRequest.RESOURCE_AUDIO_CAPTURE, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        try {
            final Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
            if (activity != null) {
                String[] resourceArray = request.getResources();
                if (resourceArray != null && resourceArray.length != 0) {
                    // Keyed by permission with the resource as value, so the keys feed the runtime
                    // check and the values feed grant.
                    final HashMap<String, String> map = new HashMap<>();
                    for (String resource : resourceArray) {
                        String permission = PERMISSION_MAP.get(resource);
                        if (permission != null) {
                            map.put(permission, resource);
                        }
                    }
                    final String[] permissions = map.keySet().toArray(new String[0]);
                    // If every mapped permission is already held, the resources are granted with
                    // no prompt.
                    if (AndPermission.hasPermissions(activity, permissions)) {
                        request.grant(map.values().toArray(new String[0]));
                    } else {
                        // onGranted grants all mapped resources; onDenied denies or narrows the
                        // grant as traced below.
                        e listener = new e() {
                            @Override
                            public void onGranted(List<String> permissions) {
                                request.grant(map.values().toArray(new String[0]));
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissions, List<String> neverAskPermissions) {
                                super.onDenied(deniedPermissions, neverAskPermissions);
                                // An empty denied list means there is nothing to narrow, so the
                                // whole request is denied.
                                if (deniedPermissions == null || deniedPermissions.size() == 0) {
                                    request.deny();
                                    return;
                                }
                                Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
                                if (activity != null) {
                                    // Opens the app settings screen when AndPermission reports an
                                    // always-denied permission; the request is still answered
                                    // below.
                                    if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                                        AndPermission.with(activity).runtime().setting().start();
                                    }
                                }
                                // An empty never-ask list denies the whole request, even if some
                                // permissions were granted.
                                if (neverAskPermissions == null || neverAskPermissions.size() == 0) {
                                    request.deny();
                                    return;
                                }
                                // Removes every denied permission from the map and grants the
                                // rest: if camera and microphone were asked and RECORD_AUDIO is
                                // among the denied, only RESOURCE_VIDEO_CAPTURE is granted.
                                for (String neverAskPermission : deniedPermissions) {
                                    map.remove(neverAskPermission);
                                }
                                request.grant(map.values().toArray(new String[0]));
                            }
                        };
                        String title = activity.getString(R.string.premission_camrea_storage_title);
                        String message = activity.getString(R.string.premission_camrea_msg);
                        d.b().a(activity, title, message, listener, permissions);
                    }
                    // The request stays pending here; only the listener answers it.
                    return;
                }
                request.deny();
            } else {
                request.deny();
            }
        } catch (Exception e) {
            // Any exception denies the request, so the page is not left waiting for an answer.
            request.deny();
        }
    }


}
