/*
 * Decides whether an online H5 URL should be intercepted when the BiFrostConfig mPaaSH5 flag is
 * on. It uses two AB-experiment whitelists parsed from JSON, followed by a domain check. A hit in
 * the pure-WebView list returns false, and a hit in the migration list returns true. A missing
 * migration list also returns false; otherwise the result depends on whether the URL contains the
 * target domain. Parsed lists are cached per experiment ID in caches, and oldCaches is a separate
 * single-list cache.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.text.TextUtils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.bifrost.services.BiFrostConfig
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import org.json.JSONArray

/**
 * 根据白名单实验判断是否拦截在线H5地址：
 *  - url包含纯WebView白名单中的url则不拦截
 *  - url包含迁移白名单中的url则拦截
 *  - 以上都不满足的话按目标域名判断
 */
object BifrostOnlineInterceptManager {
  /**
   * Null until getOldConfig first loads it; after that it holds a list, even an empty one, and is
   * returned directly.
   */
  private var oldCaches: MutableList<H5OnlineConfigModel>? = null
  /**
   * Keyed by experiment ID; a value may be an empty list for the default group or when nothing
   * parsed.
   */
  private val caches = mutableMapOf<String, MutableList<H5OnlineConfigModel>?>()

  fun interceptUrl(context: Context, url: String): Boolean {
    if (!BiFrostConfig.instance.mPaaSH5) {
      return false
    }
    return newIntercept(context, url)
  }

  /**
   * 新的白名单规则
   */
  private fun newIntercept(context: Context, url: String): Boolean {
    var result = false
    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
      //第一阶段白名单，包含的跳原生
      val pureWebviewWhitelist = getConfig(PURE_WEBVIEW_WHITELIST_EXPERIMENT_ID, PURE_WEBVIEW_WHITELIST_DEFAULT_VERSION_ID, context)
      // Uses a substring match, so a whitelist url anywhere in the URL counts as a hit.
      pureWebviewWhitelist?.forEach {
        if (url.contains(it.url)) {
          return result
        }
      }
      //第二阶段迁移实验
      val hadMoveWhitelist = getConfig(HAD_MOVE_EXPERIMENT_ID, HAD_MOVE_DEFAULT_VERSION_ID, context) ?: return result
      hadMoveWhitelist.forEach {
        if (url.contains(it.url)) {
          return true
        }
      }
      //第三阶段按目标域名判断
      result = BifrostTinyAppUtils.containTargetUrl(url, ".mobility.example")
    }
    return result
  }

  /**
   * 根据白名单规则解析，返回结果为json中的url和实验的id
   */
  private fun getConfig(expId: String, defaultVersionId: String, context: Context): MutableList<H5OnlineConfigModel>? {
    // get from memory first
    if (caches[expId] != null && caches[expId]!!.isNotEmpty()) {
      return caches[expId]
    }
    val testResult = AbTestManager.getInstance().getABTestCacheResult(context, expId, defaultVersionId)
    // In the default group the cached list is empty, so the matching loops do nothing.
    if (testResult.versionId == defaultVersionId) {
      caches[expId] = ArrayList()
    } else {
      // Expected to be a JSON array of objects with url, experimentId and defaultVersionID keys.
      val whitelistStr = testResult.versionArgs?.get("whitelist")
      if (TextUtils.isEmpty(whitelistStr)) {
        return null
      }
      val ret = mutableListOf<H5OnlineConfigModel>()
      // If parsing throws partway, the entries added before the error are still cached.
      try {
        val jsonArray = JSONArray(whitelistStr)
        val len = jsonArray.length()
        if (len > 0) {
          for (i in 0 until len) {
            jsonArray.optJSONObject(i)?.let {
              val url: String = it.optString("url")
              val experimentId: String = it.optString("experimentId")
              val defaultVersionID: String = it.optString("defaultVersionID")
              // Only url is required here, while getOldConfig also requires experimentId and
              // defaultVersionID.
              if (!TextUtils.isEmpty(url)) {
                val model = H5OnlineConfigModel()
                model.url = url
                model.experimentId = experimentId
                model.defaultVersionID = defaultVersionID
                ret.add(model)
              }
            }
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
      caches[expId] = ret
    }
    return caches[expId]
  }

  private fun getOldConfig(context: Context): MutableList<H5OnlineConfigModel>? {
    // get from memory first
    if (oldCaches != null) {
      return oldCaches
    }
    val testResult = AbTestManager.getInstance().getABTestCacheResult(context, "202202171053361433", "202202171053369261")
    if (testResult.versionId == "202202171053369261") {
      oldCaches = ArrayList()
    } else {
      val whitelistStr = testResult.versionArgs?.get("whitelist")
      if (TextUtils.isEmpty(whitelistStr)) {
        return null
      }
      val ret = mutableListOf<H5OnlineConfigModel>()
      try {
        val jsonArray = JSONArray(whitelistStr)
        val len = jsonArray.length()
        if (len > 0) {
          for (i in 0 until len) {
            jsonArray.optJSONObject(i)?.let {
              val url = it.optString("url")
              val experimentId = it.optString("experimentId")
              val defaultVersionID = it.optString("defaultVersionID")
              if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(experimentId) && !TextUtils.isEmpty(defaultVersionID)) {
                val model = H5OnlineConfigModel()
                model.url = url
                model.experimentId = experimentId
                model.defaultVersionID = defaultVersionID
                ret.add(model)
              }
            }
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
      oldCaches = ret
    }
    return oldCaches
  }

  /**
   * currentVersion是否大于等于minVersion，格式为"主版本.次要版本.补丁"
   */
  private fun matchAppVersion(currentVersion: String?, minVersion: String?): Boolean {
    try {
      // A null current version becomes "0.0.0" and a null minimum becomes "0.0.1", so a null
      // current with a null minimum returns false.
      val thisVerionNames = currentVersion?.split(".") ?: mutableListOf("0", "0", "0")
      val targetVerionNames = minVersion?.split(".") ?: mutableListOf("0", "0", "1")
      // Only versions with exactly three dot-separated segments are compared; anything else
      // returns false.
      if (thisVerionNames.size == 3 && targetVerionNames.size == 3) {
        // Compares segments as strings, major then minor then patch. Example: "1.2.3" against
        // "1.2.0" has equal major and minor, and "3" >= "0" gives true.
        return thisVerionNames[0].compareTo(targetVerionNames[0]) > 0 || (thisVerionNames[0] == targetVerionNames[0] && (thisVerionNames[1].compareTo(targetVerionNames[1]) > 0 || (thisVerionNames[1] == targetVerionNames[1] && thisVerionNames[2].compareTo(
          targetVerionNames[2]) >= 0)))
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return false
  }

  //第一阶段白名单，命中跳原生
  private const val PURE_WEBVIEW_WHITELIST_EXPERIMENT_ID = "202304061414319499"
  private const val PURE_WEBVIEW_WHITELIST_DEFAULT_VERSION_ID = "202304061414326031"
  //第二阶段迁移白名单
  private const val HAD_MOVE_EXPERIMENT_ID = "202304031136278910"
  private const val HAD_MOVE_DEFAULT_VERSION_ID = "202304031136282398"

  // 临时存储json串解析后的元数据
  class H5OnlineConfigModel {
    /**
     * optString returns "" for missing keys, so absent JSON fields leave these empty.
     */
    var url = ""
    var experimentId = ""
    var defaultVersionID = ""
  }
}
