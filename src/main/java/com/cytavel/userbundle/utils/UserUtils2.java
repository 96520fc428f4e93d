/*
 * Collects static helpers for the account and login screens: image picking, status-bar styling,
 * unit conversion, phone masking, user-id encoding, analytics reports, and the addresses of the
 * rebind and logoff H5 pages. The class keeps no state of its own beyond two preference key names.
 * Shared state lives in preference stores and in AccountManager's user store. mergeLoginInfo and
 * saveLoginInfo both write the same JSON record to a preference key and to that store, and
 * startTcpConnection reads guid, token and key from a LoginInfo. Many helpers catch exceptions and
 * return a fallback value rather than throw.
 */
package com.cytavel.userbundle.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.hello.rover.R;
import com.cytavel.android.component.logger.core.ComponentLogger;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.DeviceUtils2;
import com.cytavel.bundlelibrary.util.PlateNumberUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.AppUtils;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.publicbundle.util.DateUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.publicbundle.util.SharedPrefsUtil;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.HomeStringResolver;
import com.cytavel.userbundle.constants.ErrorCode;
import com.cytavel.userbundle.account.model.entity.FundsInfo;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.url.BundleManager;
import com.cytavel.userbundle.url.UserBundleApp;
import com.cytavel.userbundle.url.UrlUtils2;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods; the two preference key names below are its only fields.
 */
public class UserUtils2 {

    /**
     * Shows one chooser that offers the gallery pick intent and, as an extra option, a camera
     * capture intent. It returns the file Uri the camera was told to write to, so the caller can
     * read the photo after the result for requestCode arrives. The result is null when the temp
     * file could not be made, and then the camera intent has no EXTRA_OUTPUT.
     */
    @Deprecated
    public static Uri pickImage(Context context, int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 将拍照结果保存到SD卡中
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file;
        Uri outputFileUri = null;
        try {
            // The millisecond prefix plus createTempFile's own random part keeps names distinct;
            // when getExternalFilesDir returns null, createTempFile falls back to the system temp
            // directory.
            file = File.createTempFile(
                    "IMG_" + System.currentTimeMillis(),  /* prefix */
                    ".jpg",         /* suffix */
                    dir      /* directory */
            );
            outputFileUri = Uri.fromFile(file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        } catch (Exception e) {
            Logger2.error("create image file error!", e);
        }

        // Chooser of filesystem options.
        try {
            final Intent chooserIntent = Intent.createChooser(pickIntent,
                    context.getString(R.string.title_select_image));
            // Add the camera options.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Parcelable[]{cameraIntent});
            // Only an Activity can deliver a result for requestCode; with any other Context no
            // chooser is shown, but the Uri is still returned.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(chooserIntent, requestCode);
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
        return outputFileUri;
    }

    /**
     * Key of a counter and key of the date it was last counted; they are passed together to
     * SharedPrefsUtil.incrementCounter.
     */
    private static final String SELA_OCCUPY_WARN_COUNT = "sela_occupy_warn_count";
    private static final String SELA_OCCUPY_WARN_DATE = "sela_occupy_warn_date";

    public static void reset(Context context) {

    }

    /**
     * The result comes wholly from SharedPrefsUtil.incrementCounter on the two keys above, with
     * the arguments 1, 3 and Integer.MAX_VALUE; the FundsInfo argument plays no part in it.
     */
    @Deprecated
    public static boolean hasFundsInfo(Context context, FundsInfo info) {
        boolean isReimbursed = SharedPrefsUtil.incrementCounter(context, SELA_OCCUPY_WARN_COUNT, SELA_OCCUPY_WARN_DATE, 1, 3, Integer.MAX_VALUE);

        return isReimbursed;
    }

    /**
     * These four checks each compare getPrivilegeToastType() with one ErrorCode constant; info is
     * dereferenced directly, so it must not be null.
     */
    @Deprecated
    public static boolean isLegacyState1(UserAccountInfo info) {
        return info.getPrivilegeToastType() == ErrorCode.LEGACY_STATE_1;
    }

    @Deprecated
    public static boolean isLegacyState2(UserAccountInfo info) {
        return info.getPrivilegeToastType() == ErrorCode.LEGACY_STATE_2;
    }

    /**
     * Same two checks as above, overloaded for FundsInfo.
     */
    @Deprecated
    public static boolean isLegacyState1(FundsInfo info) {
        return info.getPrivilegeToastType() == ErrorCode.LEGACY_STATE_1;
    }

    @Deprecated
    public static boolean isLegacyState2(FundsInfo info) {
        return info.getPrivilegeToastType() == ErrorCode.LEGACY_STATE_2;
    }

    @Deprecated
    public static boolean hasFundsInfo(FundsInfo info) {
        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Strips environment markers from the channel name; for example "store_uat" becomes "store".
     * String.replace removes every occurrence, not only a trailing one, and a null channel is
     * returned as null.
     */
    public static String getChannel(Context context) {
        String channel = AppUtils.getChannelName(context);
        if (channel != null) {
            channel = channel.replace("_dev", "");
            channel = channel.replace("_uat", "");
            channel = channel.replace("_vuat", "");
            channel = channel.replace("_fat", "");
        }
        return channel;
    }

    /**
     * 是否开启个性化推荐服务
     */
    public static boolean isAdRecommendEnabled(Context context) {
        // When the flag was never stored, the default true means personalised recommendations
        // count as enabled.
        return PreferenceHelper.getPreferences(context, "sp_hello_bike_app").getBoolean("adRecommendEnable", true);
    }

    /**
     * Prefers the channel Walle wrote into the APK signing block; a null or empty value falls back
     * to AppUtils' default channel.
     */
    public static String getChannelOrDefault(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = AppUtils.getDefaultChannel(context);
        }
        return channel;
    }

    /**
     * Millisecond precision keeps failure times of close attempts apart; used for loginFailTime
     * below.
     */
    public static String formatDateTime(Date date) {
        return DateUtils2.format(date, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Sends one "login_Process" event for a failed login step. The context is used only to read
     * the time the login action began, which is stored in a preference elsewhere; loginFail names
     * the step that failed.
     */
    public static void reportLoginFailure(Context context, Object errorCode, String errorMsg, int loginType, String loginFail) {
        String loginFailDetail = "";
        try {
            // errorCode may be any object JSONObject accepts; if put throws, loginFailDetail stays
            // the empty string and the event is still sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", errorCode);
            jsonObject.put("msg", errorMsg);
            loginFailDetail = jsonObject.toString();
        } catch (JSONException e) {
        }

        String formatDate = PreferenceHelper.getPreferences(context, "sp_user_login_action_begin_time_config")
                .getString("user_login_action_begin_time");
        HashMap<String, String> map = new HashMap<>();
        // 是登录/注册跳转check 点，用户在点了登录跳转的时间点
        map.put("loginTime", formatDate);
        map.put("loginType", String.valueOf(loginType));
        // 节点之前都失败了
        map.put("loginResult", "节点失败");
        // 哪个节点失败了
        map.put("loginFail", loginFail);
        // 节点失败时间
        map.put("loginFailTime", formatDateTime(new Date()));
        // 失败原因
        map.put("loginFailDetail", loginFailDetail);
        UbtUtil.addPlatformCustomEvent("login_Process", map);
    }

    /**
     * Returns true only when loginInfo is present, its zmxy free result is non-empty, and either
     * this is a first login (getFirstLogin() == 1) or the result is "-1" or "1". Example: first
     * login 0 with result "2" gives false; first login 1 with result "2" gives true.
     */
    public static boolean isZmxyFreeLogin(LoginInfo loginInfo) {
        if (loginInfo == null) {
            return false;
        }

        String chickType = loginInfo.getZmxyFreeResult();

        if (!CollectionUtils2.isNotEmpty(chickType)) {
            return false;
        }

        if (loginInfo.getFirstLogin() != 1 && !"-1".equals(chickType) && !"1".equals(chickType)) {
            return false;
        }

        return true;
    }


    /**
     * Masks the middle four digits of an 11-character number, e.g. "12345678901" becomes
     * "123****8901". Null, empty and other lengths come back unchanged, as does an 11-character
     * string that is not all digits, since the pattern then does not match.
     */
    public static String maskPhoneNumber(String mobile) {
        if (CollectionUtils2.isEmpty(mobile)) {
            return mobile;
        }

        if (mobile.length() != 11) {
            return mobile;
        }

        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * From API 23 the bar is white with dark icons; dark status-bar icons need API 23, so older
     * devices get the color_B1 background without the dark-font call. Errors are only logged.
     */
    public static void resetStatusBar(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity)
                        .statusBarColor(R.color.color_white_bg)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
                        .init();
            } else {
                ImmersionBar.with(activity)
                        .statusBarColor(R.color.color_B1)
                        .fitsSystemWindows(true)
                        .init();
            }
        } catch (Exception e) {
            Logger2.error("resetNavigation error!", e);
        }
    }

    /**
     * On devices below API 23 both color and isDarkFont are ignored and the fixed color_B1 bar is
     * used instead.
     */
    public static void setStatusBar(Activity activity, int color, boolean isDarkFont) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity)
                        .statusBarColor(color)
                        .statusBarDarkFont(isDarkFont)
                        .fitsSystemWindows(true)
                        .init();
            } else {
                ImmersionBar.with(activity)
                        .statusBarColor(R.color.color_B1)
                        .fitsSystemWindows(true)
                        .init();
            }
        } catch (Exception e) {
            Logger2.error("setStatusBar error!", e);
        }
    }

    /**
     * Runs AndPermission's install-permission request for apkFile; on grant, the callback hands
     * the file to grant().
     */
    public static void requestFilePermission(Context context, File apkFile) {
        //安装应用的权限
        AndPermission.with(context).install().file(apkFile).onGranted(new Action<File>() {
            @Override
            public void onAction(File data) {
                grant(data);
            }

            public void grant(File apkFile) {
            }

        }).start();
    }


    public static void setHintWithSize(EditText editText, int size, String hintText) {
        SpannableString ss = new SpannableString(hintText);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);//设置字体大小 true表示单位是sp
        // The span runs from 0 to the end of the hint, so the whole hint takes the given size;
        // hintText must not be null.
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(ss);
    }

    /**
     * True only when the URL's query has hiddenNavBar equal to "1", so "hiddenNavBar=true" gives
     * false. Any parse error also gives false.
     */
    public static boolean isHiddenNavBar(String url) {
        try {
            Map<String, String> params = com.cytavel.userbundle.utils.UrlUtils2.INSTANCE.parseQueryParams(url);
            String status = params.get("hiddenNavBar");
            return !TextUtils.isEmpty(status) && status.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * matches() tests the whole string against "[0-9]*", so the empty string counts as numeric and
     * "12a" does not; null throws.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * The raw uid is not sent; the "userid" value goes through encryptUserId first, so an empty
     * uid is reported as "".
     */
    public static void reportUserEvent(Context context, String uid, String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserUtils2.encryptUserId(uid));
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * Appends a fixed suffix to the uid and passes the result through PlateNumberUtil.encode
     * twice; null or empty uid gives "".
     */
    public static String encryptUserId(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        } else {
            return PlateNumberUtil.encode(PlateNumberUtil.encode(uid + "hbeilkleo"));
        }
    }

    /**
     * 读取文件内容并转为Base64字符串
     */
    public static String fileToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String result = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            result = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The package scan always runs; when UserUtils.isWeixinCheckEnabled() is true, either of two
     * UserUtils checks can also make the result true, otherwise the scan alone decides.
     */
    public static boolean isWeChatAvailable(Context context) {
        boolean installed = isWeChatInstalled(context);
        if (UserUtils.isWeixinCheckEnabled()) {
            return installed || UserUtils.isWxAppInstalled(context)
                    || UserUtils.isWeChatInstalledByPackage(context);
        }
        return installed;
    }

    /**
     * 在已安装应用列表中查找微信
     */
    private static boolean isWeChatInstalled(Context context) {
        // Flag 0 asks for plain PackageInfo entries; the loop stops at the first exact match of
        // "com.tencent.mm".
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            for (PackageInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Divides by screen density and adds ±0.5 before the cast truncates toward zero, which rounds
     * half away from zero. At density 3.0, 5px gives 1.67 + 0.5 = 2.17, so 2, and -5px gives -2.
     */
    public static int pxToDp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + (pxValue >= 0 ? 0.5f : -0.5f));
    }

    /**
     * applyDimension multiplies by density and the cast truncates: 10.5dp at density 2.75 is
     * 28.875, returned as 28.
     */
    public static int dpToPx(Context context, float dpValue) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }

    /**
     * COMPLEX_UNIT_SP uses scaledDensity, so the result follows the user's font-size setting; it
     * is returned unrounded.
     */
    public static float spToPx(Context context, int sp) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
    }

    /**
     * True once the activity is finishing or destroyed; callers use it to avoid touching a dead
     * window.
     */
    public static boolean isActivityFinished(Activity activity) {
        return activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * A deposit refund the server held back: the user is told so in a dialog that only closes.
     */
    public static void handleRefundIntercepted(Context context) {
        new com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog.Builder(context)
                .setMessage(context.getString(R.string.deposit_refund_intercepted))
                .setConfirmButton(context.getString(R.string.know), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * The credit deposit waiver was refused (error 5005): the user is told so in a dialog that only
     * closes, and stays on the page to refund the deposit instead.
     */
    public static void handleZmxyFreeError(Context context) {
        new com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog.Builder(context)
                .setMessage(context.getString(R.string.apply_zmmy_fail_msg_))
                .setConfirmButton(context.getString(R.string.know), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Any non-Activity context, such as an application context, is treated as never finished.
     */
    public static boolean isContextFinished(Context ctx) {
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            return activity.isDestroyed() || activity.isFinishing();
        } else {
            return false;
        }
    }

    /**
     * The tag "ischeck" marks the visible state; a null tag or any other value counts as hidden,
     * so the first tap reveals the password. Each branch sets the other icon and tag, then moves
     * the cursor to the end so it stays after the text once the transformation changes.
     */
    public static void togglePasswordVisibility(ImageView showPsw, EditText mPswEdit, int password_hide, int password_show) {
        if (null != showPsw.getTag()
                && !showPsw.getTag().equals("")
                && showPsw.getTag().equals("ischeck")) {
            showPsw.setImageResource(password_hide);
            showPsw.setTag("");
            mPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPswEdit.setSelection(mPswEdit.getText().length());
        } else {
            showPsw.setImageResource(password_show);
            showPsw.setTag("ischeck");
            //设置明文
            mPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPswEdit.setSelection(mPswEdit.getText().length());
        }
    }

    /**
     * Failures are not rethrown but reported as a "user_login_init_bar_failed" event, with key
     * identifying the page.
     */
    public static void initStatusBarTransparent(Activity activity, String key) {
        try {
            ImmersionBar.with(activity).transparentStatusBar()
                    .fitsSystemWindows(false)
                    .statusBarDarkFont(true)
                    .init();
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", e.getMessage());
            map.put("page", key);
            UbtUtil.addPlatformCustomEvent("user_login_init_bar_failed", map);
        }
    }

    /**
     * Counterpart of initStatusBarTransparent for the same activity; failures are reported as
     * "user_login_destroy_bar_failed" with the same key.
     */
    public static void destroyStatusBar(Activity activity, String key) {
        try {
            ImmersionBar.with(activity).destroy();
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", e.getMessage());
            map.put("page", key);
            UbtUtil.addPlatformCustomEvent("user_login_destroy_bar_failed", map);
        }
    }

    /**
     * Merges a fresh login into the stored user record. If stored JSON parses, token, key and
     * ticket are always replaced, even by null, while guid and userNewId are replaced only by
     * non-empty values. Example: stored guid "g1" and new guid "" keep "g1". Without a stored
     * record the caller's info object itself is used. The mobile always comes from info. The
     * result is written to the preference and to the user store and then returned.
     */
    public static LoginInfo mergeLoginInfo(Context context, LoginInfo info) {
        LoginInfo curVersionUser = null;
        String USER_LOGIN_SUCCESS_USERINFO = "user_login_success_userinfo";

        String localInfoJson = PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo")
                .getString(USER_LOGIN_SUCCESS_USERINFO);

        LoginInfo localInfo = JsonUtils2.fromJson(localInfoJson, LoginInfo.class);
        if (localInfo != null) {
            localInfo.setToken(info.getToken());
            localInfo.setKey(info.getKey());
            localInfo.setTicket(info.getTicket());
            if (!TextUtils.isEmpty(info.getGuid())) {
                localInfo.setGuid(info.getGuid());
            }
            if (!TextUtils.isEmpty(info.getUserNewId())) {
                localInfo.setUserNewId(info.getUserNewId());
            }
            curVersionUser = localInfo;
        } else {
            curVersionUser = info;
        }
        curVersionUser.setMobile(info.getMobile());
        // Serialised once, so the preference and the user store receive the same JSON.
        String json = JsonUtils2.toJson(curVersionUser);
        PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo")
                .putString(USER_LOGIN_SUCCESS_USERINFO, json);
        AccountManager.getInstance().getUserStore().setUserInfo(json);
        AccountManager.getInstance().getUserStore().setMobile(info.getMobile());
        return curVersionUser;
    }

    /**
     * Overwrites the stored record with info as given, so fields that mergeLoginInfo would keep
     * from the old record are replaced.
     */
    public static void saveLoginInfo(Context context, LoginInfo info) {
        PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo")
                .putString("user_login_success_userinfo", JsonUtils2.toJson(info));
        AccountManager.getInstance().getUserStore().setMobile(info.getMobile());
        AccountManager.getInstance().getUserStore().setUserInfo(JsonUtils2.toJson(info));
    }

    /**
     * Does nothing when no UserBundleApp is registered. Otherwise it combines the login
     * credentials with the device client id, plus the TCP server and port from the bundle, and
     * hands them to CKNetworkingHelper.start; info must not be null.
     */
    public static void startTcpConnection(Context context, LoginInfo info) {
        UserBundleApp userBundleApp = BundleManager.getInstance().getBundle();
        if (userBundleApp == null) {
            return;
        }
        NetData data = new NetData()
                .setGuid(info.getGuid())
                .setClientId(DeviceUtils2.getClientId(context))
                .setToken(info.getToken())
                .setKey(info.getKey());
        TcpInfo tcpInfo = new TcpInfo();
        tcpInfo.setTcpServer(userBundleApp.getTcpServer());
        tcpInfo.setTcpPort(userBundleApp.getTcpPort());
        CKNetworkingHelper.start(context, false, data, tcpInfo);
    }

    /**
     * Builds the rebind page address from these values and opens it through UrlRouter.
     */
    public static void openRebindPage(Context context, String currentUserUid,
                                      String occupyUserUid,
                                      String encryptUserId,
                                      String userMobile,
                                      String authCode,
                                      String faceOrderId, String scene, int changeType,
                                      String verificationToken, String authToken) {
        UrlRouter.with(context).url(buildRebindUrl(currentUserUid,
                occupyUserUid,
                encryptUserId,
                userMobile,
                authCode,
                faceOrderId, scene, changeType, verificationToken, authToken)).open();
    }

    /**
     * @param currentUserUid     账号当前绑定的uid
     * @param occupyUserUid      被占用的uid
     * @param encryptUserId      加密的uid
     * @param userMobile         用户的手机号
     * @param authCode           验证码
     * @param faceOrderId        人脸认证的order Id
     * @param scene              人脸认证场景
     * @param changeType         ChangeType
     * @param verificationToken  验证Token
     * @param authTicket         authTicket
     */
    private static String buildRebindUrl(String currentUserUid,
                                         String occupyUserUid,
                                         String encryptUserId,
                                         String userMobile,
                                         String authCode,
                                         String faceOrderId,
                                         String scene, int changeType,
                                         String verificationToken, String authTicket) {
        String env = "";
        try {
            // Any failure here, such as no bundle registered, leaves env as "", so the address has
            // no environment segment; env "uat" inserts "uat/" before "latest".
            env = BundleManager.getInstance().getBundle().getEnvConfig().getEnvName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String rebindUrl = "https://m.rideapp.example/AppAuthH5/" + (env == null || env.isEmpty() ? "" : env + "/") + "latest/index.html#/rebind";

        Map<String, String> params = new HashMap<>();
        try {
            // Only the three uids are URL-encoded here; the other values go in as given and are
            // left to appendMapParams. UTF-8 is always available in Java, so each catch branch
            // just satisfies the checked exception.
            params.put("currentUid", URLEncoder.encode(currentUserUid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("currentUid", "");
        }

        try {
            params.put("occupiedUid", URLEncoder.encode(occupyUserUid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("occupiedUid", "");
        }

        try {
            params.put("encryptUid", URLEncoder.encode(encryptUserId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("encryptUid", "");
        }

        params.put("mobilePhone", userMobile);
        params.put("code", authCode);
        // 人脸相关
        params.put("faceOrderId", faceOrderId);
        params.put("scene", scene);
        // 换绑类型
        params.put("changeType", Integer.toString(changeType));
        // 更换绑定验证信息码
        params.put("verificationAuthToken", verificationToken);

        // authToken is the only key left out when its value is empty; the other keys are put even
        // when null, which HashMap allows.
        if (!TextUtils.isEmpty(authTicket)) {
            params.put("authToken", authTicket);
        }

        return UrlUtils2.appendMapParams(rebindUrl, params);
    }

    /**
     * A non-empty uid in the user store is the only test of a bound account.
     */
    public static boolean hasBoundAccount() {
        String uid = AccountManager.getInstance().getUserStore().getUserId();
        return !TextUtils.isEmpty(uid);
    }

    /**
     * 本次ssid获取
     */
    public static String getOrCreateSsid(Context context) {
        if (context == null) {
            return "";
        }
        String ssid = PreferenceHelper.getPreferences(context).getString("sp_app_ssid");
        if (TextUtils.isEmpty(ssid)) {
            ssid = UUID.randomUUID().toString().replace("-", "");
            PreferenceHelper.getPreferences(context).putString("sp_app_ssid", ssid);
        }

        return ssid;
    }

    /**
     * 构建注销原因页面URL
     *
     * @param phoneNumber     带选择的手机号码
     * @param isMultiIdentity 是否多身份
     */
    public static String buildLogoffReasonsUrl(String phoneNumber, Boolean isMultiIdentity) {
        String env = GatewayConfig.getInstance().getEnv();
        String url = "https://m.rideapp.example/AppUserH5/" + ("pro".equals(env) ? "" : env + "/") + "latest/index.html#/logoff-reasons";

        if (!TextUtils.isEmpty(phoneNumber)) {
            url = url + "?phoneNumber=" + phoneNumber;
        } else if (isMultiIdentity != null) {
            if (isMultiIdentity == true) {
                url = url + "?isMultiIdentity=" + "true";
            }
        }

        return url;
    }

    /**
     * getSimState(int slot) exists from API 26, so older devices return false, as do devices
     * without READ_PHONE_STATE. True when slot 0 or slot 1 is ready; any exception falls through
     * to false.
     */
    public static boolean hasReadySim(Context context) {
        try {
            if (Build.VERSION.SDK_INT < 26) {
                return false;
            }

            if (!AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                return false;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // SIM_STATE_READY = 5;
            int simState0 = tm.getSimState(0);
            int simState1 = tm.getSimState(1);
            if (simState0 == TelephonyManager.SIM_STATE_READY || simState1 == TelephonyManager.SIM_STATE_READY) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Same guards as hasReadySim, but both slot 0 and slot 1 must be ready; any exception gives
     * false.
     */
    public static boolean hasBothSimsReady(Context context) {
        try {
            if (Build.VERSION.SDK_INT < 26) {
                return false;
            }

            if (!AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                return false;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            int simState0 = tm.getSimState(0);
            int simState1 = tm.getSimState(1);

            if (simState0 == TelephonyManager.SIM_STATE_READY && simState1 == TelephonyManager.SIM_STATE_READY) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Null context or empty uri is returned unchanged. Otherwise the HomeStringResolver found
     * through Router rewrites the uri; when that service is absent or throws, the original uri is
     * returned.
     */
    public static String resolveHomeUri(Context context, String uri) {
        if (context == null) {
            return uri;
        }

        if (TextUtils.isEmpty(uri)) {
            return uri;
        }

        try {
            HomeStringResolver homeStringResolver = Router.getService(HomeStringResolver.class);
            if (homeStringResolver != null) {
                String ret = homeStringResolver.resolve(context, uri);

                ComponentLogger.info("homePri", "-追加后uri" + ret);

                return ret;
            }
        } catch (Exception e) {
        }

        return uri;
    }

    /**
     * 获取用户默认头像资源
     */
    public static int getUserHeadImage(int userBirthYear) {
        if (userBirthYear == 0) {
            return R.drawable.user_headimg_man;
        } else if (userBirthYear == 1) {
            return R.drawable.user_headimg_woman;
        } else {
            return R.drawable.user_headimg_nuetral;
        }
    }

}
