package com.cytavel.library.lego.engine

/*************************************
描述：引擎生命周期
 *************************************/
@Deprecated("外部已不建议单独实现, 请使用 [ExtensionCallback]")
interface EngineLifecycle {

    /**
     * 引擎启动时
     */
    fun onEngineStart()

    /**
     * 引擎发生异常时
     */
    fun onEngineError(code: Int, message: String?)

    /**
     * 引擎停止时
     */
    fun onEngineStop()

    /**
     * 引擎重置
     */
    fun onEngineReset()

    /**
     * 引擎释放
     */
    fun onEngineRelease()
}
