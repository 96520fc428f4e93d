/*
 * Holds one map point mark, filled from several sources such as POI, rover track and user map
 * data. Callers set its mutable fields and then read them through helpers that choose between
 * overlapping fields. The type falls back across three fields, the id prefers relId over guid, and
 * the ding state is kept the same in both of its fields.
 */
package com.eltatra.business.map.model

import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.model.ItemLayoutInfo
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.search.model.DingObjectInfo

class PointItem {

    /**
     * One of the VIEW_TYPE constants in the companion object; new items start as the normal view.
     */
    var viewType: Int = VIEW_TYPE_NORMAL
    var showType: Int = 0

    var poiId: String? = null

    var mapId: String? = null
    var guid: String? = null
    var relId: String? = null
    var originGuid: String? = null

    /**
     * 点标-内容Id
     */
    var contentId: String? = null
    var contentType: Int? = null
    var name: String? = null
    var subTitle: String? = null
    var address: String? = null
    var lat: Double? = null
    var lon: Double? = null
    var totalTime: Long? = null
    var overallLength: Long? = null
    var recommendReason: String? = null

    var dataType: Int? = null
    var objectType: Int? = null
    var dingState: DingObjectInfo? = null
    var title: String? = null

    /**
     * 业务类型
     */
    var mapType: Int? = null
    var trackItem: RoverTrackItem? = null
    var isSelected = false
    var layoutInfo: ItemLayoutInfo? = null
    var dingObjectInfo: DingObjectInfo? = null
    var tourTime: Long? = null
    var iconPic: String? = null
    var mainPic: String? = null
    var cornerPic: String? = null
    var cornerPicType: Int? = null
    var operationPoint: OperationPoint? = null
    var categoryId: String? = null

    /**
     * 此值和地图绑定
     */
    var mapItemData: UserMapItemData? = null

    /**
     * 尝试获取数据类型
     * @see dataType
     * @see contentType
     * @see objectType
     * @return 数据类型的值
     */
    fun autoDetectDataType(): Int? {
        // The first non-null field wins, so the result is never null despite the nullable return
        // type; when all three fields are null it returns 1.
        return objectType ?: contentType ?: dataType ?: 1
    }

    fun roverUUID(): String? {
        // relId is used only when StringUtils2.hasText accepts it; otherwise guid is returned,
        // which may itself be null.
        return if (StringUtils2.hasText(relId)) {
            relId
        } else guid
    }

    fun takeRealDingState(): DingObjectInfo? {
        // After this call both fields hold the same value, with dingState preferred, so later
        // reads of either field agree.
        dingState = dingState ?: dingObjectInfo
        dingObjectInfo = dingState
        return dingState
    }

    companion object {
        /**
         * 一般点标视图类型
         */
        const val VIEW_TYPE_NORMAL = 0

        /**
         * 编辑态的点标视图类型
         */
        const val VIEW_TYPE_EDITOR_SHOW = 1

        //轨迹点类型
        const val VIEW_TYPE_TRACK = 2
    }
}
