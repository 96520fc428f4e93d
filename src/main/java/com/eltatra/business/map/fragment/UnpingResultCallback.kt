/*
 * On a successful unping, clears the item's ding flag, reports the item through the point callback
 * and sends a local broadcast carrying the item's guid as mapId.
 */
package com.eltatra.business.map.fragment

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltatra.business.callback.PointCallback
import com.eltatra.business.map.model.PointItem

class UnpingResultCallback(
    private val item: PointItem,
    private val resultCall: PointCallback,
    private val fragment: RoverMapDetailFragment
) : (Boolean, Any?) -> Unit {
    private val appContext = fragment.context?.applicationContext

    override fun invoke(success: Boolean, result: Any?) {
        if (success) {
            item.dingState?.dingFlag = false
            resultCall.onPointResult(success, item)
            val intent = Intent("com.eltatra.action.unping")
            intent.putExtra("mapId", item.guid)
            (fragment.context?.applicationContext ?: appContext)?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
            }
        }
    }
}
