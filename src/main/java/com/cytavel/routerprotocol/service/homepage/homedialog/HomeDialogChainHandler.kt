/*
 * Shows home-page popups one at a time from a queue of HomeDialogEntity items. enqueue loads the
 * queue and calls showNext, which pops the head, finds an Interceptor2 for its popup type and
 * passes it the entity's data along with a HomeDialogCallback. The handler's callbacks then either
 * advance to the next entity or end the chain. An integer state (idle, showing, finished) gates
 * every step. Two flags record whether a showIfExist popup or a non-showIfExist popup has been
 * handled, and they decide when the chain stops early.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

internal class HomeDialogChainHandler(private val mContext: Context) : PageHideListener,
    ViewBinder {
    private var handlerProvider: InterceptorProvider? = null
    private val queue: MutableList<HomeDialogEntity> = ArrayList()
    /**
     * Set once a showIfExist entity has been handled, after which any non-showIfExist entity ends
     * the chain.
     */
    private var hasPersistent = false
    /**
     * Set once a non-showIfExist entity has been handled, after which the next showNext ends the
     * chain.
     */
    private var hasNonPersistentShown = false
    private var state = STATE_IDLE
    private var interceptEnabled = false
    private var mContentView: View? = null
    private var currentHandler: Interceptor2? = null
    private var currentEntity: HomeDialogEntity? = null

    fun getContext(): Context {
        return mContext
    }

    fun setHandlerProvider(provider: InterceptorProvider?) {
        handlerProvider = provider
    }

    fun setInterceptEnabled(enable: Boolean) {
        interceptEnabled = enable
    }

    fun isInterceptEnabled(): Boolean {
        return interceptEnabled
    }

    /**
     * While a popup is showing, new data only replaces the queue and notifies the current handler
     * if it implements NewDataListener. Otherwise the state is reset and the chain restarts from
     * the queue head.
     */
    fun enqueue(entities: List<HomeDialogEntity>?) {
        Logger2.log(LOG_TAG, "start,")
        if (isShowing) {
            setData(entities)
            val handler = currentHandler
            if (handler is NewDataListener) {
                (handler as NewDataListener).onNewDataArrived()
            }
            return
        }
        //新数据来时重置状态，避免脏数据影响
        resetState()
        setData(entities)
        showNext()
    }

    private fun resetState() {
        state = STATE_IDLE
        hasPersistent = false
        hasNonPersistentShown = false
    }

    private fun setData(entities: List<HomeDialogEntity>?) {
        Logger2.log(LOG_TAG, "setData,")
        // A null or empty list leaves the previous queue untouched instead of clearing it.
        if (entities == null || entities.isEmpty()) {
            return
        }
        queue.clear()
        queue.addAll(entities)
    }

    private fun showNext() {
        // Only the idle state may advance, so late calls made after the chain finished, or while a
        // popup shows, stop here.
        if (state != STATE_IDLE) {
            return
        }
        if (queue.isEmpty()) {
            state = STATE_FINISHED
            Logger2.log(LOG_TAG, "遍历完成-结束,")
            return
        }
        val entity = queue.removeAt(0)
        //已显示过非持久化弹窗，或当前非持久化弹窗被持久化弹窗阻塞时，结束整个链路
        if (hasNonPersistentShown || isBlockedByPersistent(entity)) {
            finishChain()
            return
        }
        val handler = findHandler(entity.popupWindowType)
        if (handler == null) {
            Logger2.log(LOG_TAG, entity.popupWindowType + " handler未找到")
            // An entity with no handler is skipped by recursing to the next one.
            showNext()
            return
        }
        showEntity(entity, handler)
    }

    private fun finishChain() {
        state = STATE_FINISHED
        clear()
        Logger2.log(LOG_TAG, "结束,")
    }

    private fun findHandler(type: String?): Interceptor2? {
        if (type == null || type.isBlank()) {
            return null
        }
        // Lookup order is the injected provider, then the Router service named by the type, then
        // HandlerRegistry, and the first non-null result wins.
        var handler =
            if (handlerProvider != null) handlerProvider!!.getInterceptor(type) else null
        if (handler == null) {
            handler = Router.getServiceByName(
                Interceptor2::class.java, type
            )
        }
        if (handler == null) {
            handler = HandlerRegistry.getHandler(type)
        }
        return handler
    }

    private fun showEntity(entity: HomeDialogEntity, handler: Interceptor2) {
        state = STATE_SHOWING
        currentHandler = handler
        currentEntity = entity
        // Stats are dispatched before the finishing check, so an entity is reported even when the
        // activity is finishing and the chain ends.
        HomeDialogStats.dispatchData(entity)
        //已销毁
        if (isActivityFinishing) {
            finishChain()
            return
        }
        interceptEntity(entity, handler)
    }

    private val isActivityFinishing: Boolean
        private get() {
            val activity = mContext as? Activity
            return activity != null && activity.isFinishing
        }

    private fun interceptEntity(entity: HomeDialogEntity, handler: Interceptor2) {
        val data = entity.popupWindowData
        try {
            // Each callback first checks that its entity is still the current one, so late calls
            // made for an earlier entity are dropped.
            handler.intercept(mContext, data, object : HomeDialogCallback {
                override fun getPopupView(): View? {
                    return mContentView
                }

                override fun isDialogReady(): Boolean {
                    return !isActivityFinishing && isInterceptEnabled()
                }

                override fun getPopupType(): String {
                    return entity.popupWindowType?:""
                }

                override fun onHomeDialogAbort(abortReason: String?) {
                    if (isNotCurrent(entity)) {
                        return
                    }
                    HomeDialogStats.reportAbort(entity, abortReason)
                    retryShowNext()
                }

                // Reports an abort, then sets the state to finished without advancing to another
                // entity.
                override fun onAbortNoReason() {
                    runIfCurrent(entity) {
                        HomeDialogStats.reportAbort(
                            entity,
                            "不需要显示并进入下一页面"
                        )
                    }
                }

                override fun onCanceled(reason: String?) {
                    runIfCurrent(entity) {
                        HomeDialogStats.reportCanceled(entity, reason)
                    }
                }

                // Unlike onAbortNoReason, this records the entity's flags and then moves on to the
                // next entity.
                override fun onCancelNoReason() {
                    if (isNotCurrent(entity)) {
                        return
                    }
                    HomeDialogStats.reportAbort(entity, "不需要显示")
                    updateFlags(entity)
                    retryShowNext()
                }

                override fun onConfirmShow() {
                    if (isNotCurrent(entity)) {
                        return
                    }
                    HomeDialogStats.reportShowing(entity)
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
            HomeDialogStats.reportError(entity.popupWindowType, e)
            retryShowNext()
        }
    }

    /**
     * updateFlags must run before the state becomes finished, because it only records flags while
     * the state is still showing.
     */
    private fun runIfCurrent(entity: HomeDialogEntity, action: () -> Unit) {
        if (isNotCurrent(entity)) {
            return
        }
        action.invoke()
        updateFlags(entity)
        state = STATE_FINISHED
    }

    private fun isNotCurrent(entity: HomeDialogEntity): Boolean {
        // Compares by popup type, so two queued entities of the same type count as the same
        // current entity.
        return entity.popupWindowType != currentEntity?.popupWindowType
    }

    private fun retryShowNext() {
        // Prevents advancing twice when a handler reports more than once for one entity.
        if (state == STATE_SHOWING) {
            state = STATE_IDLE
            showNext()
        }
    }

    private fun updateFlags(entity: HomeDialogEntity) {
        if (state != STATE_SHOWING) {
            return
        }
        if (!hasPersistent && entity.showIfExist) {
            hasPersistent = true
        }
        if (!hasNonPersistentShown && !entity.showIfExist) {
            hasNonPersistentShown = true
        }
    }

    private fun isBlockedByPersistent(entity: HomeDialogEntity): Boolean {
        return hasPersistent && !entity.showIfExist
    }

    fun clear() {
        queue.clear()
    }

    val isShowing: Boolean
        get() = state == STATE_SHOWING

    /**
     * Lets the current handler react and dismiss itself, then records a cancel and marks the chain
     * finished.
     */
    override fun onPageHide() {
        Logger2.log("homedialog", "---onPageHide----")
        if (!isShowing) {
            return
        }
        val handler = currentHandler
        if (handler is PageHideListener) {
            (handler as PageHideListener).onPageHide()
        }
        if (handler is Dismissible) {
            (handler as Dismissible).dismiss()
        }
        val entity = currentEntity
        if (entity != null) {
            runIfCurrent(entity) {
                HomeDialogStats.reportCanceled(
                    entity,
                    "页面不可见被取消-壳"
                )
            }
        }
    }

    override fun bindView(contentView: View) {
        mContentView = contentView
    }

    /**
     * Also clears the shared HandlerRegistry, so handlers registered through HomeDialogSettings
     * are gone for any later chain.
     */
    fun destroy() {
        state = STATE_FINISHED
        clear()
        HandlerRegistry.clearHandlers()
        val handler = currentHandler
        if (handler is HomeDialogLifecycle) {
            (handler as HomeDialogLifecycle).onDestroy()
        }
    }

    companion object {
        private const val LOG_TAG = "homedialog"
        private const val STATE_IDLE = 1
        private const val STATE_SHOWING = 2
        private const val STATE_FINISHED = 3
    }
}
