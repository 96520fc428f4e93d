package com.cytavel.userbundle.business.unreadmessage.userpushmsg.observer

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Who wants to hear that new unread messages arrived (the socket's 5003 notice): each observer is
 * told the number of new messages.
 */
object UnreadCountRegistry {
    private val observers = CopyOnWriteArrayList<(Int) -> Unit>()

    fun addObserver(observer: (Int) -> Unit) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun removeObserver(observer: (Int) -> Unit) {
        observers.remove(observer)
    }

    fun notifyObservers(count: Int) {
        observers.forEach { it(count) }
    }
}
