/*
 * ViewHolderFactory that asks its interceptors in insertion order for creation, binding and view
 * type. It stops at the first real answer: a non-null holder, a true bind result or a non-null
 * type. Null or false means not handled, which lets BinderCardAdapter fall back to the binder.
 */
package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.util.isFlagEnabled

/**
 * 拦截器链
 * - 按添加顺序依次询问各拦截器，第一个给出结果的生效
 */
open class LayoutInterceptorChain : ViewHolderFactory() {

    /**
     * Duplicates are allowed, and an interceptor added twice is consulted twice.
     */
    private val interceptors = ArrayList<ViewHolderFactory>()

    fun addInterceptor(interceptor: ViewHolderFactory) {
        interceptors.add(interceptor)
    }

    /**
     * 仅在开关 lego_opt_dsl_card 打开时清空
     */
    fun clearInterceptors() {
        // With the flag off, this does nothing and interceptors keep accumulating across calls.
        if (isFlagEnabled("lego_opt_dsl_card"))
            interceptors.clear()
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        interceptors.forEach { interceptor ->
            val viewHolder = interceptor.createViewHolder(parent, viewType)
            if (viewHolder != null) {
                // forEach is inline, so this return exits createViewHolder itself.
                return viewHolder
            }
        }
        return null
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, viewType: Int): Boolean {
        interceptors.forEach { interceptor ->
            if (interceptor.bindViewHolder(holder, viewType)) {
                return true
            }
        }
        // An empty chain, or one where no interceptor accepts, reports not handled.
        return false
    }

    override fun getViewType(position: Int): Int? {
        interceptors.forEach { interceptor ->
            val viewType = interceptor.getViewType(position)
            if (viewType != null) {
                return viewType
            }
        }
        return null
    }
}
