package com.cytavel.middle.hblink

import android.content.Context
import android.net.Uri

/**
 * The app's link middle layer: mends links that arrive wrapped in another link.
 */
object HBLink {

    /**
     * [infos] is the outer link split at "webUrl=": the parameters before it (in infos[0]) belong
     * to the wrapped [url] too; each one the url lacks is added to it.
     */
    fun fixUrlParam(context: Context, infos: Array<String>, url: String): String {
        val query = infos.getOrNull(0)?.substringAfter('?', "") ?: ""
        val target = Uri.parse(url)
        val builder = target.buildUpon()
        query.split('&').filter { it.contains('=') }.forEach {
            val name = it.substringBefore('=')
            if (name.isNotEmpty() && target.getQueryParameter(name) == null) {
                builder.appendQueryParameter(name, Uri.decode(it.substringAfter('=')))
            }
        }
        return builder.build().toString()
    }
}
