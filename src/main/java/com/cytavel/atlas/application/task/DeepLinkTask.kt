/*
 * Replaces the router's custom deep-link schemes with the JSON array stored under Platform's
 * deep_link_scheme_white_list. It does this in a coroutine, so run returns at once. If the key is
 * absent, nothing changes.
 */
package com.cytavel.atlas.application.task

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.router.SchemeRouter
import com.cytavel.startup.task.Task

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray

class DeepLinkTask : Task() {

    override fun run() {
        GlobalScope.launch {
            ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("deep_link_scheme_white_list", null)?.let {
                try {
                    val jsonArray = JSONArray(it)
                    // Clearing first drops schemes missing from the new list; malformed JSON
                    // throws above, leaving the old list intact.
                    SchemeRouter.clearCustomSchemes()
                    for (index in 0.until(jsonArray.length())) {
                        SchemeRouter.addCustomScheme(jsonArray.optString(index))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
