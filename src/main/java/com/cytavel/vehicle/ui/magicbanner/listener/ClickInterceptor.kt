/*
 * Lets a host stop the built-in click report for an item by returning true. The nested default
 * never stops it.
 */
package com.cytavel.vehicle.ui.magicbanner.listener

import com.cytavel.magiccube.v2.click.report.ReportData

/**
 * 拦截 点击上报
 */
interface ClickInterceptor {

    /**
     * @return 是否拦截内部上报点击。true 拦截
     */
    fun shouldInterceptClick(adapter: ReportData, index: Int): Boolean


    class DefaultClickInterceptor : ClickInterceptor {
        override fun shouldInterceptClick(adapter: ReportData, index: Int): Boolean {
            // Returning false lets the internal report go ahead.
            return false
        }
    }
}
