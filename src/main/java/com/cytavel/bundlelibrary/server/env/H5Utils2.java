/*
 * Static helpers for H5 URLs and the WebView cache. The build methods delegate to the
 * H5Environment singleton, so they depend on setEnvironment having been called. appendParams joins
 * key/value pairs as query parameters without URL-encoding them.
 */
package com.cytavel.bundlelibrary.server.env;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.util.FileUtils;

import java.io.File;

/**
 * H5字符串相关
 */
@Deprecated
public class H5Utils2 {

    public static String buildIndexUrl(String path) {
        return H5Environment.getInstance().buildIndexUrl(path);
    }

    public static String buildActivityUrl(String path) {
        return H5Environment.getInstance().buildActivityUrl(path);
    }

    public static String buildBaseUrl(String path) {
        return H5Environment.getInstance().buildBaseUrl(path);
    }

    public static String buildArticleUrl(String path) {
        return H5Environment.getInstance().buildArticleUrl(path);
    }

    /**
     * accessOrign 把第三方链接标识传入webview
     *
     * @param url
     * @param access 第三方标识
     * @return
     */
    public static String appendAccessOrigin(String url, String access) {
        return appendParams(url, "accessOrign", access);
    }

    /**
     * @param url
     * @param params must be [key,value] count multiple of two
     * @return
     */
    public static String appendParams(String url, String... params) {
        // Checks run in order: an empty url gives "", null params return url unchanged, and an odd
        // count throws. An empty params array also returns url unchanged.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params == null) {
            return url;
        }
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
        }
        StringBuilder stringBuilder = new StringBuilder();
        // With url "a/b" and params x,1,y,2 the result is "a/b?x=1&y=2"; with "a?z=0" it is
        // "a?z=0&x=1&y=2".
        boolean hasParms = url.contains("?");
        for (int i = 0; i < params.length; i = i + 2) {
            if (!hasParms && i == 0) {
                stringBuilder.append("?").append(params[i]).append("=").append(params[i + 1]);
            } else {
                stringBuilder.append("&").append(params[i]).append("=").append(params[i + 1]);
            }
        }
        return url + stringBuilder.toString();
    }

    public static void clearWebCache(Context ctx) {
        try {
            // Errors from deleting the databases are printed and do not stop the cache deletion.
            ctx.deleteDatabase("webview.db");
            ctx.deleteDatabase("webviewCache.db");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        File cacheDir;
        String cachePath = ctx.getCacheDir().getAbsolutePath();

        //清除webviewCache
        cacheDir = new File(cachePath + "/webviewCache");
        FileUtils.deleteFile(cacheDir);
        // Removes the whole cache directory after the webviewCache folder inside it.
        FileUtils.deletePath(cachePath);
    }

    /**
     * 去掉字符串前5个字符
     *
     * @param source
     * @return
     */
    public static String stripFirstFive(String source) {
        // "abcdefg" gives "fg" and a five-character string gives ""; a source shorter than five
        // throws StringIndexOutOfBoundsException, and null throws NullPointerException.
        return source.substring(5, source.length());
    }
}
