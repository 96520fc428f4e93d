/*
 * Gathers the monitoring event names, parameter keys and numeric codes in one stateless object.
 * They cover loading states, module identity parameters, module timing keys, request result fields
 * and invalid-module keys. Every member is a compile-time constant, so its value is inlined at
 * each use site, and callers must be recompiled after any value changes.
 */
package com.cytavel.library.lego.monitor

/**
 * 乐高埋点统一定义
 */
object LegoMonitorKeys {

    /**
     * 加载状态
     */
    const val stateFirst = 1

    /**
     * stateSecond through stateFifth continue the numbered loading states that start at
     * stateFirst.
     */
    const val stateSecond = 2

    const val stateThird = 3

    const val stateFourth = 4

    const val stateFifth = 5

    /**
     * 事件名
     */
    const val continuousErrorEvent = "lego_module_continuous_error"

    const val loadingStateEvent = "lego_module_loading_state"

    const val modulePerformanceEvent = "lego_module_performance"

    const val networkPerformanceEvent = "lego_network_performance"

    const val errorCountKey = "errorCount"

    /**
     * 模块标识
     */
    const val moduleKeyParam = "moduleKey"

    const val moduleNameParam = "moduleName"

    const val typeParam = "type"

    const val pageKeyParam = "pageKey"

    const val platformLegoValue = "platform_lego"


    /**
     * 模块关键节点
     */
    const val moduleStateKey = "moduleState"

    const val moduleInitDurationKey = "moduleInitDuration"

    const val moduleRenderingDurationKey = "moduleRenderingDuration"
    /**
     * The V2 keys use names separate from their original keys, so both can appear in one record
     * without clashing.
     */
    const val moduleRenderingDurationV2Key = "moduleRenderingDurationV2"

    const val moduleTotalDurationKey = "moduleTotalDuration"
    const val moduleTotalDurationV2Key = "moduleTotalDurationV2"

    const val markDataKey = "markData"

    /**
     * 接口请求
     */
    const val messageKey = "message"
    const val codeKey = "code"
    const val durationKey = "duration"
    const val zeroCode = 0

    /**
     * 模块不合法
     */
    const val invalidModuleEvent = "lego_module_invalid"
    /**
     * These four keys share the invalid-module group with invalidModuleEvent, one key each for
     * init, holder creation, holder binding and bind duration.
     */
    const val invalidModuleInitKey = "moduleInvalidInit"
    const val invalidModuleCreateHolderKey = "moduleInvalidCreateHolder"
    const val invalidModuleBindHolderKey = "moduleInvalidBindHolder"
    const val invalidModuleBindDurationKey = "moduleInvalidBindDuration"
}
