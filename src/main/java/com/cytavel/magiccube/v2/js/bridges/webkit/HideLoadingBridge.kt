/*
 * Hides the configured loading view by posting to the loader's session. It returns silently when
 * the config, loading view, loader or session is missing, and it skips hiding if the context is no
 * longer alive when the post runs.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.click.UiHandler
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

class HideLoadingBridge : BridgeBase(), BridgeHandler {
    override fun getName(): String {
        return "hideLoading"
    }

    override fun invoke2(main: MainProtoWrapper, scriptObj: ScriptObject?, args: JSArgs?) {
        val loading = getConfig()?.loadingView ?: return
        val card = getMagicCard() ?: return
        val context = card.session ?: return
        context.post {
            dismissLoading(loading)
        }
    }

    private fun dismissLoading(loading: UiHandler) {
        if (!isContextValid()) return
        loading.hideLoading()
    }
}
