/*
 * Groups the optional parts of the Me header row. Every field starts as null until it is assigned.
 */
package com.cytavel.userbundle.business.me.model.entity

import com.cytavel.userbundle.business.menu.model.entity.MineInfo

/**
 * Me头部数据实体
 */
class MeHeaderItemEntity {

    var mainEntranceInfo: List<GridInfo>? = null

    var headerInfo: MeHeaderInfo? = null

    var mineInfo: MineInfo? = null

    var gameInfo: GameInfo? = null
}
