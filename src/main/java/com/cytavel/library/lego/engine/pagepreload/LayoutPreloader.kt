/*
 * Keyed layout preloading contract: layouts are registered by key and resource id with an optional
 * parent and a copy count (default one), and views are fetched back by key as nullable.
 */
package com.cytavel.library.lego.engine.pagepreload

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * 布局预加载器
 * */
interface LayoutPreloader {

    fun setEnable(enable: Boolean)

    fun addView(layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int = 1)

    fun getLayout(key: String, context: Context? = null): View?

    fun preloadLayout(context: Context?, layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int = 1)

    fun preloadByModuleCache(context: Context?, pageKey: String, parent: ViewGroup? = null)

    fun startInflate(context: Context?)
}
