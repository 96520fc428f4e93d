/*
 * Turns sync-service payloads into a set of app ids and feeds them to
 * BifrostPreloadManager.preload. It also offers an AB-gated way to detach both sync business keys.
 */
package com.cytavel.bifrost.manager

import android.text.TextUtils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.sync.service.BizListener
import com.cytavel.sync.service.SyncManager
import org.json.JSONObject

object BifrostSyncManager {

    /**
     * Each delivery goes through the set path of preload, so a non-null server list replaces these
     * ids.
     */
    private val syncCallback = BizListener { t, finalData ->
        Logger2.log("SyncManager", "finalData:$finalData")
        val parseFinalData = parseFinalData(finalData)
        BifrostPreloadManager.preload(parseFinalData)
    }

    private const val SINGLE_USER_BIFROST = "single_user_bifrost"
    private const val GLOBAL_USER_BIFROST = "global_user_bifrost"
    fun register() {
    }

    private fun parseFinalData(finalData: List<String>?): Set<String> {
        val set = LinkedHashSet<String>()
        finalData?.forEach {
            //({\"appIds\":[\"aaa\",\"bbb\",\"ccc\"]})
            try {
                // Each string is parsed separately, and a malformed entry or one without appIds is
                // skipped. {"appIds":["a","b"]} and {"appIds":["b","c"]} give a, b, c in
                // first-seen order.
                val jsonObject = JSONObject(it)
                val jsonArray = jsonObject.optJSONArray("appIds")
                jsonArray ?: return@forEach

                val length = jsonArray.length()
                // As in preloadABTest, index length yields an empty string, which the check below
                // skips.
                for (i in 0..length) {
                    val optString = jsonArray.optString(i)
                    if (!TextUtils.isEmpty(optString)) {
                        set.add(optString)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return set
    }


    fun unregister() {
        // The result arrives in a callback. Both keys are unregistered only when versionId
        // matches; otherwise only a log line is written.
        AbTestManager.getInstance()
            .getAbTestResult("202111091632572558", "202111091632578338") {
                if (it.versionId.equals("202111091632579012")) {
                    Logger2.log("SyncManager", "数据同步服务可用")
                    //可用
                    SyncManager.getInstance().unregisterBiz(GLOBAL_USER_BIFROST)
                    //可用
                    SyncManager.getInstance().unregisterBiz(SINGLE_USER_BIFROST)

                } else {
                    Logger2.log("SyncManager", "数据同步服务不可用")
                }
            }
    }
}
