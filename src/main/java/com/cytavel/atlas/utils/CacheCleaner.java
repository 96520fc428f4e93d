/*
 * Deletes or measures the app's private storage: cache, external cache, databases, shared
 * preferences and the files directory, plus any extra paths a caller names. Each clear method
 * resolves one directory and hands it to deleteRecursively, which removes children depth-first
 * before the directory itself. clearAll runs every clear in turn. getCacheSize sums the four
 * internal directories with computeSize, and getCacheSizeText formats that total for display.
 */
package com.cytavel.atlas.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;

public class CacheCleaner {

    private CacheCleaner() {
    }

    // 清除应用的缓存数据
    public static void clearCache(Context context) {
        File cacheDir = context.getCacheDir();
        deleteRecursively(cacheDir);
    }

    // 清除应用的数据库数据
    public static void clearDatabases(Context context) {
        // The databases and shared_prefs directories sit beside the files directory, so their
        // paths are built from the parent of getFilesDir.
        File databaseDir = new File(context.getFilesDir().getParent() + "/databases");
        deleteRecursively(databaseDir);
    }

    // 清除应用的SharedPreferences数据
    public static void clearSharedPrefs(Context context) {
        File sharedPrefsDir = new File(context.getFilesDir().getParent() + "/shared_prefs");
        deleteRecursively(sharedPrefsDir);
    }

    // 清除应用创建的文件和文件夹
    public static void clearFiles(Context context) {
        File filesDir = context.getFilesDir();
        deleteRecursively(filesDir);
    }

    public static void clearExternalCache(Context context) {
        // When external storage is not mounted, the external cache is left untouched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    public static void clearPath(String path) {
        deleteRecursively(new File(path));
    }

    public static void clearAll(Context context, String... pathS) {
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);
        // A null array, as in clearAll(ctx, (String[]) null), stops after the built-in
        // directories. Calling with no extra paths gives an empty array, and the loop does
        // nothing.
        if (pathS == null) {
            return;
        }
        for (String path : pathS) {
            clearPath(path);
        }
    }

    public static long getCacheSize(Context context) {
        // The external cache is not counted here, so this figure can be smaller than what clearAll
        // frees.
        long fileSize = 0;
        // 计算应用的缓存数据大小
        fileSize += computeSize(context.getCacheDir());
        // 计算应用的数据库数据大小
        fileSize += computeSize(new File(context.getFilesDir().getParent() + "/databases"));
        // 计算应用的SharedPreferences数据大小
        fileSize += computeSize(new File(context.getFilesDir().getParent() + "/shared_prefs"));
        // 计算应用的文件和文件夹大小
        fileSize += computeSize(context.getFilesDir());
        return fileSize;
    }

    public static String getCacheSizeText(Context context) {
        return Formatter.formatFileSize(context, getCacheSize(context));
    }

    public static void deleteRecursively(File file) {
        // Children must go first because File.delete fails on a non-empty directory. Every delete
        // result is ignored, so partial failures pass silently.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable directory. Then only the directory itself
            // is deleted, which fails if it still has contents.
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    public static long computeSize(File directory) {
        long size = 0;
        File[] files = directory.listFiles();
        // A missing path, an unreadable directory or a plain file all give null here and count as
        // 0, so computeSize on a single file returns 0. Example: a.txt of 100 bytes plus sub/b.txt
        // of 50 bytes gives 150.
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += computeSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }


}
