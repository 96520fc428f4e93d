/*
 * Lists the dependencies the host app supplies to the ad code: reporting, routing, location and
 * click handling. Each is set and then read back as nullable. setAdRouterHandler has a default
 * no-op body.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.request.info.GeoInfo

interface AdsConfig {
    fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl)
    fun getAdUbtReportImpl(): HBAdUbtReportImpl?
    fun setAdRouterHandler(handler: IAdRouterHandler){

    }
    fun getAdRouterHandler(): IAdRouterHandler?

    fun setLocationImpl(locationImpl: HBAdLocationImpl)

    fun getGpsInfo(): GeoInfo?

    fun getLastGpsInfo(): MutableMap<String, String>?

    fun setOnClickListener(listener: HBAdClickListener)

    fun getClickListener(): HBAdClickListener?


}
