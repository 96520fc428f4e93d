/*
 * Holds string keys for tracking events: the category, event and page ids that the reporting calls
 * use.
 */
package com.cytavel.taskcenter.tracking

object TrackConstants {
    /**
     * 埋点通用参数 - 组件分类
     */
    const val COMPONENT_DEFAULT_PAGE = "component_default_page"

    /**
     * 埋点通用参数 - 行业
     */
    const val MARKET = "market"

    /**
     * 页面曝光 - 成长任务入口
     */
    const val MARKET_GROW_TASK_ENTRANCE = "market_grow_task_entrance"

    /**
     * 组件事件上报 - 成长任务
     */
    const val MARKET_GROW_TASK_POPUP = "market_grow_task_popup"

    /**
     * The event id that TaskExceptionTracker sends exception reports under.
     */
    const val OTHERS = "others"

    //apm异常统计类型
    const val APM_ERROR_EXCEPTION = "apmError_marketGrowTaskException"

    /**
     * Ubt 所需的常量
     */
    const val POPUP_EXCEPTION_OBJ = "market_grow_task_popup"
    /**
     * Has the same value as POPUP_EXCEPTION_OBJ and MARKET_GROW_TASK_POPUP, so trackers cannot
     * tell click and exception events apart by this id.
     */
    const val POPUP_CLICK_OBJ = "market_grow_task_popup"
    const val ENTRANCE_SHOW_OBJ = "market_grow_task_entrance"
    const val ENTRANCE_CLICK_OBJ = "market_grow_task_entrance"
}
