/*
 * Deletes media cache folders from storage locations other than the one the disk cache currently
 * uses. doClean takes the candidate paths from StoragePathUtils, skips the active one, and passes
 * each other path to the recursive deleteAllFiles, which asks inFilter and otherApp whether a
 * top-level entry must be spared.
 */
package com.alipay.xmedia.alipayadapter.cache.storagedir;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alipay.xmedia.alipayadapter.config.AlipayAdapterCloudConfig;
import com.alipay.xmedia.apmutils.cache.CacheDirUtils;
import com.alipay.xmedia.cache.api.clean.bean.APMAutoCleanParam;
import com.alipay.xmedia.cache.biz.clean.impl.auto.BaseAutoCleanStrategy;
import com.alipay.xmedia.common.biz.log.Logger;

import java.io.File;

/**
 * 清理非支付宝媒体缓存目录
 */
public class AutoStoragePathStrategy extends BaseAutoCleanStrategy {
    private static final String TAG = "AutoStoragePathStrategy";

    private AutoStoragePathStrategy() {
    }

    public static AutoStoragePathStrategy getIns() {
        return InnerClass.ins;
    }

    @Override
    public long doClean(APMAutoCleanParam param) {
        // When the cloud config turns this clean off, nothing is touched and 0 bytes are reported.
        if (!AlipayAdapterCloudConfig.getConf().needCleanStorageDir()) {
            return 0;
        }
        long deleteTotalSize = 0;

        try {
            String usePath = CacheDirUtils.getDiskCachePath();
            SparseArray<String> pathArray = StoragePathUtils.getPaths();
            for (int i = 0; i < pathArray.size(); i++) {
                String deletePath = pathArray.valueAt(i);
                // Unresolved locations arrive as null, and the active cache path must survive, so
                // both are skipped.
                if (TextUtils.isEmpty(deletePath) || deletePath.equals(usePath)) {
                    continue;
                }
                // rejectAll is true only at this top level, so filtering applies to the direct
                // children of each path; deeper levels are deleted without filtering.
                deleteTotalSize += deleteAllFiles(new File(deletePath), true, "non_alipay");
                Logger.D(TAG, "doClean path=" + deletePath + ",use path =" + usePath + ",deleteSize=" + deleteTotalSize);
            }
        } catch (Throwable t) {
            // A failure stops the loop, but the bytes already deleted are still returned.
            Logger.E(TAG, t, "doClean>");
        }

        return deleteTotalSize;
    }

    /**
     * delete files (filter exclude)
     *
     * @param excludes excludes key
     * @return deleted size
     */
    private static long deleteAllFiles(File dir, boolean rejectAll, String... excludes) {
        // The result counts only bytes actually removed: a file adds its length only when delete()
        // succeeds.
        long deleteSize = 0;
        if (dir != null) {
            if (dir.isFile() && dir.exists()) {

                // The length is read first because a deleted file reports 0.
                long fileSize = dir.length();
                if (dir.delete()) {
                    deleteSize += fileSize;
                }

            } else if (dir.isDirectory() && dir.exists()) {
                File[] listFiles = dir.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File file : listFiles) {
                        if (!inFilter(file.getName(), rejectAll, excludes)) {
                            // Recursing with no excludes makes inFilter return false below this
                            // level, so everything inside a non-filtered child is removed.
                            deleteSize += deleteAllFiles(file, false);
                        }
                    }
                }

                // The directory is listed again because kept or undeletable children may remain;
                // it is removed only when now empty.
                listFiles = dir.listFiles();
                if (listFiles != null && listFiles.length == 0) {
                    dir.delete();
                }
            }
        }
        return deleteSize;
    }

    /**
     * filter exclude folder
     */
    private static boolean inFilter(String name, boolean rejectAll, String... excludes) {
        // otherApp depends only on the name, so with the one exclude that doClean passes, a name
        // is kept if it equals that key or looks dotted; with no excludes nothing is kept.
        boolean inFilter = false;
        if (!TextUtils.isEmpty(name) && excludes != null && excludes.length > 0) {
            for (int i = 0; i < excludes.length; i++) {
                String key = excludes[i];
                if (name.equals(key)) {
                    inFilter = true;
                    break;
                }

                if (otherApp(rejectAll, name)) {
                    inFilter = true;
                    break;
                }
            }
        }

        return inFilter;
    }

    private static boolean otherApp(boolean rejectAll, String name) {
        boolean ret = false;
        if (rejectAll && !TextUtils.isEmpty(name)) {

            // "com.example.app" splits into parts with a non-empty first one and counts as another
            // app's folder; "cache" (one part) and ".nomedia" (empty first part) do not.
            String[] splits = name.split("\\.");
            do {
                if (splits == null || splits.length <= 1) {
                    break;
                }
                if (TextUtils.isEmpty(splits[0])) {
                    break;
                }

                // other app cache folder
                ret = true;
            }
            while (false);
        }
        return ret;
    }

    @Override
    public int priority() {
        return 100;
    }

    private static class InnerClass {
        private static AutoStoragePathStrategy ins = new AutoStoragePathStrategy();
    }
}
