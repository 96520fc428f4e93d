package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.model.HomeGridItem

/**
 * 首页宫格数据提供接口，用于获取首页宫格配置数据
 */
interface HomeGridProvider {

    /**
     * 获取首页宫格列表
     */
    fun getGridItems(context: Context): List<HomeGridItem>
}
