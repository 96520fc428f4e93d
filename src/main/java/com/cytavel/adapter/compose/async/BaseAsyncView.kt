/*
 * Sets up a FrameLayout root at once in onCreate, then inflates the layout resource with
 * AsyncLayoutInflater and adds the result to that root. When inflation finishes it calls
 * onViewInflated, replays the last show callback, then runs the queued actions. Until then, show
 * only stores its callback and runWhenReady queues its action; afterwards both act at once. The
 * view reaches a RecyclerView through a lazily built SimpleViewAdapter that reads rootView on
 * demand, and whose visible signal triggers refreshComplete.
 */
package com.cytavel.adapter.compose.async

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.LayoutConfig2
import com.cytavel.adapter.compose.LayoutType
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

/**
 *@describe 异步 View
 */

abstract class BaseAsyncView : BaseView() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Kept so a callback given before inflation still fires once the child is added.
     */
    private var showCallback: ((View) -> Unit)? = null

    protected abstract val layoutResId: Int

    /**
     * Created on the first early runWhenReady call; drained and cleared, but not nulled, when
     * inflation completes.
     */
    private var pendingActions: MutableList<(() -> Unit)>? = null

    private val simpleAdapterLazy: Lazy<SimpleViewAdapter> = lazy {

        SimpleViewAdapter({ rootView }).apply {
            // A true visibility report calls refreshComplete, which sets showView on this same
            // adapter.
            visibleInvoke = {
                if (it) {
                    refreshComplete()
                }
            }
            simpleViewName = this@BaseAsyncView.javaClass.simpleName
        }
    }

    val simpleAdapter: SimpleViewAdapter
        get() = simpleAdapterLazy.value

    override fun onCreate() {
        super.onCreate()
        // Must precede inflateLayout, because the inflation callback adds the inflated view to
        // rootView.
        rootView = createRootView()
        inflateLayout(layoutResId)
    }

    protected open fun createRootView(): View {
        return FrameLayout(context).apply {
            layoutParams =
                androidx.recyclerview.widget.RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }
    }

    /**
     * Overrides of createRootView must return a ViewGroup, or this cast throws.
     */
    private val hasChildren: Boolean
        get() = (rootView as ViewGroup).childCount > 0

    private fun inflateLayout(layoutResId: Int) {
        // With a null context nothing is inflated, so hasChildren stays false and queued actions
        // never run.
        context?.let {
            val asyncLayoutInflater = AsyncLayoutInflater(it)
            asyncLayoutInflater.inflate(
                layoutResId,
                null
            ) { view, _, _ ->
                (rootView as ViewGroup).addView(
                    view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                onViewInflated(view)
                show(showCallback)
                runPendingActions()
            }
        }
    }

    fun show(callback: ((View) -> Unit)? = null) {
        showCallback = callback
        if (hasChildren && callback != null) {
            callback.invoke(rootView)
        }
    }

    private fun runPendingActions() {
        pendingActions?.let { actions ->
            actions.forEach { it.invoke() }
            actions.clear()
        }
    }

    fun runWhenReady(action: () -> Unit) {
        // After inflation the action runs right away on the caller's thread.
        if (hasChildren) {
            action.invoke()
        } else {
            if (pendingActions == null) {
                pendingActions = mutableListOf()
            }
            pendingActions?.add(action)
        }
    }

    protected open fun onViewInflated(view: View) {}

    final override fun getAdapter(): androidx.recyclerview.widget.RecyclerView.Adapter<*> {
        return simpleAdapter
    }

    override fun layout(): LayoutConfig2 = LayoutConfig2(LayoutType.SIMPLE)

    @CallSuper
    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.showView = true
    }
}
