/*
 * Path strings that incoming scheme links are compared with exactly.
 */
package com.cytavel.advertbundle.business.scheme.routes;

import com.cytavel.bundlelibrary.scheme.SchemeUrls;

public class SchemeRouteConstants extends SchemeUrls {
    //活动中心
    public static final String activityCenterPath = "/activity_center";

    //mas广告预览页
    public static final String adPreviewPath = "/marketing/ads/preview";
}
