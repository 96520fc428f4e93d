package com.cytavel.ui.marquee

import android.content.Context
import android.view.View

/** Builds one item view per data entry for a [HMUIMarqueeView]. */
abstract class HMUIMarqueeFactory<T : View, E>(context: Context?) {
    @JvmField
    protected var mContext: Context? = context
    private var marqueeView: HMUIMarqueeView<T, E>? = null
    private val views = ArrayList<T>()

    abstract fun generateMarqueeItemView(data: E): T

    fun getMarqueeViews(): List<T> = views

    /** Rebuilds the item views from [data] and hands them to the attached view. */
    fun setData(data: List<E>?) {
        views.clear()
        data?.forEach { views.add(generateMarqueeItemView(it)) }
        marqueeView?.refreshChildViews()
    }

    internal fun attach(view: HMUIMarqueeView<T, E>) {
        marqueeView = view
    }
}
