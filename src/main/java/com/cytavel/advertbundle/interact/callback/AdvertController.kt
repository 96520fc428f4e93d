/*
 * Contract for an advert slot that reports its id and readiness, is initialised with a Context,
 * and accepts check and state handlers.
 */
package com.cytavel.advertbundle.interact.callback

import android.content.Context

interface AdvertController {

    /** 广告位标识 */
    fun getAdvertId(): String?

    /** 广告是否可用 */
    fun isReady(): Boolean

    /**
     * 初始化入口
     */
    fun init(context: Context)

    /** 绑定入口检查句柄 */
    fun bindHandler(handler: AdvertCheckHandler)

    /** 绑定状态处理句柄 */
    fun attachStateHandler(handler: AdvertStateHandler)
}
