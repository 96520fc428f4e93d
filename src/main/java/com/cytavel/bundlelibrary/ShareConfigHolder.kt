package com.cytavel.bundlelibrary

import com.cytavel.bundlelibrary.util.share.ShareTextProvider

object ShareConfigHolder {

    @JvmField
    val instance: ShareConfigHolder = this

    @JvmStatic
    fun getInstance(): ShareConfigHolder = this

    /**
     * Set by the host at start; until then receivers are registered without a permission.
     */
    var textProvider: ShareTextProvider? = null

    /** The permission of the app's in-app broadcasts. */
    fun getReceiverPermission(): String? = textProvider?.getAppInnerBroadcastPermission()

    /** The permission of the TCP push broadcasts, which the default receiver filter hears. */
    fun getDefaultReceiverPermission(): String? = textProvider?.getTcpBroadcastPermission()
}
