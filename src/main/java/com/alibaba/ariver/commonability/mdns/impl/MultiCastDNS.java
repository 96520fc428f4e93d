/*
 * Declares a contract over Android's NsdManager for registering, discovering and resolving DNS-SD
 * services on the local network, together with three final decorator listeners. Each decorator
 * logs every NsdManager callback it receives through RVLogger under the tag
 * "CommonAbility#MultiCastDNS", then forwards the same arguments, unchanged, to the listener it
 * wraps. Implementations hand these decorators to NsdManager in place of the caller's listener, so
 * the caller's listener is called only after the log line is written. Callers start with onCreate
 * and finish with onDestroy.
 */
package com.alibaba.ariver.commonability.mdns.impl;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 *@see android.net.nsd.NsdManager
 */
public interface MultiCastDNS {

    /**
     * init
     * @param context context
     */
    void onCreate(Context context);

    /**
     * release
     */
    void onDestroy();

    /**
     * 注册
     * @param serviceInfo
     * @param protocolType
     * @param registrationListener
     */
    void registerService(NsdServiceInfo serviceInfo,
                         int protocolType,
                         NsdManager.RegistrationListener registrationListener);

    /**
     * 注销服务
     * @param registrationListener
     */
    void unregisterService(NsdManager.RegistrationListener registrationListener);

    /**
     * 发现服务
     * @param serviceType
     * @param discoveryListener
     */
    void discoverServices(String serviceType, NsdManager.DiscoveryListener discoveryListener);

    /**
     * Expects the same listener object that was given to discoverServices. MultiCastDNSManager
     * uses that object as the key to find the wrapper it actually handed to NsdManager.
     */
    void stopServiceDiscovery(NsdManager.DiscoveryListener discoveryListener);

    /**
     * 发现服务后，如果要使用，则需要进行解析
     * @param serviceInfo
     * @param resolveListener
     */
    void resolveService(NsdServiceInfo serviceInfo,
                        NsdManager.ResolveListener resolveListener);

    /*
    * @see android.net.nsd.NsdManager for log when fail
    */
    final class LoggingResolveListener implements NsdManager.ResolveListener {
        /**
         * Wrapped target of every forwarded call. It is set once and never null-checked, so it
         * must be non-null or each callback throws after logging.
         */
        private NsdManager.ResolveListener listener;

        public LoggingResolveListener(NsdManager.ResolveListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            // Log comes first and forwarding second. The caller therefore sees the failure only
            // after it has been recorded with both the service info and the raw NsdManager error
            // code.
            RVLogger.d("CommonAbility#MultiCastDNS", "onResolveFailed#serviceInfo: " + serviceInfo.toString() + ",errorCode:" + errorCode);
            listener.onResolveFailed(serviceInfo, errorCode);
        }

        @Override
        public final void onServiceResolved(NsdServiceInfo serviceInfo) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceResolved#serviceInfo: " + serviceInfo.toString());
            listener.onServiceResolved(serviceInfo);
        }
    }

    /**
     * @see NsdManager.DiscoveryListener logger
     */
    final class LoggingDiscoveryListener implements NsdManager.DiscoveryListener {
        /**
         * Caller's discovery listener. All six discovery callbacks go through this one field after
         * their log line.
         */
        private NsdManager.DiscoveryListener listener;

        public LoggingDiscoveryListener(NsdManager.DiscoveryListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
            // The message uses a full-width comma and no separator before the code. Service type
            // "_http._tcp." with error 0 logs as "onStartDiscoveryFailed#serviceType:
            // _http._tcp.，errorCode0".
            RVLogger.d("CommonAbility#MultiCastDNS", "onStartDiscoveryFailed#serviceType: " + serviceType + "，errorCode" + errorCode);
            listener.onStartDiscoveryFailed(serviceType, errorCode);
        }

        @Override
        public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onStopDiscoveryFailed#serviceType: " + serviceType + "，errorCode" + errorCode);
            listener.onStopDiscoveryFailed(serviceType, errorCode);
        }

        @Override
        public final void onDiscoveryStarted(String serviceType) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onDiscoveryStarted#serviceType: " + serviceType);
            listener.onDiscoveryStarted(serviceType);
        }

        @Override
        public final void onDiscoveryStopped(String serviceType) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onDiscoveryStopped#serviceType: " + serviceType);
            listener.onDiscoveryStopped(serviceType);
        }

        @Override
        public final void onServiceFound(NsdServiceInfo serviceInfo) {
            // Found and lost services are logged with the full NsdServiceInfo string before
            // forwarding. A discovery session can therefore be traced entirely from the log.
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceFound#serviceInfo: " + serviceInfo.toString());
            listener.onServiceFound(serviceInfo);
        }

        @Override
        public final void onServiceLost(NsdServiceInfo serviceInfo) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceLost#serviceInfo: " + serviceInfo.toString());
            listener.onServiceLost(serviceInfo);
        }
    }

    /**
     * @see NsdManager.RegistrationListener logger
     */
    final class LoggingRegistrationListener implements NsdManager.RegistrationListener {
        /**
         * Caller's registration listener. It receives success and failure callbacks for both
         * register and unregister.
         */
        private NsdManager.RegistrationListener listener;

        public LoggingRegistrationListener(NsdManager.RegistrationListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            // The failure log includes the error code after a full-width colon, for example
            // "，errorCode：3", before the caller is told.
            RVLogger.d("CommonAbility#MultiCastDNS", "onRegistrationFailed#serviceInfo: " + serviceInfo.toString() + "，errorCode：" + errorCode);
            listener.onRegistrationFailed(serviceInfo, errorCode);
        }

        @Override
        public final void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onUnregistrationFailed#serviceInfo: " + serviceInfo.toString() + "，errorCode：" + errorCode);
            listener.onUnregistrationFailed(serviceInfo, errorCode);
        }

        @Override
        public final void onServiceRegistered(NsdServiceInfo serviceInfo) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceRegistered#serviceInfo: " + serviceInfo.toString());
            listener.onServiceRegistered(serviceInfo);
        }

        @Override
        public final void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            RVLogger.d("CommonAbility#MultiCastDNS", "onServiceUnregistered#serviceInfo: " + serviceInfo.toString());
            listener.onServiceUnregistered(serviceInfo);
        }
    }
}
