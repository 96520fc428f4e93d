package com.cytavel.userbundle.business.vip.refactory.vipcenter.htmltext

import android.content.Context
import com.cytavel.bundlelibrary.util.UrlRouter

/**
 * Opens the action link of a membership task or of a link in the centre's rich text: an app route
 * or a web page, whichever the url names.
 */
object ActionRouter {

    fun route(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        UrlRouter.with(context).url(url).start()
    }

    fun openUrl(context: Context, url: String?) = route(context, url)
}
