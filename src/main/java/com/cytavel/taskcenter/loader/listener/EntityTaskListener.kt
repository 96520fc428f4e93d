/*
 * Adapts a task entity to BaseTaskListener by building its TaskResultBean once, on the first
 * getBean, from the entity's request params, style link and task group data.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.loader.model.TaskResultBean
import com.cytavel.taskcenter.service.response.HBTaskEntity

class EntityTaskListener(
    private val entity: HBTaskEntity
) : BaseTaskListener() {
    private val beanLazy = lazy {
        TaskResultBean(
            entity.reqInfo._taskParams
        ).apply {
            styleUrl = entity.displayStyleLink
            styleData = entity.unionTaskGroup
        }
    }

    override fun getBean(): TaskResultBean = beanLazy.value
}
