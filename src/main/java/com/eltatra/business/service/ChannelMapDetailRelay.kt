/*
 * Passes each map-detail result on unchanged, adding the channel string given at construction as
 * the middle argument of the wrapped callback.
 */
package com.eltatra.business.service

import com.eltatra.business.map.model.MapDetailData

/**
 * 渠道.
 */
internal class ChannelMapDetailRelay internal constructor(
    private val callback: (Boolean, String, MapDetailData?) -> Unit,
    private val channel: String
) : (Boolean, MapDetailData?) -> Unit {
    override fun invoke(success: Boolean, data: MapDetailData?) {
        callback.invoke(success, channel, data)
    }
}
