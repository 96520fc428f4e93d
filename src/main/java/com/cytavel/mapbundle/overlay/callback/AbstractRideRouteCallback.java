/*
 * Turns an asynchronous ride route search result into a drawn route plus a distance and duration
 * report. onInterceptResult screens the result code and path list. resolveRouteResult then takes
 * the first path, prepends a straight step from the query origin to that path's first point, and
 * hands the path to the subclass's createRouteOverlay. It then passes the distance and duration as
 * strings to the subclass's callback. Icon ids are only stored here for subclasses to apply; they
 * are 0 when the two-argument constructor is used.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.cytavel.mapbundle.overlay.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * E is the overlay type a subclass keeps in the inherited mRouteOverlay, which clearOverlay later
 * removes.
 */
public abstract class AbstractRideRouteCallback<E extends RouteOverlay> extends AbstractRouteCallback<RideRouteResult, E>
{
    /**
     * context
     */
    protected Context mContext;
    /**
     * 高德地图实例
     */
    protected AMap aMap;

    /**
     * 起点默认图标
     */
    protected int startResId;
    /**
     * 终点默认图标
     */
    protected int endResId;

    public AbstractRideRouteCallback(Context context, AMap aMap)
    {
        // Zero icon ids mean no custom start or end icon was given.
        this(context, aMap, 0, 0);
    }

    public AbstractRideRouteCallback(Context context, AMap aMap, int startResId, int endResId)
    {
        this.aMap = aMap;
        this.mContext = context;
        this.startResId = startResId;
        this.endResId = endResId;
    }

    @Override
    public boolean onInterceptResult(RideRouteResult result, int rCode)
    {
        // A failed result or an empty path list is logged and callback is called with null values,
        // so the listener learns that the search ended.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null)
        {
            List<RidePath> paths = result.getPaths();
            if (paths != null && !paths.isEmpty())
            {
                resolveRouteResult(result);
            }
            else
            {
                Log.e(TAG, "ride route search error!");
                callback(null, null);
            }
        }
        else
        {
            Log.e(TAG, "ride route search error!");
            callback(null, null);
        }
        // Returns true on every branch, so the return value does not tell success from failure.
        return true;
    }

    @Override
    protected void resolveRouteResult(RideRouteResult result)
    {
        // get(0) relies on onInterceptResult having already checked that the path list is non-null
        // and non-empty; only the first path is ever used.
        RidePath path = result.getPaths().get(0);
        RidePath ridePath = handleRidePath(path, result.getRideQuery());

        // The overlay is built before callback runs, so a listener reacting to callback sees the
        // route already handed to the subclass.
        createRouteOverlay(ridePath, result.getStartPos(), result.getTargetPos());

        // Totals come from the path itself, not from its steps, so the step prepended by
        // handleRidePath adds nothing to them.
        int distance = getDistance(path);
        long duration = getDuration(path);
        callback(String.valueOf(distance), String.valueOf(duration));
    }

    /**
     * Receives null, null when the search failed or returned no paths. Otherwise it receives the
     * truncated integer distance and, with the default getDuration, whole minutes rounded up, both
     * as decimal strings.
     */
    protected abstract void callback(String distance, String duration);

    /**
     * 增加一段由当前位置到起点位置的导航路线，设置其polyline
     *
     * @param path {@link RidePath}
     * @param q    {@link RouteSearch.RideRouteQuery}
     * @return 返回修改后的path
     */
    protected RidePath handleRidePath(RidePath path, RouteSearch.RideRouteQuery q)
    {
        // The step list is changed in place and then set back on the path. An empty step list, or
        // a first step with no polyline points, leaves the path unchanged.
        List<RideStep> steps = path.getSteps();
        if (steps.size() > 0)
        {
            RideStep firstStep = steps.get(0);
            if (firstStep.getPolyline().size() > 0)
            {
                // The origin of the query, which can differ from the point where the returned
                // route begins.
                LatLonPoint startLatlng = q.getFromAndTo().getFrom();
                LatLonPoint endLatlng = firstStep.getPolyline().get(0);
                RideStep newFirstStep = new RideStep();
                List<LatLonPoint> polyLineList = new ArrayList<>();
                polyLineList.add(startLatlng);
                polyLineList.add(endLatlng);
                newFirstStep.setPolyline(polyLineList);
                // Index 0 puts the connector before all real steps. Example: query origin A and
                // first polyline point B give a new step whose polyline is [A, B]. It carries only
                // that polyline.
                steps.add(0, newFirstStep);
                path.setSteps(steps);
            }
        }
        return path;
    }

    /**
     * Called once per successful result, with the path already extended; DefaultRideRouteCallbcak
     * stores the overlay it builds here in mRouteOverlay.
     */
    protected abstract void createRouteOverlay(RidePath path, LatLonPoint startPos, LatLonPoint targetPos);

}
