/*
 * Collects fixed connection settings: API and TCP hostnames, both unprefixed and prefixed by
 * environment, a separate bike host, five timeouts, and one UBT logging endpoint per environment.
 * Dev has an API host and a UBT URL but no TCP host.
 */
package com.cytavel.userbundle.host;

public final class HostConstants {
    public static final String apiHost = "api.rideapp-cn.example";
    public static final String easyBikeHost = "easybike.mobility.example";
    public static final String devApiHost = "newdev-api.rideapp.example";
    public static final String fatApiHost = "fat-api.rideapp-cn.example";
    public static final String uatApiHost = "uat-api.rideapp-cn.example";
    public static final String vuatApiHost = "vuat-api.rideapp.example";
    public static final String tcpHost = "tcp.socketapp.example";
    public static final String uatTcpHost = "uat.tcp.socketapp.example";
    public static final String vuatTcpHost = "vuat.tcp.socketapp.example";
    public static final String fatTcpHost = "fat.tcp.socketapp.example";

    /**
     * All five timeouts are 8000 milliseconds, eight seconds each.
     */
    public static final int connectTimeoutMs = 8000;
    public static final int writeTimeoutMs = 8000;
    public static final int readTimeoutMs = 8000;
    public static final int pingTimeoutMs = 8000;
    public static final int socketTimeoutMs = 8000;


    public static final String devUbtUrl = "https://dev-ubt.rideapp.example/yukon_logging";
    public static final String fatUbtUrl = "https://fat-ubt.rideapp.example/yukon_logging";
    public static final String uatUbtUrl = "https://uat-ubt.rideapp.example/yukon_logging";
    /**
     * Holds the same address as uatUbtUrl, so switching to it reaches the same endpoint.
     */
    public static final String uatUbtUrlBackup = "https://uat-ubt.rideapp.example/yukon_logging";
    public static final String prodUbtUrl = "https://ubt.rideapp.example/yukon_logging";
}
