/*
 * Turns a click on a templated widget into one HTTP call and feeds the response back into the
 * card. onClick guards against duplicate requests keyed by module and action, then shows an
 * optional loading message and runs the request on an IO coroutine. It hops to the main thread for
 * the response callback, the data sync, an optional navigation and the card re-render. Config,
 * callback config, loading UI and card loader are all held weakly, so setConfig and
 * setCallbackConfig must be called before clicks are processed. The finally block always hides
 * loading and releases the duplicate guard.
 */
package com.cytavel.magiccube.v2.click.net

import android.view.View
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.MagicCubeViewLoader
import com.cytavel.magiccube.v2.click.ClickHandler
import com.cytavel.magiccube.v2.click.UiHandler
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.net.MagicApiClient
import com.cytavel.magiccube.v2.reports.session.MagicCubeReporter
import com.cytavel.magiccube.v2.template.DataTemplate
import com.cytavel.magiccube.v2.template.TemplateRenderer
import com.cytavel.magiccube.v2.template.action.HttpActionModel
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance can serve many clicks; the pendingKeys guard is shared by all of them.
 */
class ClickCardAction(
    private val coroutineSupport: ScopeHolder,
    loading: UiHandler,
    magicCard: MagicCubeViewLoader
) : ClickHandler {

    /**
     * Copied from config.session in setConfig. A request compares it with the session it captured
     * at launch before re-rendering.
     */
    private var lastSession: MagicCubeReporter? = null

    /**
     * If any weak reference is cleared by the time a response arrives, response handling is
     * skipped.
     */
    private var configRef: WeakReference<MagicCubeConfig>? = null

    private var callbackConfigRef: WeakReference<ClickConfig>? = null

    private val loadingRef = WeakReference(loading)

    private val magicCardRef = WeakReference(magicCard)

    /** 防重：正在进行中的请求 key("module:action")，Key 存在表示正在请求 */
    private val pendingKeys = java.util.concurrent.ConcurrentHashMap<String, Boolean>()


    /**
     * Replacing the config also replaces lastSession, which cancels re-renders for requests
     * already in flight.
     */
    fun setConfig(config: MagicCubeConfig): ClickCardAction {
        this.configRef = WeakReference(config)
        lastSession = config.session
        return this
    }

    /**
     * Passing null stores a reference that yields null, so every later response stops at the early
     * return after the request.
     */
    fun setCallbackConfig(config: ClickConfig?): ClickCardAction {
        this.callbackConfigRef = WeakReference(config)
        return this
    }

    /**
     * Keys join module and action with a colon: module "cart" and action "add" give "cart:add".
     */
    private fun isRequesting(module: String, action: String): Boolean {
        return pendingKeys.containsKey("$module:$action")
    }

    private fun markRequesting(module: String, action: String) {
        pendingKeys["$module:$action"] = true
    }

    private fun clearRequesting(module: String, action: String) {
        pendingKeys.remove("$module:$action")
    }

    override fun onClick(baseWidget: BaseWidget<View>, http: HttpActionModel) {
        val template = baseWidget.template
        val wholeData = template?.dataSource
        val scopeData = template?.currentItem
        val cardContext = template?.cardContext
        val module = http.module
        val action = http.action
        // A second click on the same module and action is dropped until the first request's
        // finally block runs.
        if (isRequesting(module, action)) {
            return
        }
        markRequesting(module, action)
        val msg = http.message
        // The message is shown through the loading UI's showLoading, not as a toast.
        if (!msg.isNullOrBlank()) {
            postMessage(msg)
        }
        val requestAdapter = HttpRequestInfo(http)
        coroutineSupport.launch(context = Dispatchers.IO) {
            // Captured before the network call so the session can be compared after the await.
            val currentSession = lastSession
            try {

                val responseBody =
                    MagicApiClient.requestForMap(
                        requestAdapter.url,
                        requestAdapter.method,
                        requestAdapter.params as HashMap<String, Any?>
                    )

                val config = configRef?.get()

                // Returning here still runs finally, so loading is hidden and the key is released.
                if (config == null || loadingRef.get() == null || callbackConfigRef?.get() == null ||
                    magicCardRef.get() == null
                ) {
                    return@launch
                }

                val dataTemplate = DataTemplate(cardContext, responseBody, http)
                val isSuccess = dataTemplate.isSuccess()
                // The listener sees every parsed response, successful or not, before any success
                // handling.
                withContext(Dispatchers.Main) {
                    StringUtils2.runSafely {
                        callbackConfigRef?.get()?.itemClickListener?.onResponse(
                            ResponseWrapper(dataTemplate, requestAdapter)
                        )
                    }
                }

                if (isSuccess) {
                    // -------- 成功 --------
                    if (http.isDataSync()) {
                        // Sync only runs when the card's root data is a HashMap, because it is
                        // later cast and passed on as the root view object.
                        if (wholeData != null && wholeData.data is HashMap<*, *>) {
                            withContext(Dispatchers.Main) {
                                val hasChanged =
                                    try {
                                        // A failed update counts as no change and is reported, but
                                        // the route below is still rendered.
                                        dataTemplate.updateData(wholeData, scopeData)
                                    } catch (exception: Throwable) {
                                        exception.printStackTrace()
                                        currentSession?.reportHttpError(
                                            requestAdapter,
                                            ActivityUtils.LoadStatus.DefaultReportTag.reportTag(),
                                            "数据同步异常! $exception"
                                        )
                                        false
                                    }

                                    // Navigation is driven by the rendered template and happens
                                    // whether or not data changed.
                                    TemplateRenderer(cardContext, wholeData, http).render()
                                        ?.takeIf { it.isNotBlank() }
                                        ?.let {
                                            MagicCubeManager.starter.router
                                                ?.navigator(it)
                                        }
                                if (hasChanged) {
                                    @Suppress("UNCHECKED_CAST")
                                    val rootVO = wholeData.data as HashMap<String, Any?>

                                    StringUtils2.runSafely {
                                        callbackConfigRef?.get()?.itemClickListener?.onDataUpdated(
                                            rootVO as HashMap<String, Any>
                                        )
                                    }
                                    // If setConfig swapped the session during the request, the
                                    // session comparison fails and the card is not reloaded with
                                    // the new data.
                                    lastSession?.takeIf { it.isSameSession(currentSession) }?.also {
                                        val session = config.session
                                        session?.renewSession()
                                        val type = config.bizType

                                        // A non-blank bizType wins. pageId is used only when
                                        // bizType is blank, and nothing reloads if both are blank.
                                        if (!type.isNullOrBlank()) {
                                            magicCardRef.get()
                                                ?.loadStyle(type, rootVO, config, true)
                                        } else {
                                            val pageId = config.pageId
                                            if (!pageId.isNullOrBlank()) {
                                                magicCardRef.get()
                                                    ?.loadStyleString(pageId, rootVO, config, true)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs for every success, synced or not. A null message is still handed to
                    // showToast.
                    showErrorOnMain(http.detail?.successMessage)
                } else {
                    // -------- 失败 --------
                    http.detail?.route?.takeIf { it.isNotBlank() }?.let {
                        MagicCubeManager.starter.router
                            ?.navigator(it)
                    }
                    showErrorOnMain(http.detail?.failMessage)

                    // 上报(记录)错误
                    currentSession?.reportHttpError(
                        requestAdapter,
                        ActivityUtils.LoadStatus.DefaultReportTag.reportTag(),
                        "success-judge failed! [code:${responseBody.code}, msg:${responseBody.msg}]"
                    )
                }

            } catch (e: Throwable) {
                // Network, cast and parsing errors all land here and get the same route and fail
                // message as a failed judgment.
                e.printStackTrace()

                http.detail?.route?.takeIf { it.isNotBlank() }?.let {
                    MagicCubeManager.starter.router
                        ?.navigator(it)
                }
                showErrorOnMain(http.detail?.failMessage)

                //上报错误
                currentSession?.reportHttpError(
                    requestAdapter,
                    ActivityUtils.LoadStatus.DefaultReportTag.reportTag(),
                    "未知异常: $e"
                )
            } finally {
                // Runs on every path, including the early return, so the loader never stays
                // visible and the key is never left locked.
                hideLoadingOnMain()
                clearRequesting(module, action)
            }
        }
    }

    /**
     * Posting through the loader's session defers the message. Nothing is shown if the loader has
     * been collected.
     */
    private fun postMessage(msg: String) {
        magicCardRef.get()?.session?.post {
            showMessageOnMain(msg)
        }
    }

    private fun showMessageOnMain(msg: String) {
        StringUtils2.runSafely {
            loadingRef.get()?.showLoading(msg)
        }
    }

    /**
     * Switches to Main because the request coroutine runs on IO.
     */
    private suspend fun hideLoadingOnMain() {
        withContext(Dispatchers.Main) {
            StringUtils2.runSafely {
                loadingRef.get()?.hideLoading()
            }
        }
    }

    /**
     * Used for both success and failure messages. It only switches threads and shields the UI call
     * from exceptions.
     */
    private suspend fun showErrorOnMain(errorMsg: String?) {
        withContext(Dispatchers.Main) {
            StringUtils2.runSafely {
                loadingRef.get()?.showToast(errorMsg)
            }
        }
    }
}
