package com.cytavel.h5offline.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Paths, versions, hashes and MIME types of the offline packages.
 */
public class FileUtils2 {

    /** The resource types that are served from the offline packages. */
    private static final Set<String> SUPPORTED_MIME = new HashSet<>(Arrays.asList(
            "text/html", "text/css", "application/javascript", "text/javascript", "application/json",
            "image/png", "image/jpeg", "image/gif", "image/webp", "image/svg+xml",
            "font/woff", "font/woff2", "font/ttf", "application/x-font-woff"));

    public static boolean isSupported(Context context) {
        return context != null && context.getFilesDir() != null;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Version name and code: packages are kept per app version. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }

    /** The name of the current version's directory under the offline root. */
    public static String getVersionDirName(Context context) {
        return getAppVersion(context);
    }

    /** SHA-1 of the UTF-8 text as lower-case hex. */
    public static String computeShasum(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean delete(File file) {
        return FileUtils.delete(file);
    }

    public static String joinPath(String parent, String child) {
        if (TextUtils.isEmpty(parent)) {
            return child;
        }
        return parent.endsWith(File.separator) ? parent + child : parent + File.separator + child;
    }

    /** The MIME type by the path's extension; null when unknown. */
    public static String getMimeType(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        String path = uri.getPath();
        int dot = path.lastIndexOf('.');
        if (dot <= path.lastIndexOf('/') || dot == path.length() - 1) {
            return path.endsWith("/") ? "text/html" : null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "html":
            case "htm":
                return "text/html";
            case "json":
                return "application/json";
            case "svg":
                return "image/svg+xml";
            case "webp":
                return "image/webp";
            case "woff":
                return "font/woff";
            case "woff2":
                return "font/woff2";
            case "ttf":
                return "font/ttf";
            default:
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
    }

    public static boolean isMimeSupported(String mimeType) {
        return mimeType != null && SUPPORTED_MIME.contains(mimeType);
    }

    /** Only web (http/https) resources can have an offline copy. */
    public static boolean isOfflineUri(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        return ("http".equals(scheme) || "https".equals(scheme)) && !TextUtils.isEmpty(uri.getHost());
    }
}
