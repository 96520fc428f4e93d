/*
 * Static helpers shared by the update module cover several areas. They run network checks, read
 * and compare the installed version, convert JSON with Gson, and convert dp values and drawables.
 * They also name APK files, locate cache directories, look up the app label and icon, and report
 * failures. Finally, they start APK installs or the settings screen through AndPermission or a
 * FileProvider intent. Many lookups signal failure by returning null, -1 or "" instead of
 * throwing, so callers must check for those values.
 */
package com.cytavel.versionupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cytavel.deviceinfo.RichTextEntityDeserializer;
import com.cytavel.versionupdate.entity.UpdateError;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.init.InitDataHolder;
import com.cytavel.versionupdate.listener.OnUpdateFailureListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.Objects;

@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
public final class UpdateUtils {

    // Name of the preferences file opened by getSP. It is separate from the "lib_version_update"
    // file used by GraynessRecord.
    private static final String PREFS_FILE = "app_update_prefs";
    private static final String IGNORE_VERSION = "app_update_ignore_version";

    private UpdateUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Ensures that an object reference is not null.
     */
    public static <T> T requireNonNull(T obj, String message) {
        // Throws NullPointerException carrying message when obj is null. Otherwise it returns the
        // same reference, so a caller can check and assign in one expression.
        Objects.requireNonNull(obj, message);
        return obj;
    }

    /**
     * check wifi
     *
     * @param context context
     * @return check result
     */
    public static boolean checkWifi(Context context) {
        // Returns false when there is no ConnectivityManager, no active network, or the active
        // network is not connected. It also returns false when the active network is not Wi-Fi,
        // even if Wi-Fi is available as another network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

    }

    /**
     * check network
     *
     * @param context context
     * @return check result
     */
    public static boolean checkNetwork(Context context) {
        // Same checks as checkWifi without the Wi-Fi type test: any connected active network
        // returns true.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 获取当前VersionCode
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Returns -1 when getPackageInfo fails, so -1 means "unknown" and never a real version
        // code.
        PackageInfo pinfo = getPackageInfo(context);
        if (pinfo != null) {
            return pinfo.versionCode;
        }
        return -1;
    }

    public static String getVersionName(Context appContext) {
        // Any exception is swallowed and null is returned, so callers must handle a null name.
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static String getAppVersionName(Context appContext) {
        String versionName = getVersionName(appContext);

        if (versionName != null) {
            // Strips build-environment suffixes so "3.2.1_uat" becomes "3.2.1". replace removes
            // them anywhere in the string, not only at the end.
            versionName = versionName.replace("_dev", "")
                    .replace("_uat", "")
                    .replace("_vuat", "")
                    .replace("_fat", "");
        }
        return versionName;
    }

    // Only the sign of the result is meaningful: negative when current is older, 0 when equal,
    // positive when newer. A null current throws NullPointerException at the equals call.
    public static int compareVersionName(String current, String cloud) {

        if (current.equals(cloud)) {
            return 0;
        }
        String[] v1 = current.split("\\.");
        String[] v2 = cloud.split("\\.");
        int len = Math.min(v1.length, v2.length);
        int diff = 0;
        for (int i = 0; i < len; i++) {
            // A longer segment counts as larger before the characters are compared, so numeric
            // segments without leading zeros order numerically. For "1.10" against "1.9", "10" is
            // longer than "9", giving a positive result.
            diff = v1[i].length() - v2[i].length();
            if (diff != 0) {
                break;
            }
            // Segments of equal length fall back to character order, so "12" against "13" gives a
            // negative result.
            diff = v1[i].compareTo(v2[i]);
            if (diff != 0) {
                break;
            }
        }
        // When every shared segment is equal, the version with more segments is larger: "1.2"
        // against "1.2.0" returns 2 - 3 = -1.
        return diff == 0 ? v1.length - v2.length : diff;
    }

    /**
     * convert json to object
     *
     * @param json     json
     * @param classOfT class
     * @param <T>      T
     * @return object of T
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // A new Gson is created on each call. Malformed JSON returns null after printing the stack
        // trace instead of throwing.
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * convert object to json
     *
     * @param object object
     * @return json
     */
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * use dip convert to px
     *
     * @param dp      dp
     * @param context context
     * @return px
     */
    public static int dip2px(int dp, Context context) {
        // Adding 0.5f before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * get screen density
     *
     * @param context context
     * @return screen density
     */
    private static float getDensity(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.density;
    }

    /**
     * get display metrics
     *
     * @param context context
     * @return display metrics
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Drawable -> Bitmap
     *
     * @param drawable drawable
     * @return bitmap
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable that holds a bitmap returns that same Bitmap object, so changes to the
        // result show up in the drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables without an intrinsic size report values of 0 or less, and they are drawn into
        // a 1x1 bitmap. Opaque drawables use RGB_565; all others keep alpha with ARGB_8888.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, drawable.getOpacity() != PixelFormat.OPAQUE
                    ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Stretching the bounds to the canvas makes the drawable fill the whole bitmap, and it
        // leaves those bounds set on the drawable afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获取软件保存配置
     *
     * @param context context
     * @return SharedPreferences
     */
    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 通过url获取apk文件名
     *
     * @param url url
     * @return fileName
     */
    public static String getApkNameByDownloadUrl(String url) {
        // Null or empty input falls back to "temp.apk".
        if (TextUtils.isEmpty(url)) {
            return "temp.apk";
        }
        // Takes the text after the last '/', or the whole string when there is none. "a/b/app.apk"
        // gives "app.apk", while "a/b/app.apk?x=1" does not end with ".apk" and falls back to
        // "temp.apk".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return fileName.endsWith(".apk") ? fileName : "temp.apk";
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context    The context to use
     * @param uniqueName A unique directory name to append to the cache dir
     * @return The cache dir
     */
    public static String getDiskCacheDir(Context context, String uniqueName) {
        final File cacheDir;
        // External cache is chosen when storage is mounted or not removable. If
        // getExternalCacheDir still returns null, the internal cache is used. The returned path
        // has no trailing separator, and the directory is not created here.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return (cacheDir == null ? context.getCacheDir() : cacheDir).getPath() + File.separator + uniqueName;
    }

    /**
     * 获取包管理器信息
     *
     * @param context context
     * @return PackageInfo
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Returns null when the package manager does not know this app's own package name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取应用程序名称
     *
     * @param context context
     * @return AppName
     */
    public static String getAppName(Context context) {
        // Returns "" when package info is unavailable, so the notification title can be empty but
        // never null.
        PackageInfo pinfo = getPackageInfo(context);
        if (pinfo != null) {
            ApplicationInfo applicationInfo = pinfo.applicationInfo;
            return applicationInfo.loadLabel(context.getPackageManager()).toString();
        }
        return "";
    }

    /**
     * 获应用程序主图标
     *
     * @param context context
     * @return Drawable
     */
    public static Drawable getAppIcon(Context context) {

        // Returns null when package info is unavailable.
        PackageInfo pinfo = getPackageInfo(context);
        if (pinfo != null) {
            ApplicationInfo applicationInfo = pinfo.applicationInfo;
            return applicationInfo.loadIcon(context.getPackageManager());
        }
        return null;
    }

    /**
     * 判断App是否在前台
     *
     * @param context context
     * @return 是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        return RichTextEntityDeserializer.isAppOnForeground(context);
    }


    public static void onUpdateError(int type) {
        // Each overload wraps its arguments in an UpdateError and funnels into
        // onUpdateError(UpdateError).
        onUpdateError(new UpdateError(type));
    }

    public static void onUpdateError(int type, String msg) {
        onUpdateError(new UpdateError(type, msg));
    }

    public static void onUpdateError(int type, String msg, UpdateInfo info) {
        onUpdateError(new UpdateError(type, msg).setUpdateInfo(info));
    }

    public static void onUpdateError(UpdateError msg) {
        // getAppConfig() is dereferenced directly, so the app config must be set in InitDataHolder
        // before any error is reported. With no listener registered, the error is dropped
        // silently.
        OnUpdateFailureListener onUpdateFailureListener = InitDataHolder.INSTANCE.getAppConfig().getOnUpdateFailureListener();
        if (onUpdateFailureListener != null) {
            onUpdateFailureListener.onFailure(msg);
        }
    }

    /**
     * Installs the apk at the given path.
     *
     * @param context
     * @param path
     */
    public static void installApk(Context context, String path) {
        // The denial callback is empty, so a refused install permission ends the request without
        // notice.
        File apkFile = new File(path);
        AndPermission.with(context).install().file(apkFile).onDenied(new Action<File>() {
            @Override
            public void onAction(File data) {
            }
        }).start();
    }


    /**
     * open system app setting
     *
     * @param context
     */
    public static void openSystemSetting(Context context) {
        // Opens this app's system settings page; the empty comeback action means nothing runs when
        // the user returns.
        AndPermission.with(context).runtime().setting().onComeback(new Setting.Action() {
            @Override
            public void onAction() {

            }
        }).start();
    }

    /**
     * Builds an intent that installs the given apk file, or null on failure.
     *
     * @param context
     * @param file
     */
    public static Intent getInstallAppIntent(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                // The authority is the package name plus ".updateFileProvider" and must match a
                // FileProvider declared for the app. A file outside that provider's configured
                // paths makes getUriForFile throw, and the catch below then returns null.
                Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".updateFileProvider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            return intent;

        } catch (Exception e) {
        }
        return null;
    }


    public static String getCachePath(Context context) {
        // Returns null when external cache storage is unavailable. Unlike getDiskCacheDir, the
        // returned path always ends with a separator, so a file name can be appended directly.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String path = cacheDir.getPath();
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }


    //屏幕适配  start
    public static Context getContextCustom(Context context) {
        // Builds a default Configuration carrying only the display's current densityDpi. It
        // returns a context whose resources are created from that override.
        Resources res = context.getResources();
        Configuration config = new Configuration();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.setToDefaults();
        config.densityDpi = dm.densityDpi;
        return context.createConfigurationContext(config);
    }
    //屏幕适配  end


}
