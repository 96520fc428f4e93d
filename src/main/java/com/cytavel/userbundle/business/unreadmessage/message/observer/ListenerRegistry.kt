package com.cytavel.userbundle.business.unreadmessage.message.observer

/**
 * Keeps one process-wide set of StateListener objects and calls each registered listener with the
 * Boolean passed to notifyListeners; adding a listener twice registers it once.
 */
object ListenerRegistry {

    private val listenerSet = mutableSetOf<StateListener>()

    /**
     * Returns the live backing set, not a copy, so later adds and removes show through it.
     */
    fun getListeners(): Set<StateListener> = listenerSet

    fun notifyListeners(state: Boolean) {
        listenerSet.forEach {
            it.onStateChanged(state)
        }
    }

    fun addListener(observer: StateListener) {
        listenerSet.add(observer)
    }

    fun removeListener(observer: StateListener) {
        listenerSet.remove(observer)
    }

}
