/*
 * Routes ad messages from one broadcast receiver to page listeners keyed by page id. Pages call
 * register to add a weakly held listener, which creates and registers the receiver on first use.
 * They call unregister to drop it, which clears that page's cached events and tears the receiver
 * down once no listeners remain. onMessage either delivers each incoming message at once or stores
 * it in a cache shared through the companion, which pages query with findEvent.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.interact.cache.EventCache
import com.cytavel.advertbundle.interact.cache.PageEventCache
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.LogUtils2
import com.cytavel.bundlelibrary.util.ReceiverUtils
import java.lang.ref.WeakReference

/**
 * The constructor is private, so instances come only from getOrCreate, which passes the
 * application context instead of the caller's context.
 */
class PageEventDispatcher private constructor(application: Context) : AdvTCPReciever.MessageListener {
    companion object Factory {
        private var instance: PageEventDispatcher? = null

        private val eventStore: EventCache = PageEventCache()

        /**
         * Double-checked creation: the second read inside the lock stops two threads from each
         * building an instance. Later calls return the existing one and ignore their context
         * argument.
         */
        fun getOrCreate(context: Context): PageEventDispatcher {
            var dispatcher = instance
            if (dispatcher == null) {
                synchronized(PageEventDispatcher::class.java) {
                    dispatcher = instance
                    if (dispatcher == null) {
                        dispatcher = PageEventDispatcher(context.applicationContext).also {
                            instance = it
                        }
                    }
                }
            }
            return dispatcher!!
        }
    }

    private val context: Context = application
    /**
     * Weak references let a page be collected without unregistering; onMessage treats a cleared
     * reference as a page that has gone.
     */
    private val listeners: HashMap<String, WeakReference<EventListener2>> = hashMapOf()
    private var receiver: AdvTCPReciever? = null

    fun register(key: String, callback: EventListener2) {
        synchronized(this) {
            // Registering the same live callback again for a key does nothing; a different
            // callback replaces the old one for that key.
            if (listeners[key]?.get() != null && listeners[key]?.get() == callback) {
                return
            }
            listeners[key] = WeakReference(callback)
            registerReceiver()
        }
    }

    fun unregister(key: String) {
        synchronized(this) {
            clearEvents(key)
            listeners.remove(key)
            // The receiver lives only while at least one key is registered.
            if (listeners.isEmpty()) {
                unregisterReceiver()
            }
        }
    }

    private fun registerReceiver() {
        if (receiver == null) {
            receiver = AdvTCPReciever().apply {
                this.listener = this@PageEventDispatcher
                ReceiverUtils.registerDefaultReceiver(context, this)
            }
        }
    }

    private fun unregisterReceiver() {
        val reference=this.receiver
        reference?.apply {
            this@PageEventDispatcher.context.unregisterReceiver(this)
            // Clearing the field lets a later register create and register a fresh receiver.
            this@PageEventDispatcher.receiver = null
            LogUtils2.log("暂无事件订阅方! 销毁广播接收器!")
        }
    }

    private fun storeEvent(model: MsgContentModel) {
        eventStore.put(model)
    }

    private fun clearEvents(key: String) {
        eventStore.clear(key)
    }

    /**
     * Returns whatever the shared cache's remove gives for this page key and event type, which may
     * be null.
     */
    fun findEvent(key: String, eventType: String): MsgContentModel? {
        return eventStore.remove(key, eventType)
    }

    override fun onMessage(model: MsgContentModel) {
        try {
            val pageId = model.pageId.orEmpty()
            if (pageId.isBlank()) return
            val listener=listeners[pageId]?.get()
            // If no live listener exists for the page, unregister clears its cached events and may
            // stop the receiver, and the message is dropped.
            listener ?: run {
                unregister(pageId)
                return
            }
            // Example: with version null the message is delivered whatever ejectType is, and
            // version 2 is dropped. Version 1 with ejectType 1 is delivered, version 1 with
            // ejectType 0 is cached for findEvent, and any other ejectType is dropped.
            val version = model.version
            if (version == null) {
                listener.onEvent(model)
            } else {
                if (version > 1) return
                val ejectType = model.ejectType
                if (ejectType != null && ejectType == 1) {
                    listener.onEvent(model)
                } else if (ejectType != null && ejectType == 0) {
                    storeEvent(model)
                }
            }
        } catch (e: Throwable) {
            // Any failure is only printed, so one bad message does not escape into the receiver
            // callback.
            e.printStackTrace()
        }
    }

    interface EventListener2 {
        fun onEvent(model: MsgContentModel)
    }
}
