/*
 * Callback that receives the Boolean state which ListenerRegistry.notifyListeners broadcasts.
 */
package com.cytavel.userbundle.business.unreadmessage.message.observer

interface StateListener {

    fun onStateChanged(state: Boolean)
}
