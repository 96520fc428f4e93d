/*
 * Handles scheme requests whose path is HYBRID_URL_PATH by reading the url query parameter,
 * decoding it and starting that page through IntentLauncher. It then returns null, so the
 * SchemeActivity base class receives no Intent for this path either.
 */
package com.cytavel.h5offline.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.bundlelibrary.phWeb.IntentLauncher
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.publicbundle.logger.Logger2 as Logger

class HybridSchemeActivity : SchemeActivity() {

    private var offlineHelper : ScopeHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        offlineHelper = ScopeHolder()
    }

    /**
     * Only HYBRID_URL_PATH is matched; any other path returns null without side effects.
     */
    override fun createTargetIntent(path: String, nextScheme: String?): Intent? {
        when (path) {
            HYBRID_URL_PATH -> return openHybridUrl()
            else -> return null
        }
    }

    // 直接打开 url 参数指向的页面，不返回 Intent
    private fun openHybridUrl() : Intent? {
        val data = intent.data
        // If the launching Uri or its url parameter is absent, the empty string is decoded, logged
        // and launched.
        val url = data?.getQueryParameter("url") ?: ""
        val bizUrl = Uri.decode(url)
        Logger.log("H5Offline", "HybridSchemeActivity.getHybridUrlIntent() url=$bizUrl")
        IntentLauncher.create(this, bizUrl)
                .build()
                .start()
        return null
    }

    companion object {
        const val HYBRID_URL_PATH = "/hybrid_url"
    }

}
