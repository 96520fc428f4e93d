package com.cytavel.middle.hblink.utils

import android.content.Context
import android.net.Uri
import com.cytavel.middle.hblink.HBLink
import com.cytavel.router.Router
import java.net.URLDecoder

/**
 * Opens the links that an openWeb link wraps when they are not web pages.
 */
object HBLinkUrlUtils {

    /**
     * [infos] is [link] split at "webUrl=": infos[1], decoded and given the outer link's other
     * parameters, is opened as an app deep link through the router.
     */
    fun startDeeplinkUrl(context: Context, link: Uri, infos: Array<String>) {
        val raw = infos.getOrNull(1) ?: return
        val url = HBLink.fixUrlParam(context, infos, URLDecoder.decode(raw, "UTF-8"))
        Router.openUrl(context, url)
    }
}
