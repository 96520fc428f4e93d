package com.cytavel.publicbundle.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: recursive delete, rename, app directories for saved files, and writing a text
 * file on external storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file, or the directory with everything under it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    public static boolean renameFile(String fromPath, String toPath) {
        return new File(fromPath).renameTo(new File(toPath));
    }

    /**
     * The app's external cache directory (internal cache when there is none), ending in "/".
     */
    public static String getDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getDirectory(Context context) {
        return getDirPath(context);
    }

    /**
     * The app's external files directory of the given type (such as Environment.DIRECTORY_DCIM),
     * or its internal files directory when external storage is not there.
     */
    public static String getFilePath(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Writes the text to a file of that name at the top of external storage; false when it can't.
     */
    public static boolean saveToFile(String content, String fileName) {
        if (content == null || fileName == null) {
            return false;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
