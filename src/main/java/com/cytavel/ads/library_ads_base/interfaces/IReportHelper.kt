package com.cytavel.ads.library_ads_base.interfaces

/**
 * Forwards the ad library's own tracking events to the host's event reporter.
 */
interface IReportHelper {
    fun reportCustom(pointId: String, categoryId: String, busInfo: HashMap<String, String>?)
}
