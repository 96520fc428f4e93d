/*
 * Exposes native methods to web pages under the hybrid service name Third. Each annotated method
 * takes a JsCallProto, whose model is a JSON string, does the native work, and answers through the
 * shared callback handler under the proto's callback id. Location, permission, payment and account
 * answers arrive later from callbacks, so the page's callback id must stay valid until they fire.
 * State kept between calls is the activity cached in onCreate, used by the location, payment and
 * notification methods, and a lazily created platform permission object that onDestroy releases.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import com.blankj.utilcode.util.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.amap.api.location.AMapLocation;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.gyf.barlibrary.ImmersionBar;
import com.hello.rover.R;
import com.cytavel.allpay.AllPayInfo;
import com.cytavel.allpay.hybirdPay.HybirdPayManager;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper;
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.bundlelibrary.web.navbar.NavBarListener;
import com.cytavel.bundlelibrary.web.util.BitmapUtils;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.mapbundle.LocationCallback;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.router.Router;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCallback;
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "Third")
public class HybridThirdService extends BaseHybridService {
    /**
     * Host activity cached in onCreate; isOpenNotification falls back to the application context
     * if it is null.
     */
    private Activity activity;
    private d mPlatformPermission;
    private static final int IMAGE_PICK = 1;
    private static final int IMAGE_CAMERA = 2;
    private static final int VIDEO_CAMERA = 3;
    /**
     * Request code sent with the launch in openThirdWeb, so a result from that screen can be told
     * apart from other results.
     */
    private static final int REQUEST_OPEN_THIRD_WEB = 41001;

    @Override
    protected void onCreate(HybridHost host) {
        super.onCreate(host);
        // Cached here so later methods need not ask the host again; it must run before any method
        // that reads the field.
        this.activity = getActivity();
    }

    @HybridMethod
    public void getTokenAndKey(final JsCallProto proto) {
        // The model is parsed only when there is no session, to read needLogin.
        String string = proto.getModel();
        String jsonString = AccountManager.getInstance().getAccountInfo().getSessionJson();
        try {
            // An empty session JSON means no logged-in user; the page is still answered, with
            // every field set to an empty string.
            if (TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(string);
                // getBoolean throws if needLogin is missing or not a boolean, which jumps to the
                // catch and answers with an empty object instead of blank fields.
                boolean needLogin = jsonObject.getBoolean("needLogin");
                if (needLogin) {
                    Intent intent = new Intent();
                    intent.putExtra("isFromTokenInValid", true);
                    // The login screen is started by class name, so it is resolved at run time
                    // instead of through a compile-time reference.
                    intent.setClassName(getActivity(), "com.cytavel.userbundle.business.login.LoginActivity");
                    getActivity().startActivity(intent);
                }

                // Sent whether or not the login screen was opened, so the page's callback always
                // completes.
                JSONObject obj = new JSONObject();
                obj.put("token", "");
                obj.put("mobile", "");
                obj.put("userGuid", "");
                obj.put("key", "");
                obj.put("ticket", "");
                getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
            } else {
                // The stored mobile wins over the session's; the session value is used only when
                // the stored one is null.
                String localMobile = AccountManager.getInstance().getAccountInfo().getMobile();
                JSONObject object = new JSONObject(jsonString);
                // The session's guid is copied out as userGuid; key, token and ticket are written
                // back onto themselves, so optString turns any missing field into an empty string.
                object.put("userGuid", object.optString("guid"));
                object.put("key", object.optString("key"));
                object.put("token", object.optString("token"));
                object.put("ticket", object.optString("ticket"));
                object.put("mobile", localMobile == null ? object.optString("mobile") : localMobile);
                getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
            }
        } catch (JSONException e) {
            // Malformed session or model JSON still ends in an ok callback, with an empty object.
            getJsCallbackHandler().callbackOk(new JSONObject(), proto.getCallbackId());
            traceException(e, "HybridMethod:getTokenAndKey");
        }
    }

    @HybridMethod
    public void setPageTitle(final JsCallProto proto) {
        try {
            String string = proto.getModel();
            JSONObject jsonObject = new JSONObject(string);
            // This method never calls back, so a missing title only gets traced.
            String title = jsonObject.getString("title");
            // Hosts implementing NavBarListener draw their own bar, so the title goes there;
            // otherwise the web view's own title view is used.
            if (getHost().getHostObject() instanceof NavBarListener) {
                ((NavBarListener) getHost().getHostObject()).setNavBarTitle(title);
            } else {
                getWebView().setTitle(title);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:setPageTitle");
        }
    }

    @HybridMethod
    public void goBack() {
        try {
            // A NavBarListener host takes the same path as tapping its bar's left button, instead
            // of plain web history navigation.
            if (getHost().getHostObject() instanceof NavBarListener) {
                ((NavBarListener) getHost().getHostObject()).onPerformLeftClick();
            } else {
                getWebView().goBack();
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:GoBack");
        }
    }

    @HybridMethod
    public void getDeviceInfo(JsCallProto proto) {
        try {
            final JSONObject object = new JSONObject();
            Activity activity = getActivity();
            // The identifier is made once and kept in preferences, so later calls return the same
            // value until app data is cleared.
            String appSSId = PreferenceHelper.getInstance(activity).getString("sp_app_ssid");
            if (TextUtils.isEmpty(appSSId)) {
                // A random UUID with its dashes removed gives a 32-character hex string.
                appSSId = UUID.randomUUID().toString().replace("-", "");
                PreferenceHelper.getInstance(activity).putString("sp_app_ssid", appSSId);
            }
            object.put("identifier", appSSId);
            getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
        } catch (Exception e) {
            // Any failure, including preference access, answers with a fail callback.
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    @HybridMethod
    public void savePicture(final JsCallProto proto) {
        FileOutputStream fos = null;
        try {
            JSONObject json = new JSONObject(proto.getModel());
            String data = json.getString("");
            // Writing happens only when decoding succeeds; a null bitmap ends the call with no
            // file, no toast and no callback.
            Bitmap bitmap = BitmapUtils.decode(data);
            if (bitmap != null) {
                // Saved under the public DCIM/Camera folder, which is created if absent; mkdir
                // creates only that last level.
                File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                final String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                fos = new FileOutputStream(file);
                // Quality 100 keeps the most JPEG detail; flush pushes buffered bytes to the file
                // before the scan request.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                //通知图库更新
                Activity activity = getActivity();
                // This broadcast asks the media scanner to index the new file, so the gallery
                // shows it.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                activity.sendBroadcast(scanIntent);
                MidToast.makeText(activity, activity.getResources().getString(R.string.bl_string_save_success), 0).show();
            }
        } catch (Exception e) {
        } finally {
            // Closed in finally so the stream is released even when compress or flush throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //ignored
                }
            }
        }
    }

    @HybridMethod
    public void getCityInfo(final JsCallProto proto) {
        try {
            // A cached location lets the answer go out at once; otherwise a one-shot fix is
            // requested first.
            if (LocationManager.getInstance().getCurrentLocation() != null) {
                getJsCallbackHandler().callbackOk(getCityJson(), proto.getCallbackId());
            } else {
                LocationManager.getInstance().getOnceLocation(activity, new LocationCallback() {
                    @Override
                    public void onLocationSuccess(final AMapLocation aMapLocation) {
                        getJsCallbackHandler().callbackOk(getCityJson(), proto.getCallbackId());
                    }

                    @Override
                    public void onLocationFail(final int errorCode, final String errorInfo) {
                        // Failure still answers ok with whatever the location manager already
                        // holds, so the page gets the same shape of answer either way.
                        getJsCallbackHandler().callbackOk(getCityJson(), proto.getCallbackId());
                    }
                });
            }
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }

    }

    /**
     * Built from the location manager's current state, not from the location passed to the
     * callback.
     */
    private JSONObject getCityJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("cityCode", LocationManager.getInstance().getCityCode2());
            object.put("cityName", LocationManager.getInstance().getCity());
            object.put("adCode", LocationManager.getInstance().getAdCode2());
            object.put("lat", LocationManager.getInstance().getLatLng().latitude);
            object.put("lng", LocationManager.getInstance().getLatLng().longitude);
            object.put("district", LocationManager.getInstance().getDistrict());
            object.put("street", LocationManager.getInstance().getStreet());
            object.put("streetNumber", LocationManager.getInstance().getStreetNumber());
        } catch (Exception e) {
            return null;
        }
        return object;
    }

    @HybridMethod
    public void call(final JsCallProto proto) {
        try {
            JSONObject json = new JSONObject(proto.getModel());
            String phoneNumber = json.getString("");
            // The number goes to the device dialer helper; this method never answers the page.
            DeviceUtils2.dialPhone(getActivity(), phoneNumber);
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void openThirdWeb(final JsCallProto proto) {
        try {
            JSONObject json = new JSONObject(proto.getModel());
            // A missing url becomes an empty string instead of failing the call.
            String url = json.optString("url", "");
            Intent intent = new Intent(getActivity(), WebThirdHttpActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("showTopbar", true);
            // Started through the service's startActivityForResult, so the result comes back
            // tagged with REQUEST_OPEN_THIRD_WEB.
            startActivityForResult(intent, REQUEST_OPEN_THIRD_WEB);
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void closeWebView() {
        try {
            // Finishing the activity closes the whole screen that hosts the web view; no callback
            // is sent.
            if (getActivity() != null) getActivity().finish();
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void checkPermission(final JsCallProto proto) {
        try {
            JSONObject object = new JSONObject(proto.getModel());
            // type picks the permission set in applyPermissions; it defaults to 0, which maps to
            // no set.
            int type = object.optInt("type", 0);
            boolean isInputImage = object.optBoolean("isInputImage", false);
            // For image inputs, granted is reported at once and no permission is checked.
            if (isInputImage) {
                callbackPermissionStatus(proto, true);
                return;
            }

            final String[] permissions = applyPermissions(type);
            // For an unknown type the method returns without a callback, so the page's callback
            // never fires.
            if (permissions == null) {
                return;
            }
            final String title = getActivity().getString(R.string.premission_camrea_title);
            final String content = getActivity().getString(R.string.premission_camrea_msg);
            // If everything is already granted, both dialogs are skipped and true is reported.
            if (!AndPermission.hasPermissions(getActivity(), permissions)) {
                // An explanation dialog comes first; the actual request starts only after the user
                // confirms, and cancelling reports false.
                PermissionDialogHelper.showConfirmDialog(getActivity(), title, content, new PermissionDialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        e listener = new e() {
                            @Override
                            public void onDenied(List<String> deniedPermissions, List<String> noAskPermissions) {
                                // A permanent denial leads to the settings dialog; an ordinary
                                // denial reports false at once. For type 2 with the camera
                                // permanently denied, the user is sent to settings.
                                if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                                    PermissionSettingsDialogs.showSettingsDialog(getActivity(), deniedPermissions, new Setting.Action() {
                                        @Override
                                        public void onAction() {
                                            //重新检查权限状态
                                            boolean granted = AndPermission.hasPermissions(getActivity(), permissions);
                                            // Checked again on return because the user may have
                                            // changed permissions in settings.
                                            callbackPermissionStatus(proto, granted);
                                        }
                                    });
                                } else {
                                    callbackPermissionStatus(proto, false);
                                }
                            }

                            @Override
                            public void onGranted(List<String> grantedPermissions) {
                                //授权
                                callbackPermissionStatus(proto, true);
                            }
                        };
                        // Created on the first confirmed request and kept for later requests and
                        // for onDestroy.
                        if (mPlatformPermission == null) {
                            mPlatformPermission = com.yanzhenjie.platform.d.b();
                        }
                        mPlatformPermission.a(getActivity(), title, content, listener, permissions);
                    }

                    @Override
                    public void onCancel() {
                        callbackPermissionStatus(proto, false);
                    }
                });

            } else {
                //授权
                callbackPermissionStatus(proto, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Permission results always go out as an ok callback carrying only a status flag; a denial is
     * status false, not a fail callback.
     */
    private void callbackPermissionStatus(JsCallProto proto, boolean status) {
        try {
            JSONObject object = new JSONObject();
            object.put("status", status);
            getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
        } catch (JSONException e) {
        }
    }

    /**
     * Type 1 asks for storage read and write, types 2 and 3 add the camera to those, and any other
     * type gives null, so checkPermission stops without answering.
     */
    private String[] applyPermissions(int type) {
        String[] permissions;
        switch (type) {
            case 1: {
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            }
            case 2:
            case 3: {
                permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            }
            default: {
                permissions = null;
                break;
            }
        }
        return permissions;
    }

    @HybridMethod
    public void showNaviBar(JsCallProto proto) {
        try {
            JSONObject json = new JSONObject(proto.getModel());
            // isShow is required; a missing flag throws and is only traced.
            boolean isShow = json.getBoolean("isShow");
            if (getHost().getHostObject() instanceof NavBarListener) {
                ((NavBarListener) getHost().getHostObject()).setNaviBarVisible(isShow);
            } else {
                getWebView().showTitleView(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:showNaviBar");
        }
    }

    @HybridMethod
    public void setStatusBar(final JsCallProto proto) {
        // Alias that forwards the same proto to setStatusBarColor.
        setStatusBarColor(proto);
    }

    @HybridMethod
    public void setStatusBarColor(JsCallProto proto) {
        try {
            JSONObject json = new JSONObject(proto.getModel());
            // colorCode is required, because getString throws when the key is absent and the catch
            // then skips any status bar change.
            String colorCode = json.getString("colorCode");
            if (TextUtils.isEmpty(colorCode)) {
                colorCode = "";
            }
            // Both flags default to true, which gives a visible status bar with dark font.
            boolean isShowStatusBar = json.optBoolean("isShowStatusBar", true);
            boolean isDarkFont = json.optBoolean("isDarkFont", true);
            ImmersionBar bar = ImmersionBar.with(getActivity());
            // A shown bar is coloured and content fits below it; a hidden one becomes transparent
            // and content draws under it.
            if (isShowStatusBar) {
                bar.fitsSystemWindows(true).statusBarColor(colorCode);
            } else {
                bar.transparentStatusBar().fitsSystemWindows(false);
            }
            // The builder only collects settings; init applies them, after the font and keyboard
            // options are added.
            bar.statusBarDarkFont(isDarkFont).keyboardEnable(true).init();
        } catch (Exception ignored) {
        }
    }

    @HybridMethod
    public void getAppVersion(JsCallProto proto) {
        try {
            final JSONObject object = new JSONObject();
            Activity activity = getActivity();
            // Answers with the version name for the current activity under appVersion.
            object.put("appVersion",  AppInfoUtils.getVersionName(activity));
            getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
        } catch (JSONException e) {
        }
    }
    @HybridMethod
    public void getWXPayAppId(JsCallProto proto) {
        try {
            final JSONObject object = new JSONObject();
            // The pay configuration value is returned under payWXAppId.
            object.put("payWXAppId", AllPayInfo.getConfigValue());
            getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
        } catch (JSONException ignored) {
        }
    }

    @HybridMethod
    public void arouseThirdPayModule(final JsCallProto proto) {
        try {
            // Without a token the login route opens and the page gets no callback; payment starts
            // only for a logged-in user.
            if (TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken())) {
                Router.openUrl(activity, "appscheme://app.example/user/login");
                return;
            }

            // The whole model string is passed on as order info; this method does not parse it.
            String orderInfo = proto.getModel();
            // Captured before the asynchronous payment so the callbacks can answer later.
            final String callbackId = proto.getCallbackId();
            HybirdPayManager manager = new HybirdPayManager(activity);
            manager.setOrderInfo(orderInfo);
            manager.setPayCallback(new PayCallback() {
                @Override
                public void onSuccess() {
                    try {
                        JSONObject json = new JSONObject();
                        // Success answers ok with payResult 0 and an empty msg, while failure uses
                        // the fail channel with payResult -1 and the message.
                        json.put("payResult", 0);
                        json.put("msg", "");
                        getJsCallbackHandler().callbackOk(json, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("payResult", -1);
                        json.put("msg", message);
                        getJsCallbackHandler().callbackFail(json, message, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Called after the callback is set, so any result can be delivered.
            manager.startPay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @HybridMethod
    public void getAuthCode(final JsCallProto proto) {
        try {
            JSONObject data = new JSONObject(proto.getModel());
            final int type = data.optInt("type");
            // Only type 0 is handled; any other type returns with no callback.
            if (type == 0) {
                final String secretId = data.optString("secretId");
                // Looked up through the router; if no account service is registered, the page gets
                // no answer.
                AccountService accountService = Router.getService(AccountService.class);
                if (accountService != null) {
                    accountService.getUserAuthInfo(getActivity(), secretId,
                            type, new UserAuthCallback() {
                                @Override
                                public void onSuccess(UserAuthCodeInfo info) {
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("result", 0);
                                        json.put("accessToken", info.getAccessToken());
                                        getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail(int code, String message) {
                                    try {
                                        JSONObject json = new JSONObject();
                                        // Codes other than 1001 become 1002; code 500, for
                                        // example, reports result 1002. Failures still use the ok
                                        // callback, with the reason in msg.
                                        json.put("result", code == 1001 ? 1001 : 1002);
                                        json.put("msg", message);
                                        getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void fz_getAuthCode(final JsCallProto proto) {
        try {
            // A single JSON object is shared by both callbacks and filled only when a result
            // arrives.
            JSONObject json = new JSONObject();
            AccountService accountService = Router.getService(AccountService.class);
            if (accountService != null) {
                // Sends no secret id and type 1, whereas getAuthCode sends the page's secretId
                // with type 0.
                accountService.getUserAuthInfo(getActivity(), "",
                        1,
                        new UserAuthCallback() {
                            @Override
                            public void onSuccess(UserAuthCodeInfo info) {
                                try {
                                    // Success returns resultCode 0 with the access token as
                                    // openId; failure returns the raw code with an empty openId.
                                    // Both use the ok callback.
                                    json.put("resultCode", 0);//0:成功
                                    json.put("openId", info.getAccessToken());
                                    getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                                try {
                                    json.put("resultCode", code);//失败
                                    json.put("openId", "");
                                    getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
                                } catch (Exception e) {
                                }
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void fz_openUrl(final JsCallProto proto) {
        try {
            JSONObject json = new JSONObject(proto.getModel());
            String url = json.optString("url");
            // An empty or missing url opens nothing and sends no callback.
            if (!TextUtils.isEmpty(url)) {
                // Routes the url to the web path of UrlRouter.
                UrlRouter.with(getActivity())
                        .path(UrlRouter.WEB_PATH)
                        .url(url).open();
            }
        } catch (Exception ignored) {
        }
    }

    @HybridMethod
    public void fz_isLogin(final JsCallProto proto) {
        try {
            AccountService accountService = Router.getService(AccountService.class);
            if (accountService != null) {
                JSONObject json = new JSONObject();
                // Answers with the account service's auth flag under isLogin; without the service
                // no callback is sent.
                json.put("isLogin", accountService.hasAliBcAuth());
                getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
            }
        } catch (Exception ignored) {
        }
    }

    @HybridMethod
    public void isOpenNotification(final JsCallProto proto) {
        try {
            JSONObject json = new JSONObject();
            // Falls back to the application context when no activity was cached.
            ContextWrapper context = this.activity != null ? this.activity : Utils.getApp();
            boolean isOpen = false;
            if (context != null) {
                // Reports whether notifications are enabled for the app; the answer stays false
                // when no context is available.
                isOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
            }
            json.put("open", isOpen);
            getJsCallbackHandler().callbackOk(json, proto.getCallbackId());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only if a permission request ever created it.
        if (mPlatformPermission != null) {
            mPlatformPermission.d();
        }
    }
}
