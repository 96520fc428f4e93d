/*
 * URL helpers for web pages: lookups that delegate to the H5 config held by AtlasManager,
 * query-string building, and clearing WebView caches. The lookups call through getConfig, so
 * AtlasManager.init must have run first.
 */
package com.cytavel.atlas.config2;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.util.FileUtils;

import java.io.File;

public class WebUtils {

    // 去掉前5个字符的前缀
    public static String stripPrefix(String url) {
        int prefixLength = 5;
        // Drops the first five characters, turning "abcde/path" into "/path"; a shorter string
        // throws StringIndexOutOfBoundsException.
        return url.substring(prefixLength, url.length());
    }

    public static String getCacheUrl(String url){
        return AtlasManager.getInstance().getConfig().getBaseH5Config().getCacheUrl(url);
    }

    public static String getH5Url(String url) {
        return AtlasManager.getInstance().getConfig().getH5Config().getH5Url(url);
    }

    public static String getH5ResourceUrl(String url) {
        return AtlasManager.getInstance().getConfig().getH5Config().getResourceUrl(url);
    }

    public static String getH5AssetUrl(String url) {
        return AtlasManager.getInstance().getConfig().getH5Config().getAssetUrl(url);
    }

    public static String appendParam(String uriString, String phoneNo) {
        // Adds a single parameter under the key name as it stands, with phoneNo as its value.
        return appendParams(uriString, "accessOrign", phoneNo);
    }

    /**
     * Appends key=value pairs without encoding them. "a" with ("k","v","m","n") becomes
     * "a?k=v&m=n", and "a?x=1" with ("k","v") becomes "a?x=1&k=v". An empty uri returns "", null
     * params return the uri unchanged, and an odd number of params throws.
     */
    public static String appendParams(String uriString, String... params) {
        if (TextUtils.isEmpty(uriString)) {
            return "";
        }
        if (params == null) {
            return uriString;
        }
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
        }
        StringBuilder appendParams = new StringBuilder();
        // Only a literal "?" anywhere in the uri decides whether the first pair starts with "?" or
        // "&".
        boolean hasQuery = uriString.contains("?");
        for (int i = 0, len = params.length; i < len; i += 2) {
            if (!hasQuery && i == 0) {
                appendParams.append("?").append(params[i]).append("=")
                        .append(params[i + 1]);
            } else {
                appendParams.append("&").append(params[i]).append("=")
                        .append(params[i + 1]);
            }
        }
        return uriString + appendParams.toString();
    }

    public static void clearWebCache(Context context) {
        try {
            // A failure deleting the databases is printed and does not stop the file cleanup
            // below.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        File appCacheDir = context.getCacheDir();
        String webviewCacheDir = appCacheDir.getAbsolutePath() + "/webviewCache";
        FileUtils.deleteFile(new File(webviewCacheDir));
        // Removes the webviewCache folder first, then the whole app cache directory path.
        FileUtils.deletePath(appCacheDir.getAbsolutePath());
    }


}
