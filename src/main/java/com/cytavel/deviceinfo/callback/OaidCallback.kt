package com.cytavel.deviceinfo.callback

/**
 * Told the device's OAID once it is known; null when the device gives none.
 */
fun interface OaidCallback {
    fun onGetOAID(oaid: String?)
}
