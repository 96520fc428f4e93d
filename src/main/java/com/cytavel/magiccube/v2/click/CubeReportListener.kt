/*
 * Report callback that receives ReportData and returns a handled flag; the open adapter ignores
 * the data and returns false.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.report.ReportData

/**
 * 页面上报回调
 *
 */
interface CubeReportListener {
    /**
     * 埋点上报回调
     * @param adapter 上报数据
     */
    fun onCubeReport(adapter: ReportData): Boolean

    open class CubeReportListenerAdapter : CubeReportListener {
        override fun onCubeReport(adapter: ReportData): Boolean {
            return false

        }

    }
}
