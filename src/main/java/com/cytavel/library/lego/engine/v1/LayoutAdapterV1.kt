/*
 * Wraps vlayout's DelegateAdapter so that an exception while creating a view holder does not reach
 * the RecyclerView. The exception is reported through Analytics, printed, and replaced by a
 * placeholder holder.
 */
package com.cytavel.library.lego.engine.v1

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.core.PositionResolver
import com.cytavel.library.lego.helper.SimpleViewHolder

/**
 * [com.cytavel.library.lego.core.BaseCardAdapter]的适配器
 */
class LayoutAdapterV1(layoutManager: VirtualLayoutManager) :
    DelegateAdapter(layoutManager, true),PositionResolver {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder? = try {
            super.onCreateViewHolder(parent, viewType)
        } catch (e: Exception) {
            Analytics.reportEvent("onCreateViewHolder", "",e)
            e.printStackTrace()
            null
        }
        // The placeholder is a bare View in the parent's context, so a non-null holder is always
        // returned.
        return viewHolder ?: SimpleViewHolder(View(parent.context))
    }

}
