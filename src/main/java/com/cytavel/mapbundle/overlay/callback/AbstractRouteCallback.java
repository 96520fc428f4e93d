/*
 * Shared base for route callbacks: holds the overlay a subclass draws and converts a path's totals
 * into an integer distance and a duration in seconds or minutes.
 */
package com.cytavel.mapbundle.overlay.callback;

import com.amap.api.services.route.Path;
import com.cytavel.mapbundle.overlay.RouteOverlay;

public abstract class AbstractRouteCallback<Result, E extends RouteOverlay> implements RouteCallback<Result>
{
    protected final String TAG = getClass().getSimpleName();

    protected E mRouteOverlay;

    @Override
    public int getDistance(Path path)
    {
        // The cast drops any fraction, e.g. 1234.7 becomes 1234.
        return (int) path.getDistance();
    }

    @Override
    public long getDuration(Path path)
    {
        return getDuration(path, MINUTE);
    }

    /**
     * @param unit 计量单位 0：秒 1：分
     */
    @Override
    public long getDuration(Path path, @Duration int unit)
    {
        long duration = path.getDuration();
        // Any unit other than MINUTE returns seconds unchanged. Minutes round up: 125 s gives
        // 125/60 ≈ 2.08, so 3; 120 s gives exactly 2; 0 stays 0.
        if (unit == MINUTE)
        {
            duration = (long) Math.ceil(duration / 60f);
        }
        return duration;
    }

    protected abstract void resolveRouteResult(Result result);

    public void clearOverlay()
    {
        if (mRouteOverlay != null)
        {
            mRouteOverlay.removeFromMap();
            // Nulling the field makes a repeated clearOverlay a no-op.
            mRouteOverlay = null;
        }
    }
}
