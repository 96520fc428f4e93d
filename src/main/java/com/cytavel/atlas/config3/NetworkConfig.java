/*
 * Holds compile-time constants for each environment (dev, FAT, UAT, VUAT and production): API
 * hosts, TCP hosts and UBT logging URLs, plus shared network timeouts. The class is final and has
 * only static constants.
 */
package com.cytavel.atlas.config3;

public final class NetworkConfig {

    // FAT 网络配置
    public static final String fatApiHost = "fat-api.rideapp-cn.example";

    // UAT 网络配置
    public static final String uatApiHost = "uat-api.rideapp-cn.example";

    // 正式 网络配置
    public static final String apiHost = "api.rideapp-cn.example";

    // DEV 配置
    public static final String devApiHost = "newdev-api.rideapp.example";

    // UAT TCP 配置
    public static final String uatTcpHost = "uat.tcp.ridetcp.example";

    // VUAT TCP 配置
    public static final String vuatTcpHost = "vuat.tcp.ridetcp.example";

    // FAT TCP 配置
    public static final String fatTcpHost = "fat.tcp.ridetcp.example";

    /**
     * Has one host and no per-environment variants, unlike the API hosts above.
     */
    public static final String partnerApiHost = "app.partnerapp.example";

    // VUAT 网络配置
    public static final String vuatApiHost = "vuat-api.rideapp.example";

    public static final String miniTcpHost = "mini-tcp.rideapp.example";

    /**
     * All five timeouts are separate constants with the same value of 8000, so changing one leaves
     * the others as they are.
     */
    public static final int connectTimeout = 8000;
    public static final int readTimeout = 8000;
    public static final int writeTimeout = 8000;
    public static final int callTimeout = 8000;
    public static final int pingTimeout = 8000;

    //埋点Url
    public static final String devUbtLoggingUrl = "https://dev-ubt.rideapp.example/yukon_logging";
    public static final String fatUbtLoggingUrl = "https://fat-ubt.rideapp.example/yukon_logging";
    public static final String uatUbtLoggingUrl = "https://uat-ubt.rideapp.example/yukon_logging";
    /**
     * Uses the same address as uatUbtLoggingUrl, so the staging and UAT tags send their logs to
     * the same collector.
     */
    public static final String stagingUbtLoggingUrl = "https://uat-ubt.rideapp.example/yukon_logging";
    public static final String ubtLoggingUrl = "https://ubt.rideapp.example/yukon_logging";
}
