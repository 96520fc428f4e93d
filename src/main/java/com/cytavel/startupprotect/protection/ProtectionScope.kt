/*
 * Holds the current page group and business stage as process-wide mutable state, starting at
 * STARTUP; the crash reporter reads it, and reset clears both to NONE.
 */
package com.cytavel.startupprotect.protection

import kotlin.jvm.JvmStatic

object ProtectionScope {
    var group: GroupEnum = GroupEnum.STARTUP
    var stage: StageEnum = StageEnum.STARTUP

    /**
     * 手动设置 catch
     * 保护范围
     * [group] 页面的名称
     * [stageEnum] 业务的维度
     */
    @JvmStatic
    fun setScope(group: GroupEnum, stageEnum: StageEnum) {
        this.group = group
        stage = stageEnum
    }

    @JvmStatic
    fun reset() {
        group = GroupEnum.NONE
        stage = StageEnum.NONE
    }

    /**
     * 是否处于保护范围
     */
    @JvmStatic
    fun isActive(): Boolean = group != GroupEnum.NONE
}
