/*
 * Pairs a response's HBTaskEntity with the typed data derived from it.
 */
package com.cytavel.taskcenter.loader

import com.cytavel.taskcenter.service.response.HBTaskEntity

class TaskResult<T> {
    var entity: HBTaskEntity? = null
    var data: T? = null
}
