package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import com.amap.api.maps.MapView

/**
 * 首页地图实例提供接口
 */
interface HomeMapProvider {

    /**
     * 获取 MapView
     */
    fun createMapView(context: Context): MapView

    /**
     * 设置地图就绪监听
     */
    fun setOnMapReadyListener(context: Context, listener: HomeMapReadyListener)

    /**
     * 设置地图就绪回调
     */
    fun setOnMapReadyCallback(context: Context, ok: (MapView) -> Unit)
}
