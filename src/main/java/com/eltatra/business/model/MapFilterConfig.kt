/*
 * Holds the map's navbar filter entries as a mutable list that starts out empty.
 */
package com.eltatra.business.model

import java.util.ArrayList

/**
 * @Description: 用户筛选地图的内容筛选项目
 */
class MapFilterConfig {
    var navbarItemList: ArrayList<MapFilterItem> = arrayListOf()
}
