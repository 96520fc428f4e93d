/*
 * Load result callbacks, with EmptyAdvertListener as an open no-op base, so a subclass overrides
 * only the callback it needs.
 */
package com.cytavel.advertbundle.interact.callback

interface AdvertListener{
    fun onLoaded(advert: AdvertController)
    fun onError(code: Int, msg: String)

    open class EmptyAdvertListener : AdvertListener {
        override fun onLoaded(advert: AdvertController) {}
        override fun onError(code: Int, msg: String) {}
    }
}
