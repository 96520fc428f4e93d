/*
 * Works like the entity listener but reads a raw map: a missing or non-string displayStyleLink
 * becomes empty, and a non-map unionTaskGroup becomes null.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.model.TaskResultBean

class MapTaskListener(
    private val data: Map<String, Any>,
    private val params: TaskParams
) : BaseTaskListener() {
    private val beanLazy = lazy {
        TaskResultBean(params).apply {
            styleUrl = data["displayStyleLink"] as? String ?: ""
            styleData = data["unionTaskGroup"] as? Map<String, Any>
        }
    }

    override fun getBean(): TaskResultBean = beanLazy.value
}
