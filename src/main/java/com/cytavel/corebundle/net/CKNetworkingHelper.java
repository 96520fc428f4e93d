/*
 * Static bridge to the CKNetworking singleton. init configures logging, identity and app version.
 * start supplies the client, user credentials and TCP host, then starts or restarts the
 * connection. updateTcpHost restarts only when the address changed, and stop shuts the connection
 * down.
 */
package com.cytavel.corebundle.net;

import android.content.Context;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;

public class CKNetworkingHelper {

    private static final String TAG = "CKNetworkingHelper";

    public static void init(Context context, InitData data) {
        CKNetworking.getInstance().enableLog(data.isHasEnableLog());
        // An appid above zero selects the init overload that also takes the appid; zero or
        // negative leaves it out.
        if (data.getAppid() > 0) {
            CKNetworking.getInstance().init(context, data.getSystemCode(), data.getChannel(), data.getVersionCode(), data.isRelease(), data.get__sysTag(), data.getTcpReceiverPermission(), data.getAppid());
        } else {
            CKNetworking.getInstance().init(context, data.getSystemCode(), data.getChannel(), data.getVersionCode(), data.isRelease(), data.get__sysTag(), data.getTcpReceiverPermission());
        }
        CKNetworking.getInstance().setAppVersion(data.getVersionName());
    }

    public static void start(final Context context, boolean isRestart, NetData netData, TcpInfo data) {
        if (netData != null) {
            CKNetworking.getInstance().initClient(netData.getClientId());
            CKNetworking.getInstance().setUserInfo(netData.getToken(), netData.getGuid(), netData.getKey());
            CKNetworking.getInstance().setTcpHost(data.getTcpServer(), data.getTcpPort());
            // Client, user and host are set on every call with non-null netData, but the
            // connection is started or restarted only when ConnectionInfo reports ready; otherwise
            // nothing is started here.
            if (ConnectionInfo.getInstance().isReady()) {
                if (isRestart) {
                    CKNetworking.getInstance().restart(context);
                } else {
                    CKNetworking.getInstance().start(context);
                }
            }

        } else {
            Logger.e(TAG, "start socket manager fail=>netData is null");
        }
    }

    public static void updateTcpHost(final Context context, NetData netData, TcpInfo paies) {
        // A restart follows only when the given server or port differs from the current address,
        // so repeated calls with the same host do nothing.
        boolean isTcpAddrChanged = CKNetworking.getInstance().isTcpAddressChange(paies.getTcpServer(), paies.getTcpPort());
        if (isTcpAddrChanged) {
            start(context, true, netData, paies);
        }
    }

    public static void stop(Context context) {
        CKNetworking.getInstance().stop(context);
    }
}
