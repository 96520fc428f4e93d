/*
 * Static URL helpers that resolve short names through the singleton bundle's configs, append query
 * parameters and build journey-detail links, plus a WebView cache wipe. Every resolve and build
 * method reads BundleManager.getInstance().getBundle(), so BundleManager.init must run first.
 * appendParams and buildAccessOrignUrl work purely on strings and append keys and values without
 * encoding.
 */
package com.cytavel.userbundle.url;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.util.FileUtils;

import java.io.File;

public class JourneyUrlUtils {

  public static final String JOURNEY_DETAIL_PATH = "journey/detail";

  /**
   * Throws NullPointerException if BundleManager.init has not been called, because getBundle is
   * still null.
   */
  public static String resolveUrl(String shortUrl) {
    return BundleManager.getInstance().getBundle().getUrlConfig().getUrl(shortUrl);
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
   * An empty url returns "", a null or empty array returns url unchanged, and an odd count throws.
   * Only the first pair uses "?", and only when url has none. Example: "a" with ("k","v","m","n")
   * gives "a?k=v&m=n", and "a?x=1" with ("k","v") gives "a?x=1&k=v".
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
   * Failures from deleteDatabase are only printed, so the file deletions below still run. The
   * webviewCache subfolder is removed first, then the whole cache directory.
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
   * Drops the first five characters. A shorter string throws StringIndexOutOfBoundsException.
   */
  public static String stripPrefix(String agent) {
    return agent.substring(5);
  }

  /**
   * Example: recordId "R1" and createTime 1700 give the resolved journey/detail base +
   * "/R1?createTime=1700"; recordId is not encoded.
   */
  public static String buildJourneyDetailUrl(String recordId, long createTime) {
    StringBuilder builder = new StringBuilder();
    builder.append(BundleManager.getInstance().getBundle().getEnvConfig().getUrl(JOURNEY_DETAIL_PATH));
    builder.append("/");
    builder.append(recordId);
    builder.append("?");
    builder.append("createTime=" + createTime);
    return builder.toString();
  }

  /**
   * Same as buildJourneyDetailUrl with "&bikeType=e" appended after createTime.
   */
  public static String buildBikeJourneyDetailUrl(String recordId, long createTime) {
    StringBuilder builder = new StringBuilder();
    builder.append(BundleManager.getInstance().getBundle().getEnvConfig().getUrl(JOURNEY_DETAIL_PATH));
    builder.append("/");
    builder.append(recordId);
    builder.append("?");
    builder.append("createTime=" + createTime);
    builder.append("&");
    builder.append("bikeType=e");
    return builder.toString();
  }
}
