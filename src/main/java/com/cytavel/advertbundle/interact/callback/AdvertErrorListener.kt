/*
 * Callback pair reporting either a loaded advert controller or an error code with a message.
 */
package com.cytavel.advertbundle.interact.callback

interface AdvertErrorListener {
    fun onLoaded(advert: AdvertController)
    fun onError(code: Int, msg: String)
}
