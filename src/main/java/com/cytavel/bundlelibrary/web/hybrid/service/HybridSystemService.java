/*
 * Exposes device and system utilities to web pages through a hybrid service named SystemUtil.
 * These cover going home, dialing, city lookup, saving a base64 image, a per-install id, device
 * identifiers, location permission checks and dialogs, and APK downloads. Most methods parse the
 * call's JSON model, do their work and reply through getJsCallbackHandler using the call's
 * callback id; jumpToHome, call and closeWebView never reply. Two fields carry state across calls:
 * permissionRequest, created by the first savePicture and cleaned up in onDestroy, and
 * lastDownloadTime, which throttles downloadApk.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.util.download.DownloadTask;
import com.cytavel.bundlelibrary.web.util.Base64BitmapDecoder;
import com.cytavel.devicefingerprint.FingerprintManager;
import com.cytavel.mapbundle.LocationCallback;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.crypto.utils.Prefs;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

@HybridService(name = "SystemUtil")
public class HybridSystemService extends BaseHybridService {
    private static final String TAG = "HybridSystemService";
    /**
     * Created lazily in savePicture and reused by later calls; onDestroy calls d() on it only if
     * it was ever created.
     */
    private d permissionRequest;
    /**
     * Epoch milliseconds of the last accepted download request; the starting value 0 lets the
     * first request through.
     */
    private long lastDownloadTime = 0;

    @HybridMethod
    public void jumpToHome() {
        // Starts the home module from the base context with NEW_TASK and CLEAR_TOP, clearing
        // activities above it; the page gets no callback.
        ModuleManager.start(getActivity().getBaseContext(), "module.action.app.home", null,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @HybridMethod
    public void call(JsCallProto proto) {
        try {
            final JSONObject jsonObject = new JSONObject(proto.getModel());
            // getString throws when tel is missing, and the catch only logs, so the page never
            // hears back.
            String tel = jsonObject.getString("tel");
            DeviceUtils2.dialPhone(getActivity(), tel);
        } catch (Exception e) {
            Logger2.error(TAG, "h5 call phone error", e);
        }
    }

    @Deprecated
    @HybridMethod
    public void getCityInfo(final JsCallProto proto) {
        try {
            // With a cached location the reply is immediate; otherwise a one-shot fix is requested
            // and the reply waits for it.
            if (LocationManager.getInstance().getCurrentLocation() != null) {
                getJsCallbackHandler().callbackOk(buildCityInfo(), proto.getCallbackId());
            } else {
                LocationManager.getInstance().getOnceLocation(getActivity(), new LocationCallback() {
                    @Override
                    public void onLocationSuccess(AMapLocation aMapLocation) {
                        getJsCallbackHandler().callbackOk(buildCityInfo(), proto.getCallbackId());
                    }

                    @Override
                    public void onLocationFail(int errCode, String errInfo) {
                        // A failed fix still replies OK, with whatever buildCityInfo can read from
                        // the manager at that moment.
                        getJsCallbackHandler().callbackOk(buildCityInfo(), proto.getCallbackId());
                    }
                });
            }
        } catch (Exception e) {
            // Only the synchronous part can land here; failures inside the location callbacks
            // happen later.
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger2.error(TAG, "h5 getCityInfo error", e);
        }
    }

    @HybridMethod
    public void getLocateCityInfo(final JsCallProto proto) {
        // Same behaviour as getCityInfo under a second JS name.
        getCityInfo(proto);
    }

    /**
     * Reads every field from the LocationManager singleton at call time; any exception while
     * reading or putting is logged and null is returned, which callers still send as an OK result.
     */
    private JSONObject buildCityInfo() {
        try {
            final LocationManager locationManager = LocationManager.getInstance();
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("cityCode", locationManager.getCityCode2());
            jsonObject.put("cityName", locationManager.getCity());
            jsonObject.put("adCode", locationManager.getAdCode2());
            jsonObject.put("lat", locationManager.getLatLng().latitude);
            jsonObject.put("lng", locationManager.getLatLng().longitude);
            jsonObject.put("district", locationManager.getDistrict());
            jsonObject.put("street", locationManager.getStreet());
            jsonObject.put("streetNumber", locationManager.getStreetNumber());
            return jsonObject;
        } catch (Exception e) {
            Logger2.error(TAG, "h5 getCityInfo error", e);
        }
        return null;
    }

    @HybridMethod
    public void savePicture(final JsCallProto proto) {
        try {
            if (permissionRequest == null) {
                permissionRequest = d.b();
            }
            // The page is answered only from this callback: onDenied fails the call and onGranted
            // writes the image through saveBitmap.
            permissionRequest.b(getActivity(), new e() {
                @Override
                public void onDenied(List<String> permission, List<String> settingPermission) {
                    getJsCallbackHandler().callbackFail(proto.getCallbackId());
                }

                @Override
                public void onGranted(List<String> permission) {
                    saveBitmap(proto);
                }
            });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger2.error(TAG, "h5 savePicture error", e);
        }

    }

    private void saveBitmap(JsCallProto proto) {
        FileOutputStream fOut = null;
        try {
            JSONObject body = new JSONObject(proto.getModel());
            String imageBase64String = body.getString("base64Data");
            // A base64 string that does not decode to a bitmap fails the call before any file is
            // touched.
            Bitmap bitmap = Base64BitmapDecoder.decode(imageBase64String);
            if (bitmap == null) {
                getJsCallbackHandler().callbackFail(proto.getCallbackId());
                return;
            }

            // Writes into the shared public Pictures directory; mkdir creates only that last
            // directory level.
            File storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            // Create a new folder
            if (!storagePath.exists()) {
                storagePath.mkdir();
            }

            // The file name is the current epoch millisecond count followed by .jpg.
            String fileName = System.currentTimeMillis() + ".jpg";
            File path = new File(storagePath, fileName);

            fOut = new FileOutputStream(path);
            // JPEG at quality 100; the flush comes before the scan broadcast so the data is
            // written out before the file is announced.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();

            Activity activity = getActivity();
            // The media-scan broadcast makes the new file visible to gallery apps.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(path)));
            MidToast.makeText(activity, activity.getResources().getString(R.string.bl_string_save_success), Toast.LENGTH_SHORT).show();
            getJsCallbackHandler().callbackOk("", proto.getCallbackId());
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    @HybridMethod
    public void getSSID(JsCallProto proto) {
        try {
            final JSONObject jsonObject = new JSONObject();
            Activity activity = getActivity();
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(activity);
            // A per-install id: generated once as a 32-character hex UUID with the dashes removed,
            // stored under sp_app_ssid, and returned unchanged on later calls.
            String ssid = preferenceHelper.getString("sp_app_ssid");
            if(TextUtils.isEmpty(ssid)) {
                ssid = UUID.randomUUID().toString().replace("-", "");
                preferenceHelper.putString("sp_app_ssid", ssid);
            }
            jsonObject.put("ssid", ssid);
            getJsCallbackHandler().callbackOk(jsonObject, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger2.error(TAG, "h5 getSSID error", e);
        }
    }

    @HybridMethod
    public void closeWebView() {
        try {
            // Finishing the host activity closes the page; no reply is sent.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void getDeviceId(final JsCallProto proto) {
        try {
            final JSONObject result = new JSONObject();
            result.put("imei", CollectionUtils2.nullToEmpty(DeviceUtils2.getChannelLegacy(getActivity())));
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void isOpenLocationPermission(JsCallProto proto) {
        try {
            Activity activity = getActivity();
            final JSONObject result = new JSONObject();
            // Only ACCESS_COARSE_LOCATION is checked, so isOpen reports that permission alone.
            result.put("isOpen", AndPermission.hasPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION));
            getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void showLocationAlert(JsCallProto proto) {
        try {
            Activity activity = getActivity();
            final JSONObject json = new JSONObject(proto.getModel());
            String content = json.optString("content");
            // Title and buttons come from fixed resources; only the message can come from the
            // page, and an empty or missing content falls back to the fine-location hint.
            new AppSettingsDialog.Builder(activity)
                    .setMessage(TextUtils.isEmpty(content) ? activity.getString(R.string.permission_dialog_fine_location_hint) : content)
                    .setTitle(R.string.permission_dialog_title)
                    .setPositiveButton(R.string.permission_dialog_ok)
                    .setNegativeButton(R.string.permission_dialog_cancel).build()
                    .showDialog(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The positive button opens the app's permission settings;
                                        // the page gets OK only when the user comes back, whatever
                                        // they changed there.
                                        AndPermission.with(activity).runtime()
                                                .setting()
                                                .onComeback(new Setting.Action() {
                                                    @Override
                                                    public void onAction() {
                                                        getJsCallbackHandler().callbackOk("", proto.getCallbackId());
                                                    }
                                                }).start();
                                    }
                                },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel only dismisses the dialog, so the page is not
                                    // answered.
                                    dialog.dismiss();
                                }
                            });
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void getDeviceFingerprintHash(JsCallProto proto) {
        try {
            Activity activity = getActivity();
            String deviceFingerprintHashValue = new Prefs(activity).getFingerprintHash();
            final JSONObject json = new JSONObject();
            json.put("fingerprint-hash", deviceFingerprintHashValue);
            String helloToken = FingerprintManager.INSTANCE.getToken();
            // fingerprint-hash is always included, but the token key is added only when the token
            // is non-empty, so the page must treat it as optional.
            if (helloToken !=null && !TextUtils.isEmpty(helloToken)) {
                json.put("hello_token", helloToken);
            }
            getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void downloadApk(JsCallProto proto){
        startApkDownload(proto);
    }

    private void startApkDownload(JsCallProto proto) {
        Calendar calendar = Calendar.getInstance();
        long downloadTime = calendar.getTimeInMillis();
        // Requests within 1000 ms of the last accepted one are dropped without a reply. Example:
        // last accepted at 5000, a call at 5800 gives a difference of 800 and returns, while one
        // at 6001 passes. The time is stored before parsing, so a request that later fails still
        // blocks the next second.
        if(downloadTime - lastDownloadTime <= 1000) {
            return;
        }
        lastDownloadTime = downloadTime;
        try {
            final JSONObject params = new JSONObject(proto.getModel());
            String title = params.optString("noticeTitle");
            String url = params.optString("downloadUrl");
            // getName keeps only the last path segment, so a fileName like a/b/app becomes app and
            // the file cannot be placed in another directory.
            String fileName = new File(params.optString("fileName")).getName();
            // Without a URL nothing is downloaded and the page gets no reply.
            if (CollectionUtils2.isNotEmpty(url)) {
                Activity activity = getActivity();
                DownloadTask downloadTask;
                // The notice title falls back to the app label when noticeTitle is empty, and the
                // file name falls back to a timestamped default; .apk is appended in all four
                // branches, so fileName app gives app.apk.
                if(!CollectionUtils2.isNotEmpty(title)) {
                    if(CollectionUtils2.isNotEmpty(fileName)) {
                        downloadTask = new DownloadTask(activity.getApplicationContext(), AppInfoUtils.getAppLabel(activity)
                                , activity.getString(R.string.msg_downloading), fileName  + ".apk", url);
                    } else {
                        downloadTask = new DownloadTask(activity.getApplicationContext(), AppInfoUtils.getAppLabel(activity)
                                , activity.getString(R.string.msg_downloading), "Hello_extra_download" + System.currentTimeMillis() + ".apk", url);
                    }
                } else {
                    if(CollectionUtils2.isNotEmpty(fileName)) {
                        downloadTask = new DownloadTask(activity.getApplicationContext(), title
                                , activity.getString(R.string.msg_downloading), fileName  + ".apk", url);
                    } else {
                        downloadTask = new DownloadTask(activity.getApplicationContext(), title
                                , activity.getString(R.string.msg_downloading), "Hello_extra_download" + System.currentTimeMillis() + ".apk", url);
                    }

                }
                downloadTask.start();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Cleans up permissionRequest only if savePicture created it.
        super.onDestroy();
        if (permissionRequest != null) {
            permissionRequest.d();
        }
    }
}
