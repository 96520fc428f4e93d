/*
 * Shows the view from createView as one SIMPLE-layout item through a SimpleViewAdapter that is
 * built lazily; onCreate must run before the adapter asks for the view, because mView is lateinit.
 */
package com.cytavel.adapter.compose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleView : BaseView() {

    lateinit var mView: View

    private val simpleAdapterLazy: SimpleViewAdapter by lazy {
        SimpleViewAdapter { mView }.apply {
            // A visibility report of true calls refreshComplete, which also sets showView; false
            // does nothing.
            visibleInvoke = {
                if (it) {
                    refreshComplete()
                }
            }
            simpleViewName = this@BaseSimpleView.javaClass.simpleName
        }
    }

    abstract fun createView(): View

    final override fun getAdapter(): RecyclerView.Adapter<*> {
        return getSimpleAdapter()
    }

    override fun onCreate() {
        super.onCreate()
        mView = createView()
    }

    override fun layout(): LayoutConfig2 = LayoutConfig2(LayoutType.SIMPLE)

    override fun refreshComplete() {
        super.refreshComplete()
        // Set after the base refreshComplete has run.
        getSimpleAdapter().showView = true
    }

    fun getSimpleAdapter() = simpleAdapterLazy
}
