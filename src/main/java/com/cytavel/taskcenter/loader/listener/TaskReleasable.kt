/*
 * Single release hook that TaskMedia inherits for freeing media resources.
 */
package com.cytavel.taskcenter.loader.listener

interface TaskReleasable {
    /**
     * 释放媒介资源
     * */
    fun release()
}
