package com.talrelia.cknetworking.socketmanager;

import android.content.Context;
import android.content.Intent;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.data.HostAddress;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.protocol.NotifyProtocol;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;
import com.talrelia.cknetworking.tcp.channel.SocketDataReceiveListener;

import okhttp3.OkHttpClient;

/**
 * The networking library's entry: the HTTP client (client()) and the long-lived socket channel to
 * the TCP server, which registers with the app's and user's connection info and passes each notice
 * the server pushes on to the app as a broadcast (action ACTION_TCP_NOTIFY, extras EXTRA_NOTIFY_CODE
 * and EXTRA_NOTIFY_BODY) that only holders of the init's receiver permission get.
 */
public final class CKNetworking {

    private static final String TAG = "CKNetworking";
    private static final CKNetworking INSTANCE = new CKNetworking();

    public static final String ACTION_TCP_NOTIFY = "com.talrelia.cksocketkit.socketmanager.action_tcp_notify";
    public static final String EXTRA_NOTIFY_CODE = "com.talrelia.cksocketkit.socketmanager.notifyCode";
    public static final String EXTRA_NOTIFY_BODY = "com.talrelia.cksocketkit.socketmanager.notifyBody";

    private final NetClient netClient = new NetClient();
    private volatile SocketChannelManager socketChannelManager;
    private volatile HostAddress hostAddress;
    private volatile boolean dynamicCrypto;
    private volatile String secretKeyUrl;

    private CKNetworking() {
    }

    public static CKNetworking getInstance() {
        return INSTANCE;
    }

    public static NetClient client() {
        return INSTANCE.netClient;
    }

    public void enableLog(boolean enable) {
        Logger.setEnabled(enable);
    }

    /** The HTTP calls go out on this client (its dispatcher, DNS and interceptors). */
    public void buildClient(OkHttpClient okHttpClient) {
        netClient.setClient(okHttpClient);
    }

    /** Whether gateway calls use keys issued by the server, and where those are asked for. */
    public void enableDynamicCrypto(boolean enable, String secretKeyUrl) {
        this.dynamicCrypto = enable;
        this.secretKeyUrl = secretKeyUrl;
    }

    public boolean isDynamicCryptoEnabled() {
        return dynamicCrypto;
    }

    public String getSecretKeyUrl() {
        return secretKeyUrl;
    }

    public void init(Context context, String systemCode, String channel, int versionCode, boolean isRelease,
                     String sysTag, String receiverPermission) {
        init(context, systemCode, channel, versionCode, isRelease, sysTag, receiverPermission, 0);
    }

    public void init(Context context, String systemCode, String channel, int versionCode, boolean isRelease,
                     String sysTag, String receiverPermission, int appid) {
        ConnectionInfo.getInstance().init(systemCode, channel, versionCode, isRelease, sysTag, receiverPermission, appid);
    }

    public void setAppVersion(String appVersion) {
        ConnectionInfo.getInstance().setAppVersion(appVersion);
    }

    public void initClient(String clientId) {
        ConnectionInfo.getInstance().setClientId(clientId);
    }

    public void setUserInfo(String token, String guid, String key) {
        ConnectionInfo.getInstance().setUserInfo(token, guid, key);
    }

    public void setTcpHost(String host, int port) {
        this.hostAddress = new HostAddress(host, port);
    }

    public boolean isTcpAddressChange(String host, int port) {
        HostAddress current = this.hostAddress;
        return current == null || !current.isSame(host, port);
    }

    public SocketChannelManager getSocketChannelManager() {
        return socketChannelManager;
    }

    /** Opens the channel to the set TCP host (once; a running channel is left as it is). */
    public synchronized void start(Context context) {
        if (socketChannelManager == null) {
            final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SocketChannelManager manager = new SocketChannelManager(app);
            manager.addDataReceiveListener(Protocol.CODE_NOTIFY, new SocketDataReceiveListener() {
                @Override
                public void onDataReceive(Protocol packet) {
                    if (packet instanceof NotifyProtocol) {
                        notifyApp(app, (NotifyProtocol) packet);
                    }
                }
            });
            socketChannelManager = manager;
        }
        socketChannelManager.setHostAddress(hostAddress);
        socketChannelManager.open();
    }

    /** Reconnects the channel, to the TCP host set now. */
    public synchronized void restart(Context context) {
        if (socketChannelManager == null) {
            start(context);
            return;
        }
        socketChannelManager.setHostAddress(hostAddress);
        socketChannelManager.restart();
    }

    /** Closes the channel for good (logout); a later start opens a new one. */
    public synchronized void stop(Context context) {
        if (socketChannelManager != null) {
            socketChannelManager.close();
            socketChannelManager = null;
        }
    }

    private void notifyApp(Context context, NotifyProtocol notice) {
        Intent intent = new Intent(ACTION_TCP_NOTIFY);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFY_CODE, notice.getNotifyCode());
        intent.putExtra(EXTRA_NOTIFY_BODY, notice.getNotifyBody());
        Logger.d(TAG, "tcp notify " + notice.getNotifyCode());
        context.sendBroadcast(intent, ConnectionInfo.getInstance().getReceiverPermission());
    }
}
