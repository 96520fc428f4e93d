package com.cytavel.taskcenter.loader

/**
 * The insert loader's name for a loader's [TaskResult].
 */
typealias LoadResult<T> = TaskResult<T>
