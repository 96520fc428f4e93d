// Stand-in for com.alibaba.ariver.kernel.common.io.ZipUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives into a folder (entries leaving the folder are refused). */
public final class ZipUtils {
    private ZipUtils() {
    }

    public static boolean unZip(String zipPath, String destDir) {
        try (InputStream in = new FileInputStream(zipPath)) {
            return unZip(in, destDir);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean unZip(InputStream input, String destDir) {
        try {
            File root = new File(destDir).getCanonicalFile();
            ZipInputStream zip = new ZipInputStream(input);
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(root.getPath())) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
