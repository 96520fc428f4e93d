/*
 * Shows a loaded task's media view in a frame that becomes visible only when the media loads. load
 * creates one container loader on first use and reuses it after that. The loader's success path
 * calls bindResult, which can also be called directly with a holder that is already loaded.
 * bindResult keeps one holder, loads its media in a coroutine scope, and makes that media the only
 * child view. Each outcome goes to the latest LoadCallback and sets the view's visibility.
 */
package com.cytavel.taskcenter.loader.container.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.easy.expose.ExposureFrameLayout
import com.cytavel.easy.expose.ExposureListener
import com.cytavel.common.view.ext.setVisible
import com.cytavel.taskcenter.TaskLoaderFactory
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.TaskCenterUtils
import com.cytavel.taskcenter.ext.removeFromParent
import com.cytavel.taskcenter.loader.container.ContainerLoader
import com.cytavel.taskcenter.loader.container.callback.ContainerListener
import com.cytavel.taskcenter.loader.container.callback.LoadCallback
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder
import com.cytavel.taskcenter.loader.listener.TaskReleasable

import kotlinx.coroutines.launch

class TaskCenterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ExposureFrameLayout(context, attrs, defStyleAttr) {
    private var loader: ContainerLoader? = null
    private var mOnContainerListener: LoadCallback? = null
    private val support = ScopeHolder()
    private var taskResult: DefaultAdapterHolder? = null
    fun getTaskStatus(): String? = taskResult?.adapter?.getBean()?.taskStatus

    private val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL }

    /**
     * The callback is stored in a field rather than captured, so the listener made once for the
     * loader reports to the callback from the most recent call.
     */
    fun load(params: TaskParams, listener: LoadCallback? = null) {
        mOnContainerListener = listener
        if (loader == null) {
            loader = TaskLoaderFactory.createContainerTaskLoader(context, params, object : ContainerListener.EmptyContainerListener() {
                override fun onLoadSuccess(result: DefaultAdapterHolder) = bindResult(result, mOnContainerListener)

                override fun onLoadFailed(code: Int, message: String?) {
                    mOnContainerListener?.onFailed(code, message)
                    handleFailed()
                }
            })
        }
        loader?.load(params)
    }

    fun bindResult(taskResult: DefaultAdapterHolder, listener: LoadCallback? = null) {
        TaskCenterUtils.assertMainThread()
        setExposureCallback(ExposureCallbackImpl(taskResult))
        // On the loader's success path the field is passed back in, so it is left unchanged; a
        // direct call replaces it.
        mOnContainerListener = listener
        // The first holder is kept, and later results only swap in their adapter, so createMedia
        // below always runs on that first holder.
        if (this.taskResult == null) {
            this.taskResult = taskResult
        } else {
            this.taskResult?.replaceAdapter(taskResult.adapter)
        }
        // A null factory stops binding without touching the children or visibility and without
        // notifying the callback.
        val mediaFactory = this.taskResult!!.createMedia(context) ?: return
        val media = mediaFactory.mediaView
        support.launch {
            val code = mediaFactory.loadMediaSuspend()
            val childView = getChildAt(0)
            // The view is rebuilt unless the media is already the only child. A different old
            // child that is TaskReleasable is released first. The media is detached from any old
            // parent so addView can attach it.
            if (childCount != 1 || media != childView) {
                if (media != childView && childView is TaskReleasable) {
                    childView.release()
                }
                removeAllViews()
                media.removeFromParent()
                addView(media, lp)
            }
            // Zero from loadMediaSuspend means success; any other code is reported to the adapter
            // and the callback as -102, and the view is hidden.
            if (code == 0) {
                handleSuccess()
                mOnContainerListener?.onSuccess()
            } else {
                taskResult.adapter.reportError(-102, "dsl load failed")
                mOnContainerListener?.onFailed(-102, "dsl load failed")
                handleFailed()
            }
        }
    }

    class ExposureCallbackImpl(private val taskResult: DefaultAdapterHolder) : ExposureListener {
        /**
         * Forwards each exposure to the adapter's onShown, ignoring exposeTime and discarding the
         * returned value.
         */
        override fun show(exposeTime: Int) = taskResult.adapter.onShown().let { Unit }
    }

    private fun handleSuccess() {
        setVisible(true)
    }

    private fun handleFailed() {
        setVisible(false)
    }
}
