/*
 * Callback that gets the index of the newly selected banner page.
 */
package com.cytavel.vehicle.ui.magicbanner

/**
 * 页码选中监听
 */
interface PageSelectListener {
    fun onPageSelected(index: Int)
}
