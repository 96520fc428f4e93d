/*
 * Callback contract that is handed an AdvertAvailability object to act on.
 */
package com.cytavel.advertbundle.interact.callback

interface AdvertCheckHandler {
    /**
     * 广告可用性处理
     *
     */
    fun handle(available: AdvertAvailability)
}
