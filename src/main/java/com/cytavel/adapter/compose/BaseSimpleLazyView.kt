/*
 * Wraps the view from onViewCreate in a single-item SimpleViewAdapter; when the adapter reports
 * the item visible, refreshComplete runs and marks the adapter's view as shown.
 */
package com.cytavel.adapter.compose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleLazyView : BaseView() {

    lateinit var mView: View

    private val simpleAdapterLazy by lazy {
        // The lambda reads mView only when invoked, and throws if that happens before onCreate has
        // assigned it.
        SimpleViewAdapter {
            mView
        }.apply {
            // Only a true visibility value triggers refreshComplete; false is ignored.
            visibleInvoke = {
                if (it) {
                    refreshComplete()
                }
            }
            simpleViewName = this@BaseSimpleLazyView.javaClass.simpleName
        }
    }

    final override fun getAdapter(): RecyclerView.Adapter<*> {
        return getSimpleAdapter()
    }

    override fun onCreate() {
        super.onCreate()
        mView = onViewCreate()
    }

    abstract fun onViewCreate(): View

    open fun initView(view: View) {

    }

    override fun layout(): LayoutConfig2 = LayoutConfig2(LayoutType.SIMPLE)

    override fun refreshComplete() {
        super.refreshComplete()
        // Set after the base refreshComplete has run.
        getSimpleAdapter().showView = true
    }

    fun getSimpleAdapter() = simpleAdapterLazy

}
