package com.cytavel.gateway.enviroment;

/**
 * Package-name constants for the apps and modules; Rover and Purr use the "com.hello." prefix, not
 * "com.cytavel.".
 */
public class AppPackageNames {

    /**
     * 用户表单App包名
     */
    public static final String USER_FORM_PKG = "com.cytavel.userform";
    /**
     * Marketing App包名
     */
    public static final String MARKETING_PKG = "com.cytavel.marketing";
    /**
     * Bus App包名
     */
    public static final String BUS_PKG = "com.cytavel.bus";
    /**
     * Moments App包名
     */
    public static final String MOMENTS_PKG = "com.cytavel.moments";
    /**
     * 宠物App包名
     */
    public static final String PET_PKG = "com.cytavel.pet";
    /**
     * Rover App包名
     */
    public static final String ROVER_PKG = "com.hello.rover";
    /**
     * Purr app包名
     */
    public static final String PURR_PKG = "com.hello.purr";
    /**
     * 电动车App包名
     */
    public static final String EVEHICLE_PKG = "com.cytavel.evehicle";
    /**
     * 换电App包名
     */
    public static final String CHANGE_BATTERY_PKG = "com.cytavel.changebattery";
    /**
     * 助力车App包名
     */
    public static final String EBIKE_PKG = "com.cytavel.ebike";

    /**
     * 单车App包名
     */
    public static final String BIKE_PKG = "com.cytavel.bike";

    /**
     * 打车App包名
     */
    public static final String TAXI_PKG = "com.cytavel.taxi";

    /**
     * 经济型车App包名
     */
    public static final String ECOTAXI_PKG = "com.cytavel.ecotaxi";

    /**
     * 无人车App包名
     */
    public static final String ROBOTAXI_PKG = "com.cytavel.robotaxi";

    /**
     * 站点App包名
     */
    public static final String STATION_PKG = "com.cytavel.station";

    /**
     * 拼车注册App包名
     */
    public static final String HITCH_REGISTER_GW_PKG = "com.cytavel.hitchregistergw";

    /**
     * 拼车App包名
     */
    public static final String HITCH_PKG = "com.cytavel.hitch";

    /**
     * 金融App包名
     */
    public static final String FINANCE_PKG = "com.cytavel.finance";

    /**
     * 交易App包名
     */
    public static final String TRADING_PKG = "com.cytavel.trading";

    /**
     * 定位App包名
     */
    public static final String LOCATION_PKG = "com.cytavel.location";

    /**
     * LifeApp包名
     */
    public static final String LIFE_PKG = "com.cytavel.life";

    /**
     * 换电异步包名
     */
    public static final String SWITCH_POWER_ASYNC_PKG = "com.cytavel.switchpowerasync";

    /**
     * Galileo包名
     */
    public static final String GALILEO_PKG = "com.cytavel.galileo";

}
