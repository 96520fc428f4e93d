/*
 * Gives every engine callback, including those inherited from EngineLifecycle, an empty default
 * body, so a subclass overrides only the hooks it needs. LayoutConfig holds one instance as
 * protocolHandler and forwards DSL protocol calls to its onDslCallNativePro; the other hooks cover
 * module attach and detach, data readiness and the step before composing.
 */
package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.Notifier
import com.cytavel.library.lego.protocol.PageBase

/*************************************
描述：引擎能力适配
 ************************************/
abstract class LegoEngineAdapter : EngineLifecycle {

    /**
     * 模块被附着时
     */
    open fun onModuleAttached(module: PageBase) {

    }

    /**
     * 模块协议方法通知
     */
    open fun onDslCallNativePro(
        method: String? = "",
        params: Map<String, Any>,
        notifier: Notifier
    ) {

    }

    /**
     * 数据就绪时
     */
    open fun onDataReady(list: List<ModuleEntity>? = null, legoDataSource: LegoDataSource) {

    }

    /**
     * 数据组装前回调
     */
    open fun beforeCompose(list: List<ModuleEntity>? = null, legoDataSource: LegoDataSource) {

    }

    /**
     * The lifecycle defaults do nothing, so the engine can call them even when no subclass reacts.
     */
    override fun onEngineStart() {

    }

    override fun onEngineStop() {

    }

    /**
     * An error reported here is ignored unless a subclass overrides this method.
     */
    override fun onEngineError(code: Int, message: String?) {

    }

    override fun onEngineReset() {

    }

    override fun onEngineRelease() {

    }

    /**
     * 模块被分离时
     */
    open fun onModuleDetached(module: PageBase) {

    }

}
