package com.cytavel.platform.butcherknife.framework

/**
 * What a cell is driven by: the card page that hosts it hands it the service the page shares
 * with its cells (the wallet card page shares its funds-info store).
 */
interface DriverInterface {
    fun getService(): Any?
}
