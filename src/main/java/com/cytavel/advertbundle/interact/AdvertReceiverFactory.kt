/*
 * Hides the concrete receiver type: each call returns a new AdvertReceiverImpl typed as
 * AdvertLoader.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.interact.callback.AdvertLoader

/**
 * 广告位接收器工厂
 */
object AdvertReceiverFactory {

    fun createReceiver(context: Context, params: AdvertParams): AdvertLoader {
        return AdvertReceiverImpl(context, params)
    }
}
