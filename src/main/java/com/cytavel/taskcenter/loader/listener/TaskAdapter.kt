/*
 * Contract between a task component and its host: BaseTaskListener implements the three callbacks
 * for analytics and navigation, and subclasses supply getBean.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.model.TaskResultBean

interface TaskAdapter {
    /**
     * 必须，仅根据组件曝光结果做出表现行为
     * */
    fun onShown()

    /**
     * 必须，仅根据用户触发事件跳转页面，不做数据变更
     * @param url 唤醒地址
     * */
    fun onClick(context: Context, url: String)

    /**
     * 必须，上下文中拿数据
     * */
    fun getBean(): TaskResultBean

    /**
     * 必须，接口报错等上报
     * */
    fun reportError(code: Int, message: String?)
}
