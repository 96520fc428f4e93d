package com.eltatra.business.map.model

import java.io.Serializable

/**
 *内容信息数量统计
 */
class ContentStatisticInfo : Serializable{
    /**内容总数**/
    var totalContentNum: Int = 0

    /**内容点数量**/
    var pointNum: Int = 0

    /**内容向导数量**/
    var guideNum: Int = 0

    /**内容路线数量**/
    var lineNum: Int = 0

    /**运营区域数量**/
    var operationAreaNum: Int = 0
}
