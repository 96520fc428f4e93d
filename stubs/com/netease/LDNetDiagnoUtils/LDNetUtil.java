// Stand-in for the NetEase network-diagnosis kit (com.netease.LDNetDiagnoService), which no registry
// serves: its network facts (type, addresses, gateway, DNS servers, a domain's addresses).
package com.netease.LDNetDiagnoUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LDNetUtil {

    private LDNetUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static Boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" or "UNKNOWN" (no network). */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "UNKNOWN";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    private static String ipv4(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >> 24) & 0xFF);
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String getLocalIpByWifi(Context context) {
        WifiManager wifi = wifi(context);
        return wifi == null || wifi.getConnectionInfo() == null ? "" : ipv4(wifi.getConnectionInfo().getIpAddress());
    }

    public static String getGateWay(Context context) {
        WifiManager wifi = wifi(context);
        return wifi == null || wifi.getDhcpInfo() == null ? "" : ipv4(wifi.getDhcpInfo().gateway);
    }

    /** The first IPv4 address of a network interface that is not the loopback. */
    public static String getLocalIpBy3G() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    /** The system property net.&lt;dns&gt; (dns1, dns2). */
    public static String getLocalDns(String dns) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"getprop", "net." + dns});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line = reader.readLine();
                return line == null ? "" : line.trim();
            } finally {
                reader.close();
                process.destroy();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** "remoteInet": the domain's addresses (null when it does not resolve), "useTime": ms taken. */
    public static Map<String, Object> getDomainIp(String domain) {
        Map<String, Object> result = new HashMap<>();
        long start = System.currentTimeMillis();
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(domain);
        } catch (Exception e) {
            // unresolved
        }
        result.put("useTime", String.valueOf(System.currentTimeMillis() - start));
        result.put("remoteInet", addresses);
        return result;
    }
}
