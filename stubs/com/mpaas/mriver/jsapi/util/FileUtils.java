// Stand-in for com.mpaas.mriver.jsapi.util.FileUtils of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** File helpers of the JS-APIs. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The file's bytes; null when it cannot be read. */
    public static byte[] fileToByte(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
