/*
 * Delivers a track list when invoked, using the list given at construction as the fallback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.TrackItemData
import com.eltatra.business.repo.model.entity.TrackResultData

internal class TrackListLambda(
    private val response: HiResponse<TrackResultData>,
    private val callback: (List<TrackItemData>?) -> Unit,
    private var list: List<TrackItemData>?
) :
    Function0<Unit> {
    override fun invoke() {
        // A successful response replaces the fallback only when its inner data is non-null; after
        // a failure the list is left as it was, and both branches pass the current list to the
        // callback.
        if (response.isSuccess()) {
            response.data.data?.let {
                list = it
            }
            callback(list)
        } else {
            callback(list)
        }
    }
}
