/*
 * Hosts a child view built by the DynamicViewProvider that the Router returns for the state's
 * numeric type, and applies the state's error and load strategies. load cancels any pending job
 * and, once the host AppCompatActivity is resumed, stores the state and calls render. render
 * either asks the current provider to refresh in place or looks up a provider, clears the children
 * and adds the newly created view. Failures from render, or reported through handlerFailed, go
 * through handleError, which retries, shows a fallback image or hides the container. Results reach
 * the host only through the Callback2 set with setCallback.
 */
package com.cytavel.viewkit.atom.dynamicview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.router.Router
import com.cytavel.viewkit.util.reportEvent
import java.util.HashMap
import kotlinx.coroutines.Job

class HLPHDynamicViewContainer @JvmOverloads constructor (
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        state: CommonLayoutState? = null
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val VIEW_TAG = "NewDSLContainer"
        /**
         * String forms of the AdViewType values, matching the key render passes to the Router, so
         * type 4 is looked up as "4".
         */
        const val HB_CONTAINER_AD_VIEW = "1"
        const val HB_COUPON_MALL_LAYOUT = "2"
        const val HB_PROMO_LAYOUT = "3"
        const val DSL_VIEW = "4"
        const val TASK_CENTER_VIEW = "5"
        const val IMAGE_VIEW = "6"
        const val LOAD_FAILED_ACTION_NAME = "loadFailed"
        const val LOAD_SUCCESS_ACTION_NAME = "loadSuccess"
        const val INSERT_AD_CLICKED = "InsertAdClicked"
        const val INSERT_AD_CANCEL = "InsertAdCancel"
        const val CONTAINER_AD_CLICKED = "ContainerAdClicked"
        const val SELECT_PROMO_CHANGED = "selectPromoChanged"
        const val CLOSE_DSL_DIALOG = "closeDslDialog"
        const val CTI_ACTION_NAME = "ctiEvent"
    }

    /**
     * Resolved on first use and null when the context is not an AppCompatActivity; in that case
     * load launches no job, so nothing is rendered.
     */
    private val coroutineLazy = lazy {
        (context as? AppCompatActivity)?.lifecycleScope
    }
    private val coroutine: LifecycleCoroutineScope?
        get() = coroutineLazy.value

    /**
     * Counts retries already made under RETRY; it is reset only when a load job starts, so
     * failures reported later through handlerFailed count against the same limit.
     */
    private var retryCount = 0
    private var loadJob: Job? = null
    /**
     * layoutData mirrors layoutState.data and is what load compares against to skip repeat loads.
     */
    private var layoutState: CommonLayoutState? = state
    private var layoutData: HashMap<String, Any>? = state?.data
    private var callback: Callback2? = null
    /**
     * Set only after a provider returns a view; the REFRESH path in render needs it to be
     * non-null.
     */
    private var viewProvider: DynamicViewProvider? = null

    fun setCallback(callback: Callback2) {
        this.callback = callback
    }

    /**
     * Skips when the stored data equals the new state's data, even if type or strategies differ;
     * clearCache or a reported error clears the stored data, so the same data then loads again.
     */
    fun load(
            state: CommonLayoutState? = null
    ) {
        if (layoutData != null
                && layoutData == state?.data)
            return

        // Cancelling first means only the latest state is rendered; launchWhenResumed holds the
        // body until the activity is resumed.
        loadJob?.cancel()
        loadJob = coroutine?.launchWhenResumed {
            retryCount = 0
            layoutData = state?.data
            layoutState = state
            render()
        }
    }

    /**
     * Hides the container and forgets state and provider, so the next load is not skipped and
     * builds a new view; the old children stay attached until that render removes them.
     */
    fun clearCache() {
        visibility = GONE
        layoutState = null
        layoutData = null
        viewProvider = null
    }

    /**
     * Does nothing before a render has produced a view, or after clearCache or a reported error.
     */
    fun callCustomMethod(methodName: String, params: List<Any>?) {
        viewProvider?.callMethod(methodName, params)
    }

    /**
     * handleError calls this for each retry, so a retry renders again at once and recursively,
     * with no delay.
     */
    private fun reload() {
        render()
    }

    private fun render() {
        // REFRESH applies only once a provider has produced a view; until then, and under RELOAD,
        // render always creates a new view.
        if (viewProvider != null && layoutState?.loadStrategy == LoadStrategy.REFRESH.value) {
            coroutine?.apply scope@{
                viewProvider?.apply {
                    refresh(
                            context = context,
                            container = this@HLPHDynamicViewContainer,
                            data = layoutState?.data,
                            coroutine = this@scope
                    )
                } ?: let {
                    handleError(
                            viewType = layoutState?.type ?: -1,
                            errorCode = 10111,
                            errorMsg = "加载失败"
                    )
                }
            }
            return
        }

        val newViewProvider = Router.getServiceByName(
                DynamicViewProvider::class.java, layoutState?.type?.toString()
        )
        // The old children and provider are dropped before the new view exists; if no provider is
        // found for the type, nothing further happens and no error path runs.
        removeAllViews()
        viewProvider = null
        newViewProvider?.apply {
            coroutine?.apply {
                val createdView = createView(
                        context = context,
                        container = this@HLPHDynamicViewContainer,
                        data = layoutState?.data,
                        coroutine = this@apply
                )
                createdView?.apply {
                    // The provider is kept only when it produced a view, which is what later
                    // enables REFRESH and callCustomMethod.
                    viewProvider = newViewProvider
                    this@HLPHDynamicViewContainer.visibility = VISIBLE
                    addView(this)
                } ?: let {
                    // A null view counts as error 10111 and goes through the error strategy.
                    handleError(
                            viewType = layoutState?.type ?: -1,
                            errorCode = 10111,
                            errorMsg = "加载失败"
                    )
                }
            }
        }
    }

    /**
     * Does nothing when there is no state or when errorStrategy matches none of the three
     * strategies.
     */
    private fun handleError(viewType: Int, errorCode: Int, errorMsg: String) {
        when (layoutState?.errorStrategy) {
            ErrorStrategy.RETRY.value -> {
                // With retryNumber 3, failures set retryCount to 1, 2 and 3, each followed by a
                // new render; the fourth failure finds 3 < 3 false, reports the error and calls
                // onFailed.
                if (retryCount < (layoutState?.retryNumber ?: 3)) {
                    retryCount++
                    reload()
                } else {
                    reportError(viewType, errorCode, errorMsg)
                    callback?.onFailed(
                            viewType = viewType,
                            errorCode = errorCode,
                            errorMsg = errorMsg
                    )
                }
            }
            ErrorStrategy.DEFAULT_IMG.value -> {
                // The fallback image is added beside any remaining children and the state is kept;
                // without a defaultImg this acts like HIDE. onFailed is called either way.
                layoutState?.defaultImg?.let {
                    addView(ImageView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        scaleType = ImageView.ScaleType.FIT_XY
                        setUrl(it)
                    })
                } ?: let {
                    reportError(viewType, errorCode, errorMsg)
                }
                callback?.onFailed(viewType, errorCode, errorMsg)
            }
            ErrorStrategy.HIDE.value -> {
                reportError(viewType, errorCode, errorMsg)
                callback?.onFailed(viewType, errorCode, errorMsg)
            }
        }
    }

    /**
     * Skips empty urls and destroyed activities; a placeHolderResId of -1 means none, otherwise
     * that resource is used as both the loading and the error image.
     */
    fun ImageView.setUrl(url: String, placeHolderResId: Int = -1) {
        if (url.isNotEmpty() && context != null) {
            val ctx = context
            if (ctx is Activity) {
                if (ctx.isDestroyed) return
            }
            val glidePattern = Glide.with(context).load(url)
            if (placeHolderResId != -1) {
                glidePattern.placeholder(placeHolderResId).error(placeHolderResId)
            }
            glidePattern.into(this)
        }
    }

    /**
     * Hides the container and clears its state the way clearCache does, then logs the error code,
     * message and view type as string parameters.
     */
    private fun reportError(viewType: Int, errorCode: Int, errorMsg: String) {
        visibility = GONE
        layoutState = null
        layoutData = null
        viewProvider = null
        reportEvent {
            UbtEvent("others_dynamic_view_error", "hitch")
                .apply {
                    hashMapOf(
                            "errorCode" to errorCode.toString(),
                            "errorMsg" to errorMsg.toString(),
                            "viewType" to viewType.toString()
                    ).forEach { (key, value) -> addParam(key, value) }
                }
        }
    }

    /**
     * Only viewType reaches onSuccess; actionData is not passed on.
     */
    fun handlerSuccess(viewType: Int, actionData: HashMap<String, Any>? = null) {
        callback?.onSuccess(viewType)
    }

    /**
     * Routes a failure reported from outside through the same strategy, so under RETRY it triggers
     * another render.
     */
    fun handlerFailed(viewType: Int, errorCode: Int, errorMsg: String) {
        handleError(viewType, errorCode, errorMsg)
    }

    /**
     * Forwards all three values unchanged; nothing happens when no callback is set.
     */
    fun handlerAction(actionName: String,
                      viewType: Int,
                      actionData: HashMap<String, Any>? = null) {
        callback?.onAction(actionName, viewType, actionData)
    }

    /**
     * onFailed arrives only after retries are used up, or directly under the DEFAULT_IMG and HIDE
     * strategies.
     */
    interface Callback2 {
        fun onSuccess(viewType: Int)

        fun onFailed(viewType: Int, errorCode: Int, errorMsg: String)

        fun onAction(actionName: String,
                     viewType: Int,
                     actionData: HashMap<String, Any>? = null)
    }
}
