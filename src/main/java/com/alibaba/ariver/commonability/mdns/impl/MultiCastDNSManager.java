/*
 * Implements MultiCastDNS on top of the system NsdManager, which onCreate fetches along with a
 * fresh listener map, so onCreate must run before any other call. Every start call wraps the
 * caller's listener in a logging decorator, records caller-to-wrapper in the map, and passes the
 * wrapper to NsdManager. Every stop call removes the wrapper by the caller's listener and passes
 * that wrapper on, because NsdManager only ever saw the wrapper. onDestroy unregisters or stops
 * whatever is still recorded.
 */
package com.alibaba.ariver.commonability.mdns.impl;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *@see android.net.nsd.NsdManager
 */
public final class MultiCastDNSManager implements MultiCastDNS {

    private final String tag = "CommonAbility#MultiCastDNSManager";

    /**
     * Keys are the caller's listeners and values are their wrappers; registration, discovery and
     * resolve entries share this one HashMap. Reusing a listener for a second start overwrites its
     * earlier entry.
     */
    private Map<Object, Object> listeners;

    private NsdManager nsdManager;

    @Override
    public final void onCreate(Context context) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        listeners = new HashMap<>();
    }

    @Override
    public final void registerService(NsdServiceInfo serviceInfo, int protocolType, NsdManager.RegistrationListener registrationListener) {
        RVLogger.d(tag, "registerService#serviceInfo" + serviceInfo.toString() + ",protocolType：" + protocolType + ",listener:" + registrationListener);
        LoggingRegistrationListener listener = new LoggingRegistrationListener(registrationListener);
        // Recorded before the NsdManager call, because unregisterService can only find this
        // wrapper through registrationListener.
        trackListener(registrationListener, listener);
        nsdManager.registerService(serviceInfo, protocolType, listener);
    }

    @Override
    public final void unregisterService(NsdManager.RegistrationListener registrationListener) {
        RVLogger.d(tag, "resolveService#listener" + registrationListener);
        // Returns null when the listener was never tracked or was already removed, and that null
        // is what NsdManager then receives.
        NsdManager.RegistrationListener listener = removeListener(registrationListener);
        nsdManager.unregisterService(listener);
    }

    @Override
    public final void onDestroy() {
        // iterate over a copy, releaseListener removes entries from the map
        for (Object key : new ArrayList<>(listeners.keySet())) {
            // Each entry is released on its own. An IllegalArgumentException from NsdManager for
            // one listener is logged and the loop carries on with the rest.
            try {
                releaseListener(key);
            } catch (IllegalArgumentException e) {
                RVLogger.d(tag, "onDestroy#release skipped:" + e);
            }
        }
        listeners.clear();
    }

    private void releaseListener(Object key) {
        // Removes the entry before calling NsdManager, so the map no longer holds it even if the
        // release call throws. Resolve wrappers match neither branch below and are only dropped
        // from the map.
        Object listener = removeListener(key);
        if (listener instanceof NsdManager.RegistrationListener) {
            nsdManager.unregisterService((NsdManager.RegistrationListener) listener);
        } else if (listener instanceof NsdManager.DiscoveryListener) {
            nsdManager.stopServiceDiscovery((NsdManager.DiscoveryListener) listener);
        }
    }

    @Override
    public final void discoverServices(String serviceType, NsdManager.DiscoveryListener discoveryListener) {
        RVLogger.d(tag, "discoverServices#serviceType" + serviceType + ",listener:" + discoveryListener);
        LoggingDiscoveryListener listener = new LoggingDiscoveryListener(discoveryListener);
        trackListener(discoveryListener, listener);
        // Discovery is always requested over DNS-SD, whatever the caller wants. Only the service
        // type comes from the caller.
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener);
    }

    @Override
    public final void resolveService(NsdServiceInfo serviceInfo, NsdManager.ResolveListener resolveListener) {
        RVLogger.d(tag, "resolveService#serviceInfo" + serviceInfo + ",listener:" + resolveListener);
        LoggingResolveListener listener = new LoggingResolveListener(resolveListener);
        // This entry is removed only by onDestroy, since no stop method takes a resolve listener.
        trackListener(resolveListener, listener);
        nsdManager.resolveService(serviceInfo, listener);
    }

    @Override
    public final void stopServiceDiscovery(NsdManager.DiscoveryListener discoveryListener) {
        RVLogger.d(tag, "stopServiceDiscovery#listener" + discoveryListener);
        NsdManager.DiscoveryListener listener = removeListener(discoveryListener);
        nsdManager.stopServiceDiscovery(listener);
    }

    private void trackListener(Object originListener, Object wrapListener) {
        listeners.put(originListener, wrapListener);
    }

    private <T> T removeListener(Object listener) {
        // Unchecked cast to whatever type the caller assigns the result to. It returns null for an
        // unknown key.
        return (T) listeners.remove(listener);
    }
}
