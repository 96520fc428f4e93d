package com.cytavel.h5offline.download;

import java.io.File;

/** File deletion for the offline package module. */
public class FileUtils {

    /** Deletes a file, or a directory with everything in it; false if anything stayed. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
