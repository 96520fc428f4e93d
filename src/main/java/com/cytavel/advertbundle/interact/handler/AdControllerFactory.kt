/*
 * Chooses a handler for an ad event, building one only when the event's isAds() is true and
 * returning null otherwise, so callers must check the result.
 */
package com.cytavel.advertbundle.interact.handler

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertErrorListener
import com.cytavel.advertbundle.interact.insert.AdInsertInteractor
import com.cytavel.advertbundle.interact.insert.BlockAdvertLoader
import com.cytavel.advertbundle.model.MsgContentModel

object AdControllerFactory {
    fun createInteractor(
        context: Context,
        event: MsgContentModel,
        listener: AdvertErrorListener,
        advertParams: AdvertParams
    ): AdEventHandler? {
        // The event is only inspected here; context, params and listener are what the new handler
        // receives.
        return when {
            event.isAds() -> AdInsertInteractor(context, advertParams, listener)
            else -> null
        }
    }

    fun createTimedInteractor(
        context: Context,
        event: MsgContentModel,
        listener: AdvertErrorListener,
        advertParams: AdvertParams
    ): TimedAdEventHandler? {
        // Timed variant that returns BlockAdvertLoader typed as TimedAdEventHandler, or null for
        // non-ad events.
        return when {
            event.isAds() -> BlockAdvertLoader(context, advertParams, listener)
            else -> null
        }
    }
}
