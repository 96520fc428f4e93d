/*
 * Static URL helpers that join host, prefix, environment name and path, append query parameters
 * from varargs or a map, resolve short names through the singleton bundle, and wipe the WebView
 * cache. Every method that reads the environment name or resolves a name goes through
 * BundleManager.getInstance().getBundle(), so BundleManager.init must run first. Parameter helpers
 * only concatenate strings, without encoding, and choose "?" or "&" based on whether the url
 * already contains "?".
 */
package com.cytavel.userbundle.url;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.util.FileUtils;

import java.io.File;
import java.util.Map;

public class UrlUtils2 {

  public static String resolveUrl(String shortUrl) {
    return BundleManager.getInstance().getBundle().getUrlConfig().getUrl(shortUrl);
  }

  /**
   * Adds a "/" before prefix and path only when they lack one. It does not trim a trailing slash
   * from host. The env name, when non-empty, is always inserted between prefix and path. Example:
   * host "h", prefix "app", env "fat", path "x" give "h/app/fat/x"; with an empty env the result
   * is "h/app/x".
   */
  public static String buildPathUrl(String host, String pathPrefix, String path) {
    if (TextUtils.isEmpty(host)) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    builder.append(host);
    if (!TextUtils.isEmpty(pathPrefix)) {
      if (!pathPrefix.startsWith("/")) {
        builder.append("/");
      }
      builder.append(pathPrefix);
    }
    String envName = BundleManager.getInstance().getBundle().getEnvConfig().getEnvName();
    if (!TextUtils.isEmpty(envName)) {
      builder.append("/").append(envName);
    }
    if (!TextUtils.isEmpty(path)) {
      if (!path.startsWith("/")) {
        builder.append("/");
      }
      builder.append(path);
    }
    return builder.toString();
  }

  /**
   * No slash is added before pathPrefix here, unlike buildPathUrl. Example: host "h", prefix "/p",
   * empty env give "h/p/latest/index.html"; env "fat" gives "h/p/fat/latest/index.html".
   */
  public static String buildLatestIndexUrl(String host, String pathPrefix) {
    String path;
    String envName = BundleManager.getInstance().getBundle().getEnvConfig().getEnvName();
    if (TextUtils.isEmpty(envName)) {
      path = "latest/index.html";
    } else {
      path = "/latest/index.html";
    }
    return host + pathPrefix + "/"
        + (TextUtils.isEmpty(envName) ? "" : envName) + path;
  }

  public static String resolveWebUrl(String shortUrl) {
    return BundleManager.getInstance().getBundle().getEnvConfig().getWebUrl(shortUrl);
  }

  public static String resolveApiUrl(String shortUrl) {
    return BundleManager.getInstance().getBundle().getEnvConfig().getApiUrl(shortUrl);
  }

  public static String resolveH5Url(String shortUrl) {
    return BundleManager.getInstance().getBundle().getEnvConfig().getH5Url(shortUrl);
  }

  public static String buildAccessOrignUrl(String url, String accessOrign) {
    return appendParams(url, "accessOrign", accessOrign);
  }

  /**
   * Same rules as the varargs helper in JourneyUrlUtils. An odd count throws
   * IllegalArgumentException, and "?" is used only for the first pair when url has none.
   */
  public static String appendParams(String url, String... keyValues) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }

    if (keyValues != null) {
      if (keyValues.length % 2 != 0) {
        throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
      }
      StringBuilder builder = new StringBuilder();
      boolean containQ = url.contains("?");
      for (int i = 0, len = keyValues.length; i < len; i += 2) {
        if (containQ || i != 0) {
          builder.append("&").append(keyValues[i]).append("=").append(keyValues[i + 1]);
        } else {
          builder.append("?").append(keyValues[i]).append("=").append(keyValues[i + 1]);
        }
      }
      return url + builder.toString();
    }
    return url;
  }

  /**
   * Pairs follow the map's iteration order. An empty map returns url unchanged, and a null value
   * is appended as the text "null". Example: "a" with {k=v, m=n} in that order gives "a?k=v&m=n".
   */
  public static String appendMapParams(String url, Map<String, String> paramsMap) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }

    if (paramsMap != null) {
      StringBuilder builder = new StringBuilder();
      boolean containQ = url.contains("?");
      for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
        if (!containQ) {
          builder.append("?");
          containQ = true;
        } else {
          builder.append("&");
        }
        builder.append(entry.getKey()).append("=").append(entry.getValue());
      }
      return url + builder.toString();
    }
    return url;
  }

  /**
   * Database deletion errors are printed and swallowed. The two file deletions then run
   * regardless, subfolder first and then the whole cache directory.
   */
  public static void clearWebViewCache(Context context) {
    try {
      context.deleteDatabase("webview.db");
      context.deleteDatabase("webviewCache.db");
    } catch (Exception e) {
      e.printStackTrace();
    }
    //WebView缓存文件
    String appCachePath = context.getCacheDir().getAbsolutePath();
    File webviewCacheDir = new File(appCachePath + "/webviewCache");

    //删除webview 缓存目录
    FileUtils.deleteFile(webviewCacheDir);
    //删除webview 缓存，缓存目录
    FileUtils.deleteFile(appCachePath);
  }

  /**
   * Removes the first five characters; input shorter than five throws
   * StringIndexOutOfBoundsException.
   */
  public static String stripPrefix(String agent) {
    return agent.substring(5);
  }
}
