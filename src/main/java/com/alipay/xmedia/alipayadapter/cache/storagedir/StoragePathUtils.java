/*
 * Resolves, only once and on first use, the media cache folder the app could occupy in each of
 * three storage locations. Each location helper yields a base directory or null, getPath appends
 * the media group subfolder and returns its absolute path, and the InnerPath holder stores the
 * three results for getPaths, which doClean reads.
 */
package com.alipay.xmedia.alipayadapter.cache.storagedir;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.xmedia.apmutils.cache.CacheDirUtils;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.common.biz.utils.MD5Utils;

import java.io.File;

class StoragePathUtils {
    // 路径类型
    public final static int PATH_EXTERNAL_SDCARD = 3; // 外部存储应用文件目录下的 alipay 路径
    public final static int PATH_PRIVATE_INTERNAL = 1;// 系统分配的内部存储应用私有路径
    public final static int PATH_PRIVATE_SDCARD = 2; // Android/data 下应用私有路径
    private static final String TAG = "AutoStoragePathStrategy";

    private StoragePathUtils() {
    }

    /**
     * Values are computed when InnerPath is first loaded and never refreshed; an entry is null
     * where its location could not be resolved.
     */
    public static SparseArray<String> getPaths() {
        return InnerPath.mPathArray;
    }

    private static File getSdCardPath() {
        File ret = null;
        try {
            // getExternalFilesDir can return null when external storage is unavailable; the path
            // then stays null.
            File f = AppUtils.getApplicationContext().getExternalFilesDir("");
            if (f != null) {
                ret = new File(f, "alipay");
            }
        } catch (Throwable t) {
        }
        // An exception while resolving also leaves the result null.
        return ret;
    }

    // 是否是分区储存的版本
    private static boolean isTargetSdkVersion30() {
        return AppUtils.getApplicationContext().getApplicationInfo().targetSdkVersion >= 30 && Build.VERSION.SDK_INT >= 30;
    }

    private static File getAndroidDataPath() {
        File ret = null;
        File externalFilesDir = getESRootDirSafe(AppUtils.getApplicationContext());
        // The directory is accepted only when its path really ends in "sdcard"; its parent, the
        // app's external files directory, becomes the base.
        if (externalFilesDir != null && externalFilesDir.getAbsolutePath().endsWith("sdcard")) {
            ret = externalFilesDir.getParentFile();
        }
        return ret;
    }

    private static File getInternalPath() {
        return AppUtils.getApplicationContext().getFilesDir();
    }

    private static File getESRootDirSafe(Context context) {
        File ret = null;
        try {
            ret = context.getExternalFilesDir("sdcard");
        } catch (Throwable e) {
            // Errors are logged and turned into null so that path building continues.
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
        return ret;
    }

    private static String getMediaGroup() {
        String manufacturer = Build.MANUFACTURER;
        // The media group is GROUP_ID alone, or GROUP_ID plus a subfolder named by the
        // manufacturer's MD5 when that digest is non-empty.
        String manufacturerMD5 = MD5Utils.getMD5String(manufacturer);
        return TextUtils.isEmpty(manufacturerMD5) ? CacheDirUtils.GROUP_ID : CacheDirUtils.GROUP_ID + File.separator + manufacturerMD5;
    }

    private static String getPath(int pathType) {
        File dir = null;
        switch (pathType) {
            case PATH_PRIVATE_INTERNAL:
                dir = getInternalPath();
                break;
            case PATH_PRIVATE_SDCARD:
                dir = getAndroidDataPath();
                break;
            case PATH_EXTERNAL_SDCARD:
                dir = getSdCardPath();
                break;
            default:
                break;
        }
        // A null base, from an unknown type or an unresolved location, stays null rather than
        // becoming a relative path.
        if (dir != null) {
            dir = new File(dir, getMediaGroup());
        }
        String path = (dir != null) ? dir.getAbsolutePath() : null;
        LoggerFactory.getTraceLogger().debug(TAG, "pathType>" + pathType + ",path=" + path);
        return path;
    }

    private static class InnerPath {
        /**
         * SparseArray keeps its keys sorted, so valueAt walks internal (1), Android/data (2), then
         * external (3), regardless of the put order below.
         */
        private static SparseArray<String> mPathArray = new SparseArray<String>(3);

        static {
            mPathArray.put(PATH_EXTERNAL_SDCARD, getPath(PATH_EXTERNAL_SDCARD));
            mPathArray.put(PATH_PRIVATE_INTERNAL, getPath(PATH_PRIVATE_INTERNAL));
            mPathArray.put(PATH_PRIVATE_SDCARD, getPath(PATH_PRIVATE_SDCARD));
        }
    }
}
