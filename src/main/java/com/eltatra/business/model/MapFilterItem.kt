/*
 * Row of four strings for one filter entry, marked Serializable so a whole entry can be written
 * with Java serialization.
 */
package com.eltatra.business.model

import java.io.Serializable

/**
 * @Description: 用户地图的自带的筛选项目配置行
 */
class MapFilterItem : Serializable {
    var guid: String = ""
    var type: String = ""
    var name: String = ""
    var iconPic: String = ""
}
