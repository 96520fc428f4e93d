// Stand-in for the beehive network-type helper (com.alipay.mobile.beehive.utils.NetworkUtil), which no registry serves.
package com.alipay.mobile.beehive.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's network type from the platform's connectivity service. The first context it is
 * asked with is watched for connectivity changes; each change of type reaches the listeners.
 */
public class NetworkUtil {
    public enum Network {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE_FAST, NETWORK_MOBILE_MIDDLE, NETWORK_MOBILE_SLOW
    }

    public interface NetworkListener {
        void onNetworkChanged(Network oldType, Network newType);
    }

    private static volatile NetworkUtil sInstance;
    private final List<NetworkListener> mListeners = new CopyOnWriteArrayList<>();
    private Network mLastType;
    private Context mWatched;

    public static NetworkUtil getInstance() {
        if (sInstance == null) {
            synchronized (NetworkUtil.class) {
                if (sInstance == null) {
                    sInstance = new NetworkUtil();
                }
            }
        }
        return sInstance;
    }

    public static void init() {
        getInstance();
    }

    public void addListener(NetworkListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        mListeners.remove(listener);
    }

    public static Network getNetworkType(Context context) {
        NetworkUtil util = getInstance();
        util.watch(context);
        Network type = readType(context);
        util.update(type);
        return type;
    }

    private synchronized void watch(Context context) {
        if (mWatched != null || context == null) {
            return;
        }
        mWatched = context.getApplicationContext() == null ? context : context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(readType(c));
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            mWatched.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mWatched.registerReceiver(receiver, filter);
        }
    }

    private void update(Network type) {
        Network old;
        synchronized (this) {
            old = mLastType;
            mLastType = type;
        }
        if (old != null && old != type) {
            for (NetworkListener l : mListeners) {
                l.onNetworkChanged(old, type);
            }
        }
    }

    private static Network readType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return Network.NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return Network.NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return Network.NETWORK_MOBILE_FAST;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return Network.NETWORK_MOBILE_SLOW;
            default:
                return Network.NETWORK_MOBILE_MIDDLE;
        }
    }
}
