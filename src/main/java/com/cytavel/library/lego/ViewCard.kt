/*
 * Card whose single view comes from onCreateView, wrapped in a SimpleViewHolder; binding does
 * nothing and no layout interceptor chain is supplied.
 */
package com.cytavel.library.lego

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.LayoutInterceptorChain
import com.cytavel.library.lego.helper.SimpleViewHolder

@Deprecated("线上异常,有问题.暂使用SimpleCard")
abstract class ViewCard : LegoPage() {

    abstract fun onCreateView(context: Context): View

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // context must be non-null by the time holders are created, or the !! throws.
        return SimpleViewHolder(onCreateView(context!!))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {

    }

    override fun getLayoutExtra(): LayoutInterceptorChain? = null

    protected open fun onDisplayView() {

    }

}
