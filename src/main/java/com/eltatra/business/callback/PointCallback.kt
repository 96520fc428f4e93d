/*
 * Callback delivering a success flag together with a PointItem result.
 */
package com.eltatra.business.callback

import com.eltatra.business.map.model.PointItem

interface PointCallback {
    fun onPointResult(
        isSuccess: Boolean,
        info: PointItem
    )
}
