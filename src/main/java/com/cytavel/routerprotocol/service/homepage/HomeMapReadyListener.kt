package com.cytavel.routerprotocol.service.homepage

import com.amap.api.maps.MapView

/**
 * 首页地图就绪监听接口
 */
interface HomeMapReadyListener {

    /**
     * 地图已就绪事件
     */
    fun onMapReady(mapView: MapView)
}
