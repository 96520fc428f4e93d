/*
 * Saves an image to device storage for two JS bridge calls: an explicit save request and a page
 * long-press on an image. Each call checks its source, may show a one-item confirmation dialog,
 * then checks storage permission and runs an ImageSaveRunner on an urgent background executor. The
 * runner reads the image from the app package, the network or a base64 string, writes it to a file
 * and asks the media scanner to index it. It then posts the bridge response and an optional toast
 * to the main thread. The App node injected by setNode must be present before any save, and the
 * permission-request flag is shared by all calls on one instance.
 */
package com.mpaas.mriver.jsapi.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.PermissionUtil;
import com.alibaba.ariver.app.api.permission.IPermissionRequestCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antui.dialog.AUListDialog;
import com.alipay.mobile.file.FileProviderUtil;
import com.alipay.mobile.file.IFileProvider;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * save image to gallery
 */
public class SaveImageBridgeExtension implements BridgeExtension, NodeAware<App> {

    /**
     * Static so the nested static ImageSaveRunner can log under the same tag.
     */
    private static String TAG = ":SaveImageBridgeExtension";
    /**
     * Filled by setNode; while it is null, checkPermissionAndSave answers UNKNOWN_ERROR.
     */
    private App app;
    /**
     * Set to true just before the first permission request and never reset in this class, so each
     * instance asks the user at most once; later denials fail with error 5.
     */
    private boolean storagePermissionRequested = false;

    /**
     *
     * @param src:保存图片地址
     * @param showActionSheet:是否需要确认弹框
     * @param callback
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void saveImage(@BindingParam("src") String src,
                          @BindingParam(value = "showActionSheet", booleanDefault = true) boolean showActionSheet,
                          @BindingParam("cusHandleResult") boolean cusHandleResult,
                          @BindingCallback final BridgeCallback callback,
                          @BindingApiContext final ApiContext apiContext) {
        // A null or empty src fails with error 2 before any dialog or permission check.
        if (TextUtils.isEmpty(src)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, "save src is null"));
            return;
        }
        // showActionSheet defaults to true when the caller omits it, so the dialog appears unless
        // it is turned off explicitly.
        saveImageWithConfirm(callback, apiContext, src, showActionSheet, cusHandleResult);
    }

    /**
     * handle h5pagelongClick message
     *
     * @param imgUrl
     * @param callback
     * @param apiContext
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void h5PageLongClick(@BindingParam("imgUrl") String imgUrl,
                                @BindingCallback final BridgeCallback callback,
                                @BindingApiContext final ApiContext apiContext) {
        if (TextUtils.isEmpty(imgUrl)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, "save src is null"));
            return;
        }
        // A long-press always asks for confirmation and always leaves the result toast on.
        saveImageWithConfirm(callback, apiContext, imgUrl, true, false);

    }

    private void saveImageWithConfirm(final BridgeCallback callback,
                                      final ApiContext apiContext,
                                      final String src,
                                      final boolean showActionSheet,
                                      final boolean cusHandleResult) {
        // Without the sheet, the flow goes straight to the permission check.
        if (!showActionSheet) {
            checkPermissionAndSave(callback, apiContext, src, cusHandleResult);
            return;
        }
        // With no live activity there is nothing to attach the dialog to, so this returns without
        // sending a response.
        if (apiContext.getActivity() == null || apiContext.getActivity().isFinishing()) {
            return;
        }
        // The dialog lists only this single entry, so position 0 below is the save choice.
        final String tip = apiContext.getActivity().getResources().getString(R.string.h5_save_to_phone);
        List<String> data = new ArrayList<>(1);
        data.add(tip);
        final AUListDialog dialog = new AUListDialog(apiContext.getActivity(), data);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the save entry starts the save; closing the dialog by touching outside it
                // sends no response.
                if (position == 0) {
                    checkPermissionAndSave(callback, apiContext, src, cusHandleResult);
                }

                // Dismissing is skipped once the activity is finishing, and any error from dismiss
                // is only logged.
                if (apiContext.getActivity() == null || apiContext.getActivity().isFinishing()) {
                    return;
                }
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    RVLogger.e(TAG, "dismiss exception.");
                }
            }
        });

        dialog.setCanceledOnTouchOutside(true);

        // Checked again just before showing, so a dialog is never shown over an activity that has
        // started finishing since the first check.
        if (apiContext.getActivity() == null || apiContext.getActivity().isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Called once per save and once more from the permission result callback, so one save request
     * can pass through here twice.
     */
    private void checkPermissionAndSave(final BridgeCallback callback, final ApiContext apiContext, final String src, final boolean cusHandleResult) {
        if (app == null || app.getAppContext() == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }

        // This context is used both for the permission checks and, if it is an Activity, to host
        // the permission request.
        Context actContext = app.getAppContext().getContext();
        if (actContext == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        // With permission granted, file I/O and network work move off the UI thread onto the
        // urgent executor.
        if (hasStoragePermission(actContext)) {
            RVLogger.d(TAG, "saveImage have permission!");
            ExecutorUtils.execute(ExecutorType.URGENT, new ImageSaveRunner(callback, apiContext, src, cusHandleResult));
        } else {
            // If the context is not an Activity, no permission request can be made and no response
            // is sent.
            if (actContext instanceof Activity) {
                RVLogger.d(TAG, "saveImage no permission, already checked: " + storagePermissionRequested);
                if (storagePermissionRequested) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "no storage permission"));
                    return;
                }
                // Set before requesting so that the re-entry from the result callback fails with
                // error 5 instead of asking again when permission is still denied.
                storagePermissionRequested = true;
                //check permission
                PermissionUtil.requestPermissions((Activity)actContext,
                        new String[]{isReadMediaImagesRequired(actContext) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new IPermissionRequestCallback() {
                            @Override
                            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                // grantResults is ignored; the full check runs again, so a grant
                                // leads to the save and a denial to error 5.
                                checkPermissionAndSave(callback, apiContext, src, cusHandleResult);
                            }
                        });
            }
        }
    }


    /**
     * Requires device API above 29 and target SDK 31 or higher: a device on API 30 with target 31
     * gives true, a device on API 29 gives false.
     */
    private static boolean isScopedStorageEnforced(Context context) {
        return Build.VERSION.SDK_INT > 29
                && context.getApplicationInfo() != null
                && context.getApplicationInfo().targetSdkVersion >= 31;
    }

    /**
     * Both the device and the target must be at 33 or higher; a device on API 34 with target 32
     * falls back to WRITE_EXTERNAL_STORAGE.
     */
    private static boolean isReadMediaImagesRequired(Context context) {
        return Build.VERSION.SDK_INT >= 33
                && context.getApplicationInfo() != null
                && context.getApplicationInfo().targetSdkVersion >= 33;
    }

    /**
     * Uses the same condition as the request, so the permission checked is always the one that was
     * requested.
     */
    private static boolean hasStoragePermission(Context context) {
        if (isReadMediaImagesRequired(context)) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * One runner per save; saveToFile sets saveDirectory and savedFilePath on the worker thread,
     * and the main-thread callback reads them only after saveToFile has returned.
     */
    static class  ImageSaveRunner implements Runnable {
        String imageSrc;
        String savedFilePath;
        String saveDirectory;
        BridgeCallback callback;
        ApiContext apiContext;
        boolean cusHandleResult;

        public ImageSaveRunner(BridgeCallback callback, ApiContext apiContext, String imageSrc, boolean cusHandleResult) {
            this.imageSrc = imageSrc;
            this.cusHandleResult = cusHandleResult;
            this.callback = callback;
            this.apiContext = apiContext;
        }

        @Override
        public void run() {
            // The blocking save runs on the worker thread; the result is posted to the main thread
            // because the toast and the bridge callback run there.
            final boolean saved = saveToFile();
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    String tip;
                    if (saved) {
                        // The toast text includes the chosen save directory.
                        tip = apiContext.getAppContext().getResources().getString(R.string.h5_save_image_to, saveDirectory);
                        callback.sendBridgeResponse(new BridgeResponse.NamedValue("success", "true"));
                    } else {
                        tip = apiContext.getAppContext().getResources().getString(R.string.h5_save_image_failed);
                        // Every kind of failure, whether fetch, file creation or write, is
                        // reported with the same error code 17.
                        callback.sendBridgeResponse(new BridgeResponse.Error(17, "error"));
                    }
                    // When cusHandleResult is set, only the toast is suppressed; the response
                    // above has already been sent.
                    if (cusHandleResult){
                        RVLogger.d(TAG, "cusHandleResult true not show toast");
                        return;
                    }
                    Toast.makeText(apiContext.getAppContext(), tip, Toast.LENGTH_SHORT).show();
                }
            });
        }

        private InputStream openImageStream(String src) {
            // The return value is discarded, so this call has no effect on what follows.
            FileUtils.getFileExtensionFromUrl(src);

            //首先从H5offline中查询
            Resource resource = apiContext.getContent(src);
            // An image found in the app's own package is served from there with no network
            // request.
            if (resource != null) {
                RVLogger.d(TAG, "get from H5pkg " + src);
                return resource.getStream();
            } else {
                //从网络请求
                URLConnection connection = null;
                try {
                    RVLogger.d(TAG, "load response from net");
                    URL url = new URL(src);
                    connection = url.openConnection();
                    // Connect and read timeouts are 10 seconds each.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    RVLogger.d(TAG, "load response length " + connection.getContentLength());
                    // The caller's finally block closes this stream.
                    return connection.getInputStream();
                } catch (Throwable e) {
                    RVLogger.e(TAG,"load response exception", e);
                }
                // Null tells saveToFile that the fetch failed, and it then returns false.
                return null;
            }
        }

        private boolean saveToFile() {
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                // The "http" prefix also matches "https"; any other value is treated as base64
                // image data.
                if (imageSrc.startsWith("http")) {
                    in = openImageStream(imageSrc);
                } else {
                    in = ImageUtil.base64ToInputStream(imageSrc);
                }

                if (in == null) {
                    return false;
                }

                // For an http source, the URL's own extension is used when H5ImageUtil.isImage
                // accepts it, and "jpg" is used otherwise. A base64 source leaves this empty, and
                // the check below turns it into "jpg".
                String extension = "";
                if (imageSrc.startsWith("http")) { //从网络加载
                    if (H5ImageUtil.isImage(imageSrc)) {
                        extension = FileUtils.getExtension(imageSrc);
                    } else {
                        extension = "jpg";
                    }
                }

                // This also covers an http image URL whose extension comes back empty.
                if (TextUtils.isEmpty(extension)) {
                    extension = "jpg";
                }

                // 创建要保存到的文件路径
                String saveRoot = null;
                // The file provider's root is preferred, but only if that directory already
                // exists.
                IFileProvider fileProvider = FileProviderUtil.getFileProvider();
                if (fileProvider != null && fileProvider.getRootFile() != null &&  fileProvider.getRootFile().exists()) {
                    saveRoot = fileProvider.getRootFile().getAbsolutePath();
                }
                // Fallback: under scoped storage, the app's own external "pictures" folder;
                // otherwise the public DCIM directory.
                if (saveRoot == null) {
                    Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                    if (isScopedStorageEnforced(context)) {
                        File dir = new File(context.getExternalFilesDir(""), "pictures");
                        saveRoot = dir.getAbsolutePath();
                    } else {
                        saveRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    }
                }
                // Kept in a field so the success toast can name the directory.
                saveDirectory = saveRoot;
                // The file name is the current time in milliseconds, giving names like
                // <root>/<millis>.jpg, so two saves in the same millisecond get the same path.
                savedFilePath = saveDirectory + "/" + System.currentTimeMillis() + "." + extension;
                RVLogger.d(TAG, "filePath " + savedFilePath);
                // If the file cannot be created, the save fails before any data is copied.
                if (!FileUtils.create(savedFilePath)) {
                    RVLogger.w(TAG, "failed to create file " + savedFilePath);
                    return false;
                }
                File file = new File(savedFilePath);
                fos = new FileOutputStream(file);
                // 缓冲数组
                byte buf[] = IOUtils.getBuf(1024);
                int len;
                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                IOUtils.returnBuf(buf);
                fos.flush();

                // Registers the new file so gallery apps can list it; the null callback means the
                // scan result is not awaited.
                MediaScannerConnection.scanFile(MRAppUtil.getAppContext(), new String[]{savedFilePath}, new String[]{"image/*"}, null);
                return true;
            } catch (Exception e) {
                RVLogger.e(TAG, "save image exception", e);
                return false;
            } finally {
                // Both streams are closed on every path, including early returns where one of them
                // is still null.
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(fos);
            }
        }
    }

    @Override
    public void setNode(WeakReference<App> app) {
        // Holds the App strongly from here on; if the weak reference was already cleared, app
        // stays null and every save fails with UNKNOWN_ERROR.
        this.app = app.get();
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        // No extra permission object is supplied for this extension.
        return null;
    }
}
