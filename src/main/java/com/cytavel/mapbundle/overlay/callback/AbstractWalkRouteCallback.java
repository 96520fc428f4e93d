/*
 * Walking counterpart of the ride callback. It screens a walk search result, prepends a straight
 * step from the query origin to the first path's first point, and lets the subclass draw the path.
 * It then reports the distance and duration as strings through callback. A failed result code or a
 * null result leads to callback(null, null). A successful result with no paths is only logged, so
 * the listener then hears nothing. Icon ids are 0 when the two-argument constructor is used.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.cytavel.mapbundle.overlay.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWalkRouteCallback<E extends RouteOverlay> extends AbstractRouteCallback<WalkRouteResult, E>
{
    /**
     * context
     */
    protected Context mContext;
    /**
     * 高德地图实例
     */
    protected AMap    aMap;

    /**
     * 起点默认图标
     */
    protected int startResId;
    /**
     * 终点默认图标
     */
    protected int endResId;

    public AbstractWalkRouteCallback(Context context, AMap aMap)
    {
        this(context, aMap, 0, 0);
    }

    public AbstractWalkRouteCallback(Context context, AMap aMap, int startResId, int endResId)
    {
        this.aMap = aMap;
        this.mContext = context;
        this.startResId = startResId;
        this.endResId = endResId;
    }

    @Override
    public boolean onInterceptResult(WalkRouteResult result, int rCode)
    {
        // The result must be both successful and non-null before its paths are read.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null)
        {
            List<WalkPath> paths = result.getPaths();
            if (paths != null && !paths.isEmpty())
            {
                resolveRouteResult(result);
            }
            else
            {
                // On this branch nothing reaches callback.
                Log.e(TAG, "ride route search error!");
            }
        }
        else
        {
            Log.e(TAG, "ride route search error!");
            callback(null, null);
        }
        // Returns true on every branch.
        return true;
    }

    @Override
    protected void resolveRouteResult(WalkRouteResult result)
    {
        // get(0) relies on the non-empty check in onInterceptResult.
        WalkPath path = result.getPaths().get(0);
        // handleRidePath returns the same path object it was given, now with an extra first step
        // when one could be built.
        WalkPath ridePath = handleRidePath(path, result.getWalkQuery());

        createRouteOverlay(ridePath, result.getStartPos(), result.getTargetPos());

        // Totals are read from the path, so the prepended connector step does not change them.
        int distance = getDistance(path);
        long duration = getDuration(path);
        callback(String.valueOf(distance), String.valueOf(duration));
    }

    /**
     * Receives null, null only for a failed code or null result. Otherwise it receives the
     * truncated distance and, by default, minutes rounded up.
     */
    protected abstract void callback(String distance, String duration);

    /**
     * 增加一段由当前位置到起点位置的导航路线，设置其polyline
     *
     * @param path {@link WalkPath}
     * @param q    {@link RouteSearch.WalkRouteQuery}
     * @return 返回修改后的path
     */
    protected WalkPath handleRidePath(WalkPath path, RouteSearch.WalkRouteQuery q)
    {
        // Changed in place and set back on the path. No steps, or a first step without polyline
        // points, means no change.
        List<WalkStep> steps = path.getSteps();
        if (steps.size() > 0)
        {
            WalkStep firstStep = steps.get(0);
            if (firstStep.getPolyline().size() > 0)
            {
                // The query origin, which may lie away from where the returned route begins.
                LatLonPoint startLatlng = q.getFromAndTo().getFrom();
                LatLonPoint endLatlng = firstStep.getPolyline().get(0);
                WalkStep newFirstStep = new WalkStep();
                List<LatLonPoint> polyLineList = new ArrayList<>();
                polyLineList.add(startLatlng);
                polyLineList.add(endLatlng);
                newFirstStep.setPolyline(polyLineList);
                // Index 0 puts the connector first. Example: origin A and first point B give a
                // step with polyline [A, B] and nothing else.
                steps.add(0, newFirstStep);
                path.setSteps(steps);
            }
        }
        return path;
    }

    /**
     * Receives the path after the connector step has been added.
     */
    protected abstract void createRouteOverlay(WalkPath path, LatLonPoint startPos, LatLonPoint targetPos);

}
