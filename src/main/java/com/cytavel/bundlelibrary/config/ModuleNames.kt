package com.cytavel.bundlelibrary.config

/**
 * Keys of the home screen's modules (bottom tabs), as the bottomTab extra and the tab registry
 * name them.
 */
object ModuleNames {
    @JvmField val travelKey = "travel"
    @JvmField val driverKey = "driver"
    @JvmField val momentsKey = "moments"
    @JvmField val eventKey = "event"
    @JvmField val walletKey = "wallet"
    @JvmField val meKey = "me"

    const val TRAVEL_KEY = "travel"
    const val DRIVER_KEY = "driver"
    const val MOMENTS_KEY = "moments"
    const val WALLET_KEY = "wallet"
    const val ME_KEY = "me"

    /** Position of the wallet tab. */
    const val walletCode = 3
}
