/*
 * Extends the vlayout DelegateAdapter with an optional footer row placed after every delegate
 * adapter's items. When footerEnabled is set and footerView exists, the count grows by one. The
 * last position, which no sub-adapter owns, gets VIEW_TYPE_FOOTER and is bound to a holder
 * wrapping footerView.
 */
package com.cytavel.adapter.compose

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.adapter.compose.widget.SimpleViewHolder

class ComposeAdapter(layoutManager: VirtualLayoutManager?) : DelegateAdapter(layoutManager,true){

    companion object{
        const val VIEW_TYPE_FOOTER = 56789
    }
    /**
     * Footer itemView
     */
    var footerView: View? = null
    /**
     * Footer是否可用
     */
    var footerEnabled = false

    override fun getItemViewType(position: Int): Int {
        // With 10 delegate items and the footer on, the count is 11. Position 10 maps to no
        // sub-adapter and is the last, so it is the footer.
        if (findAdapterByPosition(position) == null){
            if (position == itemCount - 1){
                return VIEW_TYPE_FOOTER
            }
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_FOOTER){
            // Without a footer view, the request falls through to the delegate adapters.
            footerView?.let {
                return SimpleViewHolder(it)
            }
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        var itemCount = super.getItemCount()
        //当前处于上拉加载状态
        if (footerEnabled && footerView != null){
            itemCount ++
        }
        return itemCount
    }
}
