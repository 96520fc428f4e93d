/*
 * Builds a marker request from a map point and sends it as a suspending call. The request holds
 * one content item with one point, and both carry the same object id, name and type. It is tagged
 * with the current user's map guid and the point's map type. The awaited response goes to
 * handleResult together with a DingResultLambda wrapping the callback.
 */
package com.eltatra.business.service

import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.networking.http.core.awaitHiResponse
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.api.DingContentItem
import com.eltatra.business.repo.model.api.DingPoint
import com.eltatra.business.repo.model.api.RoverDingRequest
import com.eltatra.business.repo.model.entity.RoverDingResult

internal suspend fun RoverBusinessService.dingRequest(
    data: PointItem,
    callback: (success: Boolean, result: RoverDingResult?) -> Unit
) {
    // 扎标注
    val request = RoverDingRequest()
    request.userId = AccountManager.getInstance().userDBAccessor.userGuid
    val item = DingContentItem()
    val point = DingPoint()
    request.contents.add(item)
    item.points = arrayListOf()
    item.points?.add(point)
    // originGuid takes precedence when it has text, and item and point always share whichever id
    // is chosen.
    if (StringUtils2.hasText(data.originGuid)) {
        item.objectId = data.originGuid
        point.objectId = data.originGuid
    } else {
        item.objectId = data.guid
        point.objectId = data.guid
    }
    item.name = data.name
    point.name = data.name
    point.address = data.name
    point.lat = data.lat
    point.lon = data.lon
    // The auto-detected type is applied first, so the viewType branches below override it; if
    // detection yields null, objectType is left unset here.
    data.autoDetectDataType()?.toInt()?.let {
        item.objectType = it
        point.objectType = it
    }
    // The safe calls send a null map id when there is no current user or no map data.
    request.mapId = currentUser?.xinYuanData?.guid
    // View types 1 and 2 are sent without points
    if (data.viewType == 1) {
        item.objectType = 11
        point.objectType = 11
        item.points = null
    }
    if (data.viewType == 2) {
        item.objectType = 7
        item.points = null
    }
    item.objectType
    data.mapType?.toInt()?.let {
        request.mapType = it
    }
    val res = mineService.roverDing(request).awaitHiResponse()
    handleResult(res, DingResultLambda(res, callback))
}
