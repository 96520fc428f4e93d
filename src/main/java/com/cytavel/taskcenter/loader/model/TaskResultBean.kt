/*
 * Mutable bean: params are fixed at construction, while style link, data, status and
 * componentType, which starts as UNKNOWN, are filled in afterwards.
 */
package com.cytavel.taskcenter.loader.model

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType

class TaskResultBean(val params: TaskParams) {
    /**
     * 远程tkh地址
     * */
    var styleUrl: String? = null
    /**
     * 远程数据
     * */
    var styleData: Map<String, Any?>? = null
    /**
     * 状态作为标识
     * */
    var taskStatus: String? = null

    var componentType: ComponentType = ComponentType.UNKNOWN
}
