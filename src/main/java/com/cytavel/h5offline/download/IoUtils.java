package com.cytavel.h5offline.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Streams, files and zips of the offline packages.
 */
public class IoUtils {

    private static final int BUFFER = 8 * 1024;

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Copies in to out; with close both are closed afterwards. */
    public static void copy(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            if (close) {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
    }

    public static String readString(InputStream in, boolean close) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out, false);
        } finally {
            if (close) {
                closeQuietly(in);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(new BufferedInputStream(new FileInputStream(path)), out, true);
        return out.toByteArray();
    }

    /** Writes the text to the file at path, making its directory; false when it could not. */
    public static boolean writeString(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean delete(String path) {
        return FileUtils.delete(new File(path));
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    /**
     * Extracts the zip into dir (emptied first). Entries that would land outside dir fail the
     * whole unzip.
     */
    public static boolean unzip(String zipPath, String dir) {
        File target = new File(dir);
        FileUtils.delete(target);
        target.mkdirs();
        ZipInputStream zin = null;
        try {
            String root = target.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[BUFFER];
                    int n;
                    while ((n = zin.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                    }
                } finally {
                    closeQuietly(fos);
                }
            }
            return true;
        } catch (IOException e) {
            FileUtils.delete(target);
            return false;
        } finally {
            closeQuietly(zin);
        }
    }

    /**
     * Makes the package directory from its origin zip; true when it is complete.
     */
    public static boolean verify(String zipPath, String pkgDir) {
        return new File(zipPath).isFile() && unzip(zipPath, pkgDir);
    }
}
