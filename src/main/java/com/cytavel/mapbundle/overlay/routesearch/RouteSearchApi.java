/*
 * Front for walking and riding route searches. init prepares the searcher, and the two setters
 * choose which callbacks handle results and draw overlays. The search methods start a query from
 * start to end point, the clear methods remove the drawn routes, and destroy releases them.
 */
package com.cytavel.mapbundle.overlay.routesearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.cytavel.mapbundle.overlay.callback.AbstractRideRouteCallback;
import com.cytavel.mapbundle.overlay.callback.AbstractWalkRouteCallback;

public interface RouteSearchApi
{

    /**
     * 初始化
     */
    void init(Context context);

     /**
     * 步行路线规划
     *
     * @param startPoint 起点坐标
     * @param endPoint   终点坐标
     */
     void searchWalkRoute(LatLonPoint startPoint, LatLonPoint endPoint);

     /**
     * 骑行路线规划
     *
     * @param startPoint 起点坐标
     * @param endPoint   终点坐标
     */
     void searchRideRoute(LatLonPoint startPoint, LatLonPoint endPoint);

     /**
     * 清除步行线路
     */
     void clearWalkRouteOverlay();

     /**
     * 清除骑行线路
     */
     void clearRideRouteOverlay();

     /**
     * 设置骑行规划的callback
     */
     void setRideRouteCallback(AbstractRideRouteCallback rideRouteCallback);

     /**
     * 设置步行规划的callback
     */
     void setWalkRouteCallback(AbstractWalkRouteCallback walkRouteCallback);

    /**
     * 释放资源
     */
    void destroy();
}
