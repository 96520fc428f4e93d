/*
 * Holds a page's card adapters. createAdapters builds them, optionally from a LayoutConfig, and
 * the getters return their count, list, layout type and layout entity.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.LayoutConfig

interface AdapterContainer {
    fun createAdapters(layoutConfig: LayoutConfig? = null)

    fun getAdaptersCount(): Int

    fun getAdapters(): List<BaseCardAdapter>

    fun getLayoutType(): LayoutType

    fun layout(): LayoutEntity
}
