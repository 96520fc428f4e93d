/*
 * Keeps one PageAdvertReceiver per Activity and page id, and turns advert loads into dialog ids
 * that a page can show later. prepareReceiver must run first for a page: it creates the receiver,
 * starts its load and registers a listener that caches each loaded controller under a generated
 * id. queryFirstEvent and awaitBlockingEvent hand those ids out through ResultCallback, and
 * showDialog takes a controller out by id and starts it. Every map access locks the class object,
 * so all instances share one lock; releaseReceiver and releaseActivity unbind and destroy
 * receivers.
 */
package com.cytavel.advertbundle.interact.page

import android.app.Activity
import com.cytavel.advertbundle.RecommendSpotController
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertController
import com.cytavel.advertbundle.interact.callback.AdvertListener
import com.cytavel.advertbundle.interact.callback.AdvertStateHandler
import com.cytavel.advertbundle.interact.callback.AdvertStatus
import com.cytavel.advertbundle.interact.callback.ExtendedAdvertListener
import com.cytavel.advertbundle.utils.ClickThrottle
import com.cytavel.advertbundle.utils.LogUtils2
import java.util.HashMap
import java.util.WeakHashMap

/**
 * 按Activity和页面Id管理PageAdvertReceiver实例
 *
 * ActivityAdvertManager实现
 * 1，为每个页面创建一个Receiver实例
 * 2，释放页面或整个Activity的Receiver
 * 3，查询、等待并触发一个弹窗事件
 */

class ActivityAdvertManager {

    // Activity是否还活着
    private fun isActivityAlive(activity: Activity?): Boolean {
        if (activity == null) return false
        // A finishing Activity also counts as dead, so no new work starts while it is on its way
        // out.
        return !activity.isFinishing && !activity.isDestroyed
    }

    // 确保Activity存活，否则释放Activity的资源
    private fun ensureAlive(activity: Activity): Boolean {
        // On false, releaseActivity has already run, so this Activity's receivers are unbound,
        // destroyed and gone from the map.
        return if (!isActivityAlive(activity)) {
            // Activity已销毁，清理兜底
            releaseActivity(activity)
            false
        } else true
    }

    // WeakHashMap<Activity, @PageId, @PageReceiver>
    private val receiversByActivity = WeakHashMap<Activity, HashMap<String, PageAdvertReceiver>>()

    // 创建一个Receiver
    fun prepareReceiver(activity: Activity, pageId: String, map: HashMap<String, Any>?) {
        // 如果Activity都已经销毁，不需要创建page对应的转发器给这个页面来显示弹窗
        if (activity.isFinishing || activity.isDestroyed) return
        // The lock is the class object, shared by every instance and by each public method here.
        synchronized(ActivityAdvertManager::class.java) {
            // receiversByPage等于当前包含的所有转发器
            var receiversByPage = receiversByActivity[activity] ?: hashMapOf()
            var receiver = receiversByPage[pageId]
            // Only the first call for a page creates and loads a receiver; later calls reuse it.
            if (receiver == null) {
                LogUtils2.b("$pageId 开始创建 IAdvertReceiver ...")
                // A null map becomes an empty business-info map, so the params always carry one.
                val safeMap = map ?: hashMapOf()

                val params = AdvertParams.AdvertParamsBuilder()
                    .setBusInfo(safeMap)
                    .build()

                receiver = PageAdvertReceiver(activity, params)
                // 与页面绑定
                receiver.bindPage(pageId)
                receiversByPage[pageId] = receiver
                LogUtils2.b("$pageId 创建 IAdvertReceiver 结束!")
            } else {
                LogUtils2.b("$pageId 找到对应的 IAdvertReceiver!")
            }
            // 每个页面添加一个事件回调(注册)
            receiver.addCallback(object : AdvertListener.EmptyAdvertListener() {

                // This is registered on every call, including for an existing receiver; the loaded
                // controller is cached with no callback, so its id is only reachable later through
                // queryFirstEvent.
                override fun onLoaded(advert: AdvertController) {
                    super.onLoaded(advert)
                    LogUtils2.b("$pageId 收到普通事件，弹窗准备就绪！")
                    registerDialog(activity, receiver, advert, null)
                }

                // Load errors stop at the empty base listener; nothing reaches the page.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                }
            })
            // Written back on every call so that a freshly created page map becomes reachable.
            receiversByActivity[activity] = receiversByPage
        }
    }

    // 查询页面当前第一个弹窗事件id
    fun queryFirstEvent(activity: Activity, pageId: String, callback: ResultCallback) {
        // 如果Activity都已经销毁，直接返回
        if (activity.isFinishing || activity.isDestroyed) return
        // A finishing Activity returned above without ever invoking the callback.
        synchronized(ActivityAdvertManager::class.java) {
            val receiversByPage = receiversByActivity[activity]
            val receiver = receiversByPage?.get(pageId)
            if (receiver == null) {
                callback.onError(RecommendSpotController.RESULT_FAILED, "没有订阅")
                LogUtils2.b("$pageId 没有订阅")
                return
            }
            // The id is read but not removed, so repeated queries return the same id until
            // showDialog consumes it.
            val advertId = receiver.firstDialogId()
            if (advertId.isNullOrBlank()) {
                callback.onError(RecommendSpotController.RESULT_FAILED, "暂无事件")
                LogUtils2.b("$pageId 暂无事件")
                return
            } else {
                callback.onEventId(advertId)
            }
        }
    }

    // 释放一个Receiver
    fun releaseReceiver(activity: Activity, pageId: String) {
        // Activity正在销毁或已销毁时直接返回
        if (activity.isFinishing || activity.isDestroyed) return
        // A finishing Activity returns early, which leaves its receivers for releaseActivity.
        synchronized(ActivityAdvertManager::class.java) {
            val receiversByPage = receiversByActivity[activity]
            // The receiver is removed before unbinding, so a later prepareReceiver for this page
            // builds a fresh one.
            val receiver = receiversByPage?.remove(pageId)
            // 与页面解绑
            receiver?.unbindPage(pageId)
            receiver?.release()
        }
    }

    // 展示弹窗
    // 逻辑1：先找到Receiver
    // 逻辑2：再找到弹窗控制器Controller
    // advertId是弹窗在弹框控制器管理的事件ID
    // 触发一次弹窗事件，快速重复点击时忽略
    fun showDialog(activity: Activity, pageId: String, advertId: String, callback: DialogCallback) {
        // The throttle is consulted only for a live Activity; a call rejected here gets no
        // callback.
        if (!ensureAlive(activity) || ClickThrottle.isRapidClick()) return
        synchronized(ActivityAdvertManager::class.java) {
            // removeDialog takes the controller out, so each advertId is shown at most once; a
            // second call with the same id gets the not-found error.
            val controller = receiversByActivity[activity]?.get(pageId)?.removeDialog(advertId)
            if (controller == null) {
                try {
                    val msg = "没有找到对应的弹窗 advertId = $advertId"
                    LogUtils2.b(msg)
                    // A throwing callback is caught so the exception does not reach the caller.
                    callback.onError(RecommendSpotController.RESULT_FAILED, msg)
                } catch (e: Throwable) { e.printStackTrace() }
                return
            }
            // 弹窗状态注册
            controller.attachStateHandler(object : AdvertStateHandler{
                // Every status the controller reports is forwarded to the page, and callback
                // failures are swallowed.
                override fun handleStatus(adapter: AdvertStatus) {
                    try {
                        callback.onAdapterReady(adapter)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                override fun reset() {}
            })
            // 启动显示
            controller.init(activity)
        }
    }

    // 触发一个阻断事件
    fun awaitBlockingEvent(activity: Activity, pageId: String, eventType: String, timeout: Long, callback: ResultCallback) {
        // 如果Activity都已经销毁，不需要去展示弹窗了
        if (activity.isFinishing || activity.isDestroyed) return
        // Unlike prepareReceiver, this creates nothing; the page must already have been prepared.
        synchronized(ActivityAdvertManager::class.java) {
            val receiversByPage = receiversByActivity[activity]
            val receiver = receiversByPage?.get(pageId)
            if (receiver != null) {
                // 注册阻断回调，弹窗就绪后缓存弹窗并回调弹窗id
                receiver.addBlockingListener(eventType, timeout, object: ExtendedAdvertListener.NoOpExtendedAdvertListener() {
                    // Here the generated id is pushed to this callback, not only cached in the
                    // receiver.
                    override fun onLoaded(controller: AdvertController) {
                        super.onLoaded(controller)
                        LogUtils2.b("$pageId 收到阻塞事件($eventType)，弹窗准备就绪！")
                        // 把弹窗数据缓存到内存中
                        registerDialog(activity, receiver, controller, callback)
                    }
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // The error reaches the callback only while the Activity is alive;
                        // otherwise releaseActivity runs and the callback stays silent.
                        deliverError(activity, code, msg, callback)
                    }
                })
            } else {
                val msg = "当前页面[$pageId]没有订阅，无法获取阻塞事件 \"$eventType\""
                LogUtils2.b(msg)
                callback.onError(RecommendSpotController.RESULT_FAILED, msg)
            }
        }
    }

    // 缓存弹窗并回调生成的弹窗id
    private fun registerDialog(activity: Activity, receiver: PageAdvertReceiver, dialog: AdvertController, callback: ResultCallback?) {
        // For a dead Activity the controller is dropped and releaseActivity runs.
        if (!ensureAlive(activity)) return
        try {
            val advertId = receiver.addDialog(dialog)
            // advertId is the generated UUID; the controller's own getAdvertId is what gets logged
            // as eventType.
            LogUtils2.b("弹窗 id 生成成功 advertId = $advertId eventType = ${dialog.getAdvertId()}")
            // The callback is null for ordinary loads from prepareReceiver, so only blocking waits
            // get the id pushed.
            callback?.onEventId(advertId)
        } catch (e: Throwable) { e.printStackTrace() }
    }

    // 投递阻塞事件的错误信息
    private fun deliverError(activity: Activity, code: Int, msg: String, callback: ResultCallback) {
        if (!ensureAlive(activity)) return
        try { callback.onError(code, msg) }
        catch (e: Throwable) { e.printStackTrace() }
    }

    // 释放Activity下所有页面的Receiver
    fun releaseActivity(activity: Activity?) {
        // Unlike the other public methods, this runs even for a finishing Activity, which is how
        // ensureAlive cleans up.
        synchronized(ActivityAdvertManager::class.java) {
            // 移除当前Activity的所有receiver
            val receiversByPage = receiversByActivity.remove(activity)
            receiversByPage?.forEach {
                // Each receiver is unbound with the page id it was stored under, then destroyed.
                it.value.unbindPage(it.key)
                it.value.release()
            }
        }
    }
}
