/*
 * Click callback that takes a click event and the item index; the nested default implementation
 * ignores every click.
 */
package com.cytavel.vehicle.ui.magicbanner.listener

import com.cytavel.magiccube.v2.click.ClickEvent

/**
 * adapter 点击
 */
interface AdapterClickListener {

    fun onAdapterClick(adapter: ClickEvent, index: Int)

    /**
     * 默认实现
     */
    class DefaultAdapterClickListener : AdapterClickListener {
        override fun onAdapterClick(adapter: ClickEvent, index: Int) {

        }
    }
}
