/*
 * Open hook for event maps; by default it handles nothing and returns false.
 */
package com.rentatix.sinan.engine

open class EventDispatcher {
    /**
     * 分发事件，默认不处理并返回 false
     */
    open fun dispatchEvent(event: Map<String, Any?>): Boolean {
        return false
    }
}
