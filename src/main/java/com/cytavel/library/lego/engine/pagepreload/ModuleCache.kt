package com.cytavel.library.lego.engine.pagepreload

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 模块缓存
 */
interface ModuleCache {
    /**
     * 获取模块
     */
    fun getModules(pageKey: String): List<ModuleEntity>?

    /**
     * 预加载模块数据
     */
    fun preloadModules(context: Context, pageKey: String)
}
