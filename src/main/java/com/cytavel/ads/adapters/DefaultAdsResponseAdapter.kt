/*
 * Exposes a ResponseData's HTTP code, success flag and activityCode through IAdsResponseAdapter.
 */
package com.cytavel.ads.adapters

import com.cytavel.magiccube.v2.click.net.ResponseData

class DefaultAdsResponseAdapter(private val responseAdapter: ResponseData) : IAdsResponseAdapter {
    override val responseCode: Int
        get() = responseAdapter.response.code

    override val isSuccess: Boolean
        get() = responseAdapter.isSuccess

    /**
     * Null if the data isn't a map, if the value isn't a String, or if reading it throws.
     */
    override val activityCode: String?
        get() = runCatching {
            (responseAdapter.objectResponse.data as? Map<*, *>)?.let {
                it["activityCode"] as? String
            }
        }.getOrNull()
}
