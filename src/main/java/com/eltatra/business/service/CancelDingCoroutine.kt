/*
 * Builds a cancel request from a map PointItem, sends it with the suspending awaitHiResponse, and
 * hands the response to the service's handleResult wrapped in a DingResponseCallback. The request
 * carries one content item and one location, both filled from the same point, plus the current
 * user's map guid.
 */
package com.eltatra.business.service

import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.networking.http.core.awaitHiResponse
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.api.DingContentItem
import com.eltatra.business.repo.model.api.DingPoint
import com.eltatra.business.repo.model.api.RoverCancelDingRequest

/**
 * 取消标记.
 */
internal class CancelDingCoroutine(
    private val data: PointItem,
    private val service: RoverBusinessService,
    private val callback: (Boolean, Any?) -> Unit
) {
    suspend fun cancelDing() {
        val param = RoverCancelDingRequest().apply {
            userId = AccountManager.getInstance().loginInfo.userId
            val item = DingContentItem()
            val location = DingPoint()
            objects.add(item)

            // When no type is detected, both objectType fields keep their defaults.
            data.autoDetectDataType()?.toInt()?.also {
                item.objectType = it
                location.objectType = it
            }

            // Takes the first non-blank value among originGuid, guid and contentId, and falls back
            // to relId even when relId is blank.
            item.objectId = when {
                StringUtils2.hasText(data.originGuid) -> data.originGuid
                StringUtils2.hasText(data.guid) -> data.guid
                StringUtils2.hasText(data.contentId) -> data.contentId
                else -> data.relId
            }
            item.name = data.name

            location.objectId = data.guid
            location.name = data.name
            location.address = data.name
            location.lat = data.lat
            location.lon = data.lon

            // This is null when the service has no current user or that user has no xinYuanData.
            mapId = service.currentUser?.xinYuanData?.guid
            // A viewType of 1 or 2 overrides only the item's detected type, setting it to 11 or 7.
            // The location keeps the detected type.
            when {
                data.viewType == 1 -> item.objectType = 11
                data.viewType == 2 -> item.objectType = 7
            }
            item.objectType
        }
        val res = awaitHiResponse(service.mineService.roverCancelDing(param))
        service.handleResult(res, DingResponseCallback(res, callback))
    }
}
