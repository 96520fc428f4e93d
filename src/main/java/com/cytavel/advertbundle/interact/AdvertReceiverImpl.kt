/*
 * Connects one page's advert events to callers. load registers this object with the
 * PageEventDispatcher under a page id, and pushed events arrive in onEvent, where
 * AdControllerFactory picks a handler whose outcome goes to the listener from setListener.
 * loadWithTimeout instead looks up an event of a given type already known to the dispatcher and
 * runs a timed handler, reporting to its own ExtendedAdvertListener. Lifecycle comes from
 * BaseLifecycle: destroy, or the owner's ON_DESTROY, unsubscribes the page and clears both
 * listeners when a setListener listener exists.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.RecommendSpotController
import com.cytavel.advertbundle.interact.handler.AdControllerFactory
import com.cytavel.advertbundle.interact.handler.AdEventHandler
import com.cytavel.advertbundle.interact.handler.TimedAdEventHandler
import com.cytavel.advertbundle.interact.callback.AdvertController
import com.cytavel.advertbundle.interact.callback.AdvertErrorListener
import com.cytavel.advertbundle.interact.callback.AdvertListener
import com.cytavel.advertbundle.interact.callback.AdvertLoader
import com.cytavel.advertbundle.interact.callback.ExtendedAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ClickThrottle
import com.cytavel.advertbundle.utils.LogUtils2
import java.util.concurrent.ConcurrentHashMap

/**
 *  广告位回调接口实现类
 */
class AdvertReceiverImpl(context: Context, private val params: AdvertParams) : BaseLifecycle(context), PageEventDispatcher.EventListener2, AdvertLoader {

    /**
     * Resolved on first use, so the dispatcher is not looked up until load, dismiss or
     * loadWithTimeout needs it.
     */
    private val tcpCenter by lazy {
        PageEventDispatcher.getOrCreate(context)
    }
    private var pageId: String = ""
    private var eventCallback: AdvertListener? = null
    private var resultCallback: ExtendedAdvertListener? = null
    /**
     * Holds event types whose timed request is still in flight. An entry is removed when its
     * handler reports loaded or error, or when no handler exists. While an entry is present,
     * further requests for that type return without any callback.
     */
    private val pendingEvents = ConcurrentHashMap<String, MsgContentModel>()

    override fun setListener(callback: AdvertListener) {
        val context = context
        if (!ClickThrottle.isContextAlive(context)) {
            return
        }
        this.eventCallback = callback
    }

    override fun load(pageId: String) {
        val context = context
        if (!ClickThrottle.isContextAlive(context)) {
            return
        }
        this.pageId = pageId
        tcpCenter.register(pageId, this)
        LogUtils2.info("[$pageId] 订阅事件")
    }

    /**
     * Unregisters the pageId argument, not the stored one. Both listeners and the stored page id
     * are cleared first.
     */
    override fun dismiss(pageId: String) {
        this.eventCallback = null
        this.resultCallback = null
        this.pageId = ""
        tcpCenter.unregister(pageId)
        LogUtils2.info("[$pageId] 取消订阅事件")
    }

    override fun loadWithTimeout(eventType: String, timeout: Long, callback: ExtendedAdvertListener) {
        val context: Context? = context
        // When the context is gone, the receiver tears itself down and the callback is never
        // called.
        if (!ClickThrottle.isContextAlive(context)) {
            destroy()
            return
        }
        if (pendingEvents[eventType] != null) {
            LogUtils2.info("$eventType 正在受理! 不需要频繁操作！")
            return
        }
        // Only one result listener is held. A request for a second event type replaces it, so
        // replies for an earlier, still pending type go to the newer listener.
        this.resultCallback = callback
        val event = tcpCenter.findEvent(pageId, eventType)
        if (event != null) {
            pendingEvents[eventType] = event
            val interactor: TimedAdEventHandler? = AdControllerFactory.createTimedInteractor(context!!, event, object : AdvertErrorListener {
                override fun onLoaded(advertDialog: AdvertController) {
                    resultCallback?.onLoaded(advertDialog)
                    pendingEvents.remove(eventType)
                    LogUtils2.info("$eventType 事件受理成功！")
                }

                override fun onError(i: Int, msg: String) {
                    resultCallback?.onError(i, msg)
                    pendingEvents.remove(eventType)
                    LogUtils2.info("$eventType 事件受理失败！[$i: $msg]")
                }
            }, params)
            if (null == interactor) {
                pendingEvents.remove(eventType)
                val errorCode: Int = RecommendSpotController.RESULT_FAILED
                val errorMsg = "\"$pageId\" 没有找到对应的阻塞事件处理程序 \"$eventType\""
                resultCallback?.onError(errorCode, errorMsg)
                return
            }
            interactor.handleTimed(event, timeout)
        } else {
            resultCallback?.onError(RecommendSpotController.RESULT_FAILED, "\"$pageId\" 没有找到对应的事件 \"$eventType\"")
            LogUtils2.info("$eventType 没有可供受理的事件！")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils2.info("AdvertReceiver onDestroy!")
        // dismiss runs only when a listener was set through setListener; otherwise the page
        // registered by load stays registered with the dispatcher.
        if (null != eventCallback) {
            dismiss(pageId)
        }
    }

    override fun destroy() {
        onDestroy()
    }

    override fun onEvent(model: MsgContentModel) {
        val context = context
        if (!ClickThrottle.isContextAlive(context)) {
            destroy()
            return
        }
        LogUtils2.info("收到普通事件消息! 开始处理！")
        // Each pushed event gets a fresh handler from AdControllerFactory. When none matches, the
        // listener receives RESULT_FAILED instead.
        val eventInteractor: AdEventHandler? = AdControllerFactory.createInteractor(context!!, model, object : AdvertErrorListener {
            override fun onLoaded(advertDialog: AdvertController) {
                LogUtils2.info("事件处理完成!")
                eventCallback?.onLoaded(advertDialog)
            }

            override fun onError(i: Int, msg: String) {
                LogUtils2.info("事件处理失败！[$i: $msg]")
                eventCallback?.onError(i, msg)
            }
        }, params)
        if (null == eventInteractor) {
            val errorCode: Int = RecommendSpotController.RESULT_FAILED
            val errorMsg= "\"$pageId\" 没有找到对应的事件处理程序"
            eventCallback?.onError(errorCode, errorMsg)
            return
        }
        eventInteractor.handle(model)
    }
}
