/*
 * Adapts a two-argument map-detail callback to a three-argument one by inserting the channel fixed
 * at construction between the success flag and the data.
 */
package com.eltatra.business.service

import com.eltatra.business.map.model.MapDetailData

/**
 * 渠道.
 */
internal class ChannelMapDetailForwarder internal constructor(
    private val callback: (Boolean, String, MapDetailData?) -> Unit,
    private val channel: String
) : (Boolean, MapDetailData?) -> Unit {
    override fun invoke(success: Boolean, data: MapDetailData?) {
        callback.invoke(success, channel, data)
    }
}
