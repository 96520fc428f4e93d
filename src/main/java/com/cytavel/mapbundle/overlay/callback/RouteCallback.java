/*
 * Contract for handling one route search result type and for turning a Path's totals into a
 * distance and a duration.
 */
package com.cytavel.mapbundle.overlay.callback;

import com.amap.api.services.route.Path;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RouteCallback<Result>
{
    /**
     * Unit codes for getDuration(Path, int).
     */
    int SECOND = 0;
    int MINUTE = 1;

    /**
     * @return 如果已经处理{@link com.cytavel.mapbundle.overlay.RouteOverlay}，请返回true
     */
    boolean onInterceptResult(Result result, int rCode);


    /**
     * Marks int unit parameters; with SOURCE retention it is not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Duration
    {
    }

    int getDistance(Path path);

    long getDuration(Path path);

    /**
     * @param unit 计量单位 {@link #SECOND} {@link #MINUTE}
     */
    long getDuration(Path path, @Duration int unit);
}
