/*
 * Implements the chooseImage bridge call: it picks images from the album or the camera through
 * platform services and answers the page with a JSON result. chooseImage normalises the
 * parameters, then either shows a source menu or goes straight to selectFromAlbum or
 * captureFromCamera. Each of these registers a listener kept in a field, and that listener later
 * reports through sendPhotoResult or sendCameraResult, both built on buildResultJson, or through
 * sendError. The request options useFrontCamera and beautyLevel are also stored in fields and read
 * only when a service is started, so the menu path uses whatever values the latest call set.
 */
package com.mpaas.mriver.jsapi.media;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.file.H5ResourceHandlerUtil;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.NativePermissionRequire;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUListDialog;
import com.alipay.mobile.antui.dialog.PopMenuItem;
import com.alipay.mobile.beehive.capture.modle.MediaInfo;
import com.alipay.mobile.beehive.capture.service.CaptureListener;
import com.alipay.mobile.beehive.capture.service.CaptureService;
import com.alipay.mobile.beehive.service.PhotoInfo;
import com.alipay.mobile.beehive.service.PhotoSelectListener;
import com.alipay.mobile.beehive.service.PhotoService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.jsapi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * chooseImage
 */
public class ChooseImageBridgeExtension extends SimpleBridgeExtension {
    /**
     * Result keys for the local-id URLs of the picked files: the first key holds JSON text, the V2
     * key a JSON array.
     */
    public static final String AL_MEDIA_FILES = "apFilePaths";
    public static final String AL_MEDIA_FILES_V2 = "apFilePathsV2";

    /**
     * Defaults used when the request omits sourceType or sizeType; entries 0 and 1 of sourceTypes
     * are also what chooseImage compares a single source against.
     */
    private static final String[] sourceTypes = {"album", "camera"};
    private static final String[] sizeTypes = {"original", "compressed"};
    public static final int ERROR_USER_CANCEL = 10;
    /**
     * On failure, code 40 marks a missing service or an invalid service result; cancellations send
     * the literal 11, and an unknown source sends 2.
     */
    public static final int ERROR_INTERNAL = 40;

    /**
     * These listeners are held while a service runs and are cleared when a selection, a capture or
     * a cancel is reported.
     */
    private PhotoSelectListener photoSelectListener;
    private CaptureListener captureListener;
    private boolean useFrontCamera;
    private float beautyLevel;

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @NativePermissionRequire({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void chooseImage(@BindingParam(value = {"sourceType"}) String[] sourceTypeArray, @BindingParam(value = {"sizeType"}) String[] sizeTypeArray,
                            @BindingParam(value = {"count"}) int maxCount,
                            @BindingCallback final BridgeCallback callback,
                            @BindingRequest final JSONObject requestData,
                            @BindingApiContext final ApiContext context) {
        if (sourceTypeArray == null) {
            sourceTypeArray = sourceTypes;
        }
        if (sizeTypeArray == null) {
            sizeTypeArray = sizeTypes;
        }

        // Compression is requested only when sizeType is exactly ["compressed"], ignoring case;
        // the default pair, or ["original","compressed"], gives false.
        final boolean isCompressed = sizeTypeArray.length == 1 && sizeTypeArray[0].equalsIgnoreCase("compressed");
        useFrontCamera = JSONUtils.getBoolean(requestData, "useFrontCamera", false);
        // Stored in fields rather than passed down, so captureFromCamera and selectFromAlbum read
        // them later, including after a pick from the menu.
        beautyLevel = JSONUtils.getFloat(requestData, "beautyLevel");

        // Two or more sources let the user decide; with a single source, only the first entry is
        // used.
        if (sourceTypeArray.length > 1) {
            showSourceMenu(context, callback, maxCount, isCompressed);
            return;
        }

        if (TextUtils.equals(sourceTypes[0], sourceTypeArray[0])) {
            selectFromAlbum(context, callback, maxCount, isCompressed);
        } else if (TextUtils.equals(sourceTypes[1], sourceTypeArray[0])) {
            captureFromCamera(callback);
        } else {
            // Any other single value, e.g. "video", fails with code 2 and starts no service.
            sendError(callback, 2, "Invalid  param : sourceType = " + sourceTypeArray[0]);
        }
    }

    private void showSourceMenu(final ApiContext context, final BridgeCallback callback, final int maxCount, final boolean isCompressed) {
        final ArrayList<PopMenuItem> popMenuItems = new ArrayList<>();
        Resources resources = context.getActivity().getResources();
        String takePictureString = resources.getString(R.string.h5p_take_picture);
        String selectFromAlbumString = resources.getString(R.string.h5p_select_photo_from_album);
        // The album entry is added first and the camera entry second, matching cases 0 and 1 in
        // the click listener below.
        popMenuItems.add(new PopMenuItem(selectFromAlbumString));
        popMenuItems.add(new PopMenuItem(takePictureString));

        AUListDialog dialog = new AUListDialog(popMenuItems, context.getActivity());
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the menu without a choice reports code 11.
                sendError(callback, 11, "User cancel select action.");
            }
        });
        dialog.setOnItemClickListener(new AUListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        selectFromAlbum(context, callback, maxCount, isCompressed);
                        break;
                    case 1:
                        captureFromCamera(callback);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    private void captureFromCamera(final BridgeCallback callback) {
        captureListener = new CaptureListener() {
            @Override
            public void onAction(boolean isCancel, MediaInfo mediaInfo) {
                if (!isCancel) {
                    if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.path)) {
                        sendError(callback, ERROR_INTERNAL, "CaptureService return invalid mediaInfo!");
                        return;
                    }
                    List<String> selectPictures = new LinkedList<String>();
                    selectPictures.add(mediaInfo.path);
                    List<PhotoInfo> photoList = new LinkedList<PhotoInfo>();
                    PhotoInfo photoInfo = new PhotoInfo(mediaInfo.path);
                    photoInfo.setPhotoSize(mediaInfo.mediaFileSize);

                    // For a capture rotated by 90 or 270 degrees the width and height are swapped,
                    // e.g. 4000x3000 at rotation 90 is reported as 3000 wide and 4000 high; the
                    // swap changes the MediaInfo object itself.
                    if (mediaInfo.rotation == 90 || mediaInfo.rotation == 270) {
                        // rotated capture: swap width and height
                        int tmp = mediaInfo.widthPx;
                        mediaInfo.widthPx = mediaInfo.heightPx;
                        mediaInfo.heightPx = tmp;
                    }
                    photoInfo.setPhotoHeight(mediaInfo.heightPx);
                    photoInfo.setPhotoWidth(mediaInfo.widthPx);
                    photoList.add(photoInfo);

                    // The front-camera flag comes from the capture result, not from the request
                    // option.
                    sendCameraResult(callback, selectPictures, mediaInfo.isTakenByFrontCamera, photoList);
                } else {
                    sendError(callback, 11, "User cancel take picture.");
                }
                captureListener = null;
            }
        };

        Bundle bundle = new Bundle();
        bundle.putBoolean("orientationBySensor", true);
        bundle.putInt("CAPTURE_MODE", 2);
        // cameraFacing 1 asks for the front camera when the request set useFrontCamera, and 0
        // otherwise.
        bundle.putInt("cameraFacing", useFrontCamera ? 1 : 0);

        // The service is looked up by interface name on each call; the listener is already built,
        // but a missing service only reports code 40.
        CaptureService captureService = (CaptureService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(CaptureService.class.getName());
        if (captureService == null) {
            sendError(callback, ERROR_INTERNAL, "Get CaptureService failed!");
            return;
        }
        captureService.capture(null, captureListener, "PHOTO_SELECT_PLUGIN_BUSINESS_ID", bundle);
    }

    /**
     * Collects the paths in selection order, so tempFilePaths lines up with the tempFiles entries.
     */
    private static void sendSelectedPhotos(List<PhotoInfo> selects, BridgeCallback callback) {
        List<String> selectPictures = new LinkedList<String>();
        for (PhotoInfo info : selects) {
            selectPictures.add(info.getPhotoPath());
        }
        sendPhotoResult(callback, selectPictures, selects);
    }


    private static void sendPhotoResult(BridgeCallback callback, List<String> tempPaths, List<PhotoInfo> tempFiles) {
        JSONObject resultJson = buildResultJson(tempPaths, tempFiles);
        resultJson.put("scene", "assets");
        callback.sendJSONResponse(resultJson);
    }

    /**
     * tempFilePaths is stored as JSON text, not as an array; success is always true here because
     * failures go through sendError.
     */
    private static JSONObject buildResultJson(List<String> tempPaths, List<PhotoInfo> tempFiles) {
        JSONObject resultJson = new JSONObject();
        resultJson.put("success", true);
        resultJson.put("tempFilePaths", JSONArray.toJSONString(tempPaths));

        Map<String, String> tempToAppMap = convertPathsToAppUrls(resultJson, tempPaths);
        putTempFiles(tempFiles, resultJson, tempToAppMap);

        return resultJson;
    }

    /**
     * Looks up a local file id for each path through RVFileAbilityProxy and turns it into an image
     * URL. A path without an id is only logged, so apFilePaths can be shorter than tempFilePaths;
     * e.g. three paths with one unknown give two URLs. Both keys are set only when at least one
     * path converted, and the returned map links each converted path to its URL for putTempFiles.
     */
    private static Map<String, String> convertPathsToAppUrls(JSONObject resultJson, List<String> tempPaths) {
        List<String> apMediaFiles = new ArrayList<>();
        Map<String, String> tempToAppMap = new HashMap<>();
        for (String path : tempPaths) {
            String fileId = RVProxy.get(RVFileAbilityProxy.class).queryLocalIdByPath(path);
            if (!TextUtils.isEmpty(fileId)) {
                String apUrl = H5ResourceHandlerUtil.localIdToUrl(fileId, "image");
                apMediaFiles.add(apUrl);
                tempToAppMap.put(path, apUrl);
            } else {
                RVLogger.d(TAG, path + "convert failed.");
            }
        }
        if (!apMediaFiles.isEmpty()) {
            resultJson.put(AL_MEDIA_FILES, JSONArray.toJSONString(apMediaFiles));
            resultJson.put(AL_MEDIA_FILES_V2, JSONArray.toJSON(apMediaFiles));
        }
        return tempToAppMap;
    }

    private static void putTempFiles(List<PhotoInfo> tempFiles, JSONObject resultJson, Map<String, String> tempToAppMap) {
        // tempFiles is left out entirely when no photo was given or no path converted.
        if (tempFiles == null || tempFiles.isEmpty() || tempToAppMap == null || tempToAppMap.isEmpty()) {
            return;
        }
        JSONArray filesArray = new JSONArray();
        for (PhotoInfo photoInfo : tempFiles) {
            JSONObject fileItem = new JSONObject();
            // A photo whose path did not convert gets null from this lookup, while its size is
            // still written.
            fileItem.put("path", tempToAppMap.get(photoInfo.getPhotoPath()));
            fileItem.put("size", photoInfo.getPhotoSize());
            filesArray.add(fileItem);
        }
        resultJson.put("tempFiles", filesArray);
    }

    private static final String TAG = "ChooseImageBridgeExtens";

    /**
     * Opens the album picker with options gathered in a Bundle; the result arrives later through
     * photoSelectListener.
     */
    private void selectFromAlbum(final ApiContext context, final BridgeCallback callback, final int maxCount, final boolean isCompressed) {
        photoSelectListener = new PhotoSelectListener() {
            @Override
            public void onPhotoSelected(List<PhotoInfo> selected, Bundle resultData) {
                photoSelectListener = null;
                // A null or empty selection counts as a service fault with code 40, not as a
                // cancel.
                if (selected == null || selected.isEmpty()) {
                    sendError(callback, ERROR_INTERNAL, "PhotoService selected return invalid!");
                    return;
                }
                sendSelectedPhotos(selected, callback);
            }

            @Override
            public void onSelectCanceled() {
                photoSelectListener = null;
                // A cancel reports code 11, like the other cancel paths.
                sendError(callback, 11, "User cancel select video.");
            }
        };
        Bundle bundle = new Bundle();
        bundle.putInt("maxSelect", maxCount);
        // The original-size choice and the picker's own camera are turned off, and the same
        // business id as the capture path is used.
        bundle.putBoolean("enableSelectOrigin", false);
        bundle.putBoolean("enableCamera", false);
        bundle.putString("businessId", "PHOTO_SELECT_PLUGIN_BUSINESS_ID");
        // compressImageQuality is set only for compressed requests; otherwise the key is left out.
        if (isCompressed) {
            bundle.putInt("compressImageQuality", 0);
        }
        try {
            // Looking up the confirm-button text may throw; a failure is logged, and the picker
            // opens without finishText.
            final String confirmText = context.getActivity().getString(R.string.str_default_choose_img);
            bundle.putString("finishText", confirmText);
        } catch (Throwable exception) {
            RVLogger.w(TAG, "Get string res exception." + exception.getMessage());
        }

        bundle.putFloat("beautyImageLevel", beautyLevel);

        PhotoService photoService = (PhotoService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(PhotoService.class.getName());
        if (photoService == null) {
            sendError(callback, ERROR_INTERNAL, "Can't get PhotoService.");
            return;
        }
        // The picker is opened against the top micro application.
        photoService.selectPhoto(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication(), bundle, photoSelectListener);
    }

    /**
     * The error shape shared by every failure: success false, plus errorCode and errorDesc.
     */
    protected static void sendError(BridgeCallback callback, int errorCode, String errorReason) {
        RVLogger.debug(TAG, "fail reason: " + errorReason);
        JSONObject result = new JSONObject();
        result.put("success", false);
        result.put("errorCode", errorCode);
        result.put("errorDesc", errorReason);
        callback.sendJSONResponse(result);
    }

    /**
     * The same payload as the album result, except that scene is camera and useFrontCamera
     * reflects the capture.
     */
    private static void sendCameraResult(BridgeCallback callback, List<String> tempPaths, boolean isTakenByFrontCamera, List<PhotoInfo> tempFiles) {
        JSONObject resultJson = buildResultJson(tempPaths, tempFiles);
        resultJson.put("useFrontCamera", isTakenByFrontCamera);
        resultJson.put("scene", "camera");
        callback.sendJSONResponse(resultJson);
    }

}
