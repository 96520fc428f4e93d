package com.cytavel.sync

import android.app.Application
import android.content.Context
import com.cytavel.sync.service.BizListener
import com.cytavel.sync.service.SyncConnectListener
import com.cytavel.sync.service.SyncManager
import com.cytavel.sync.service.model.SyncMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The sync manager registered under "MPaaSSyncManagerImpl": keeps the business listeners, the
 * connection listeners and the signed-in user, and hands each received message to the listener
 * of its business. No push channel is opened in this build, so it never reports a connection.
 */
class SyncManagerImpl : SyncManager {

    private var application: Application? = null
    private var context: Context? = null
    private var userInfo: String? = null
    private var foreground = false
    private val bizListeners = ConcurrentHashMap<String, BizListener>()
    private val connectionListeners = CopyOnWriteArrayList<SyncConnectListener>()

    override fun setup(application: Application) {
        this.application = application
    }

    override fun reportMsgReceived(syncMessage: SyncMessage) {
        bizListeners[syncMessage.biz]?.onSyncReceived(syncMessage.biz, syncMessage.data)
    }

    override fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    override fun appToForeground() {
        foreground = true
    }

    override fun appToBackground() {
        foreground = false
    }

    override fun updateUserInfo(userInfo: String): Boolean {
        if (userInfo.isEmpty()) {
            return false
        }
        this.userInfo = userInfo
        return true
    }

    override fun clearUserInfo() {
        userInfo = null
    }

    override fun observeLoginServer(context: Context) {
        this.context = context.applicationContext
    }

    override fun registerBiz(receiviceName: String, bizListener: BizListener) {
        bizListeners[receiviceName] = bizListener
    }

    override fun unregisterBiz(biz: String) {
        bizListeners.remove(biz)
    }

    override fun addConnectionListener(listener: SyncConnectListener) {
        connectionListeners.addIfAbsent(listener)
    }

    override fun removeConnectionListener(listener: SyncConnectListener) {
        connectionListeners.remove(listener)
    }

    override fun isConnected(): Boolean = false
}
