/*
 * Module loading callback: loadModules takes a nullable request and reports through
 * ModuleLoadListener, either with a module list or with an error code and optional message.
 */
package com.cytavel.library.lego.engine.pagepreload

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 页面预加载监听
 */
interface PagePreloadListener {
    /**
     * 加载模块
     *
     * 可使用传入的listener在接口请求完毕后设置最新的模块
     */
    fun loadModules(request: PageRequest?, listener: ModuleLoadListener)
    fun release()

    /**
     * 模块请求结果监听
     */
    interface ModuleLoadListener {
        fun onModulesLoaded(modules: List<ModuleEntity>)
        fun onError(code: Int, message: String?)
    }
}
