/*
 * Contract that reacts to AdvertStatus changes and can be reset.
 */
package com.cytavel.advertbundle.interact.callback

interface AdvertStateHandler {

    /** 处理广告状态变化 */
    fun handleStatus(status: AdvertStatus)

    /** 重置状态 */
    fun reset()
}
