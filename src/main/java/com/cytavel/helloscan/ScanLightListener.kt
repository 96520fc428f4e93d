package com.cytavel.helloscan

/**
 * The torch of the scan view was switched; false after a result, when the scanner stops.
 */
interface ScanLightListener {
    fun onLightChanged(isLightOn: Boolean)
}
