/*
 * String codes for advert placements: a kp code, then per-business map codes in tc, b and f
 * groups, then end-page codes. Each value is the field name without Code, in snake_case, with app_
 * before it and 01 after it. For example, dcMapBCode is app_dc_map_b01, hitchDriverMapFCode is
 * app_hitch_driver_map_f01 and kpCode is app_kp01, so a new code should follow the same shape.
 */
package com.cytavel.advertbundle.config;

public final class AdvertSceneCodes {

    public static final String kpCode = "app_kp01";

    public static final String dcMapTcCode = "app_dc_map_tc01";
    public static final String zlcMapTcCode = "app_zlc_map_tc01";
    public static final String sfcMapTcCode = "app_sfc_map_tc01";
    public static final String dacheMapTcCode = "app_dache_map_tc01";
    public static final String ddcMapTcCode = "app_ddc_map_tc01";
    public static final String hdMapTcCode = "app_hd_map_tc01";

    //COMMON B
    public static final String dcMapBCode = "app_dc_map_b01";
    public static final String zlcMapBCode = "app_zlc_map_b01";
    public static final String taxiMapBCode = "app_taxi_map_b01";
    public static final String hdMapBCode = "app_hd_map_b01";

    //COMMON F
    public static final String dcMapFCode = "app_dc_map_f01";
    public static final String zlcMapFCode = "app_zlc_map_f01";
    public static final String wycMapFCode = "app_wyc_map_f01";
    public static final String hitchDriverMapFCode = "app_hitch_driver_map_f01";
    public static final String hitchPassengerMapFCode = "app_hitch_passenger_map_f01";
    public static final String changeBatteryMapFCode = "app_change_battery_map_f01";

    //COMMON END
    public static final String dcEndBCode = "app_dc_end_b01";
    public static final String zlcEndBCode = "app_zlc_end_b01";
}
