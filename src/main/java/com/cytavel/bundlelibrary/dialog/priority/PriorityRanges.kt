package com.cytavel.bundlelibrary.dialog.priority

/**
 * 优先级范围定义
 */
object PriorityRanges {

    /**
     * 业务线弹窗优先级范围 1000-2000
     */
    val businessRange = 1000..2000

    /**
     * 非业务线弹窗优先级范围 1~999
     */
    val platformRange = 1..999

    /**
     * 非业务线弹窗优先级范围 2001~3000
     */
    val extendedPlatformRange = 2001..3000
}
