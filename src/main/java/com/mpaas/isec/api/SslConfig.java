/*
 * Process-wide TLS settings kept in static fields, read by socket code whenever no ModuleConfig is
 * supplied. Setters store the given value with no checks, so readers see whatever was set last.
 * Per-endpoint ModuleConfig objects are kept in a map keyed by ConfigSource, so a lookup must
 * match host and port together.
 */
package com.mpaas.isec.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

public class SslConfig {
    private static String[] trustedCerts;
    private static boolean twoWayVerify;
    private static PFXBiConfig pfxBiConfig;
    /**
     * These defaults match those of a new ModuleConfig, so an unchanged module config behaves like
     * the untouched globals for the protocol, algorithm, isec switch and failure limit.
     */
    private static String sslProtocol = "TLSV1";
    private static String passwordAlgorithm = "PKIX";
    private static String[] cipherSuites;
    private static String[] gmProtocol;
    private static HostnameVerifier hostnameVerifier;
    private static DoubleVerifyConfig callback;
    private static boolean allowDebugPastVerify;
    /**
     * A second putConfig for the same host and port replaces the first entry, and getConfig for an
     * unknown pair returns null.
     */
    private static Map<ConfigSource, ModuleConfig> configs = new HashMap();
    private static boolean allowIsec = true;
    private static int allowFailedTimes = 3;


    /**
     * Only passes the context on to SslSocketUtils; nothing is stored here.
     */
    public static void init(Context context) {
        SslSocketUtils.init(context);
    }

    /**
     * 设置信任的证书，可以支持多张证书
     *
     * @param certsName 证书名称
     */
    public static void setTrustedCerts(String[] certsName) {
        trustedCerts = certsName;
    }

    public static String[] getTrustedCerts() {
        return trustedCerts;
    }

    /** Configured once trusted certificates are set. */
    public static boolean isConfigured() {
        // Example: a null array or a zero-length array gives false, and an array with one
        // certificate name gives true.
        return trustedCerts != null && trustedCerts.length > 0;
    }

    /**
     * 设置双向校验
     *
     * @param twoWayVerify True 表示需要双向校验
     */
    public static void setTwoWayVerify(boolean twoWayVerify) {
        SslConfig.twoWayVerify = twoWayVerify;
    }

    /**
     * 修改sslProtocol值
     */
    public static void setSslProtocol(String sslProtocol) {
        SslConfig.sslProtocol = sslProtocol;
    }

    public static void setGmProtocol(String[] gmProtocol) {
        SslConfig.gmProtocol = gmProtocol;
    }

    public static String getSslProtocol() {
        return sslProtocol;
    }

    public static boolean isTwoWayVerify() {
        return twoWayVerify;
    }

    public static String getPasswordAlgorithm() {
        return passwordAlgorithm;
    }

    /**
     * 设置密码套件
     */
    public static void setCipherSuites(String... passwordAlgorithms) {
        // setCipherSuites("A", "B") stores a two-element array, while a call with no arguments
        // stores an empty array, not null.
        SslConfig.cipherSuites = passwordAlgorithms;
    }

    public static String[] getCipherSuites() {
        return cipherSuites;
    }

    public static String[] getGmProtocol() {
        return gmProtocol;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    /**
     * 设置域名校验回调
     *
     * @param hostnameVerifier -
     */
    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        SslConfig.hostnameVerifier = hostnameVerifier;
    }

    public static DoubleVerifyConfig getCallback() {
        return callback;
    }

    public static void setCallback(DoubleVerifyConfig callback) {
        SslConfig.callback = callback;
    }

    /**
     * 设置双向校验配置
     */
    public static void setPfxBiConfig(PFXBiConfig pfxBiConfig) {
        SslConfig.pfxBiConfig = pfxBiConfig;
    }

    public static PFXBiConfig getPfxBiConfig() {
        return pfxBiConfig;
    }

    /**
     * debug状态忽略校验
     *
     * @param allow -
     */
    public static void setAllowDebugPastVerify(boolean allow) {
        allowDebugPastVerify = allow;
    }

    public static boolean isAllowDebugPastVerify() {
        return allowDebugPastVerify;
    }

    public static void putConfig(ConfigSource configSource, ModuleConfig moduleHostNameVerifier) {
        configs.put(configSource, moduleHostNameVerifier);
    }

    public static ModuleConfig getConfig(ConfigSource configSource) {
        return configs.get(configSource);
    }

    public static boolean isAllowIsec() {
        return allowIsec;
    }

    public static void setAllowIsec(boolean allowIsec) {
        SslConfig.allowIsec = allowIsec;
    }

    /**
     * SslLayeredSocketFactory compares this limit with a per-endpoint count of handshake failures;
     * with the default 3, isec is still tried after three failures and skipped once four are
     * recorded.
     */
    public static int getAllowFailedTimes() {
        return allowFailedTimes;
    }

    public static void setAllowFailedTimes(int allowFailedTimes) {
        SslConfig.allowFailedTimes = allowFailedTimes;
    }
}
