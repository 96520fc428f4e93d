/*
 * Holds fixed H5 web addresses: the base address that H5Config returns, a driver application page
 * and a fixed activity page.
 */
package com.cytavel.atlas.config.h5;

public class H5Urls {
    public static final String H5_BASE_URL = "https://m.example/ebike-h5/";

    //拼车司机申请页面
    public static final String H5_DRIVER_APPLY_URL = "https://m.example/AppHitchDriverApplyH5/";

    //线上固定URL
    public static final String H5_ACTIVITY_URL = "https://m.example/h5-activity/latest/activity20210616043317185072.html";
}
