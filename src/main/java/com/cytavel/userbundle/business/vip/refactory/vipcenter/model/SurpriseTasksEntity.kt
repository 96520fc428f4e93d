/*
 * Describes one surprise task mapped by Jackson from JSON, ignoring unknown fields, and derives
 * its button text and clickability from taskProgress. The companion constants name the four
 * progress values 0 to 3. getActionNameWithDefault maps each of these to fixed text and falls back
 * to actionName for any other value. isTaskClickable rules out only the rewarded state.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SurpriseTasksEntity {
    /**
     * 任务guid
     */
    var taskGuid: String? = null

    /**
     * 任务名称
     */
    var taskName: String? = null

    /**
     * 任务icon图表
     */
    var taskIcon: String? = null

    /**
     * 任务跳转按钮名称
     */
    var actionName: String? = null

    /**
     * 任务奖励文案描述
     */
    var awardDesc: String? = null

    /**
     * andriod跳转地址
     */
    var androidActionUrl: String? = null

    /**
     * ios跳转地址
     */
    var iosActionUrl: String? = null

    /**
     * 领取类型
     */
    var pickType: String? = null

    /**
     * 任务状态 0、待领取，1、已领取，2、已完成，3、已领奖
     */
    var taskProgress: Int = 0

    /**
     * 奖励包guid
     */
    var awardPackageGuid: String? = null

    /**
     * 任务截止时间
     */
    var taskEndDate: String? = null

    /**
     * 领奖截止时间
     */
    var pickAwardEndDate: String? = null

    companion object {
        /**
         * 任务的进度状态 待领取
         */
        const val TASK_PROGRESS_UNRECEIVE = 0

        /**
         * 任务的进度状态 已领取
         */
        const val TASK_PROGRESS_RECEIVED = 1

        /**
         * 任务的进度状态 已完成
         */
        const val TASK_PROGRESS_FINISHED = 2

        /**
         * 任务的进度状态 已领奖
         */
        const val TASK_PROGRESS_REWARDED = 3
    }

    /**
     * For example, taskProgress 2 yields the claim-reward text, while taskProgress 5 yields
     * actionName, or an empty string when actionName is null.
     */
    fun getActionNameWithDefault(): String {
        return when (taskProgress) {
            TASK_PROGRESS_UNRECEIVE -> "领取任务"
            TASK_PROGRESS_RECEIVED -> "去做任务"
            TASK_PROGRESS_FINISHED -> "领取奖励"
            TASK_PROGRESS_REWARDED -> "奖励已领取"//按钮文案为 奖励已领取，同时按钮 disable
            else -> actionName ?: ""
        }
    }

    /**
     * True for every value except 3, including values outside 0..3, so the button is disabled only
     * after the reward has been taken.
     */
    fun isTaskClickable(): Boolean {
        return taskProgress != TASK_PROGRESS_REWARDED
    }
}
