package com.cytavel.sync.service

/**
 * Told when the sync channel connects or drops; the hooks do nothing unless overridden.
 */
open class SyncConnectListener {
    open fun onConnected() {}

    open fun onDisconnected() {}
}
