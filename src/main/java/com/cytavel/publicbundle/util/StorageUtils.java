package com.cytavel.publicbundle.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Root folders for files the app keeps.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The top of external storage.
     */
    @SuppressWarnings("deprecation")
    public static File getRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The app's external files folder, or its internal one when there is no external storage.
     */
    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
