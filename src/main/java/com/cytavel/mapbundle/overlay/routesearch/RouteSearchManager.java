/*
 * Runs walk and ride route searches through the map library's RouteSearch and passes each
 * asynchronous result to whichever callback is set at that moment. That callback then draws the
 * overlay and reports distance and duration. init must run first: it builds the searcher and
 * registers this object as its listener. Before init, or after destroy, the search methods do
 * nothing. A result that arrives while no callback is set is dropped, and bus and drive results
 * are ignored.
 */
package com.cytavel.mapbundle.overlay.routesearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cytavel.mapbundle.base.MapFactory;
import com.cytavel.mapbundle.overlay.callback.AbstractRideRouteCallback;
import com.cytavel.mapbundle.overlay.callback.AbstractWalkRouteCallback;

public class RouteSearchManager implements RouteSearch.OnRouteSearchListener, RouteSearchApi
{

    /**
     * 路线搜索
     */
    private RouteSearch                 routeSearch;
    /**
     * 骑行路线规划的回调
     */
    private AbstractRideRouteCallback   rideRouteCallback;
    /**
     * 步行路线规划的回调
     */
    private AbstractWalkRouteCallback   walkRouteCallback;

    @Override
    public void init(Context context)
    {
        // The null checks here and in each search keep a missing searcher from throwing; searches
        // then do nothing.
        routeSearch = MapFactory.createRouteSearch(context);
        if (null != routeSearch)
        {
            // This registration is what routes results into onRideRouteSearched and
            // onWalkRouteSearched below.
            routeSearch.setRouteSearchListener(this);
        }
    }

    @Override
    public void searchWalkRoute(LatLonPoint startPoint, LatLonPoint endPoint)
    {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        // extensions: all返回全量结果, base返回基本结果
        query.setExtensions("all");
        if (null != routeSearch)
        {
            // Returns at once. The result arrives later in onWalkRouteSearched and goes to the
            // callback set at that time, so replacing the callback mid-search hands the result to
            // the new one.
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }

    @Override
    public void searchRideRoute(LatLonPoint startPoint, LatLonPoint endPoint)
    {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
        // extensions: all返回全量结果, base返回基本结果
        query.setExtensions("all");
        if (null != routeSearch)
        {
            // The result arrives later in onRideRouteSearched.
            routeSearch.calculateRideRouteAsyn(query);
        }
    }

    @Override
    public void clearWalkRouteOverlay()
    {
        if (null != walkRouteCallback)
        {
            // Removes only the overlay the current walk callback holds.
            walkRouteCallback.clearOverlay();
        }
    }

    @Override
    public void clearRideRouteOverlay()
    {
        if (null != rideRouteCallback)
        {
            rideRouteCallback.clearOverlay();
        }
    }

    @Override
    public void setRideRouteCallback(AbstractRideRouteCallback rideRouteCallback)
    {
        // Replacing a callback does not remove the overlay drawn by the previous one; call
        // clearRideRouteOverlay first if that route must disappear.
        this.rideRouteCallback = rideRouteCallback;
    }

    @Override
    public void setWalkRouteCallback(AbstractWalkRouteCallback walkRouteCallback)
    {
        this.walkRouteCallback = walkRouteCallback;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode)
    {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode)
    {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode)
    {
        if (rideRouteCallback != null)
        {
            // The returned boolean is ignored. The callback also receives failed results and
            // decides how to report them.
            rideRouteCallback.onInterceptResult(result, rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode)
    {
        if (walkRouteCallback != null)
        {
            walkRouteCallback.onInterceptResult(result, rCode);
        }
    }

    @Override
    public void destroy()
    {
        clearWalkRouteOverlay();
        clearRideRouteOverlay();
        // The callbacks stay set, but with routeSearch null the search methods do nothing until
        // init runs again.
        routeSearch = null;
    }
}
