/*
 * Runs one trace-debug session for an app: it owns the reporter and native perf monitor, opens the
 * WebSocket channel and handles its callbacks. The constructor stamps both reporter base times
 * with the current time and notifies any TraceDebugPoint. init needs a channelId start param; it
 * resolves the startup base time, starts the perf monitor in TRACE_DEBUG mode, gathers device info
 * and connects on an urgent executor. On connect the channel is handed to the reporter, device
 * info is sent and the point's onStart runs. Incoming commands ask for device info, a refresh or a
 * disconnect. A close, or a failure while connecting, goes through exitTraceDebug, which clears
 * the channel, monitor, address and view manager.
 */
package com.alibaba.ariver.tracedebug.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.NetworkUtil;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.tracedebug.bean.DeviceInfo;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannel;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannelCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TraceDebugManager implements TraceDebugWSChannelCallback {

    /**
     * Created once in the constructor and never replaced; it outlives exitTraceDebug, so data it
     * queued stays with it.
     */
    private TraceDataReporter reporter;

    // webSocket address
    private String webSocketAddr;

    /**
     * Built by fillDeviceInfo during init, before connecting; it is null until then.
     */
    private DeviceInfo deviceInfo;

    private App app;

    /**
     * Non-null while a session exists, which init uses to avoid opening a second connection;
     * exitTraceDebug sets it to null so a later init can connect again.
     */
    private TraceDebugWSChannel channel;

    private TraceDebugNativePerfMonitor perfMonitor;

    /**
     * Created only when no address was forced; the callbacks touch it only under the same
     * null-address check.
     */
    private TraceDebugViewManager viewManager;

    private TraceDebugMode debugMode;

    private static final String logTag = "AriverTraceDebug:" + TraceDebugManager.class.getSimpleName();

    public TraceDebugManager(App app, TraceDebugMode debugMode) {
        this(app, null, debugMode);
    }

    /**
     * A null webSocketAddr makes init build the default channel URL and show the debug panel.
     */
    public TraceDebugManager(App app, String webSocketAddr, TraceDebugMode debugMode) {
        // app startup time
        this.app = app;
        this.webSocketAddr = webSocketAddr;
        this.debugMode = debugMode;
        reporter = new TraceDataReporter(this.app);
        perfMonitor = new TraceDebugNativePerfMonitor(this.app, reporter);
        // Both base times start equal to construction time; init may move the tiny app base, and
        // initialTraceDebug moves the appx base.
        long startTime = System.currentTimeMillis();
        reporter.setAppxStartupBaseTime(startTime);
        reporter.setTinyAppStartupBaseTime(startTime);
        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(this.app).create();
        if (traceDebugPoint != null) {
            traceDebugPoint.onInit(reporter, this.debugMode);
        }
    }

    public TraceDataReporter getReporter() {
        return reporter;
    }

    private void startNativePerfMonitor() {
        if (perfMonitor != null) {
            RVLogger.d(logTag, "startNativePerfMonitor...");
            perfMonitor.start();
        }
    }

    private void stopNativePerfMonitor() {
        if (perfMonitor != null) {
            RVLogger.d(logTag, "stopNativePerfMonitor...");
            perfMonitor.stop();
        }
    }

    protected void init(App app, String userAgent) {
        // Returns while a channel exists, so repeated init calls during a connect do not open
        // another connection.
        if (channel != null) {
            return;
        }

        String channelId = BundleUtils.getString(app.getStartParams(), "channelId");
        // Without a channelId start param there is no session: no perf monitor, no device info and
        // no connect.
        if (TextUtils.isEmpty(channelId)) {
            RVLogger.d(logTag, "init ws...channelId is null, return");
            return;
        }

        RVLogger.d(logTag, "init...");

        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(app).create();
        // A missing TraceDebugPoint leaves the start time unknown.
        long startTime = traceDebugPoint != null ? traceDebugPoint.getTinyAppStartupBaseTime() : 0;
        // When the point is missing or returns zero or a negative value, the appx base is used,
        // which is construction time unless initialTraceDebug already replaced it.
        if (startTime <= 0) {
            startTime = reporter.getAppxStartupBaseTime();
        }
        reporter.setTinyAppStartupBaseTime(startTime);
        RVLogger.d(logTag, "setTinyAppStartupBaseTime: " + startTime);


        //start cpu/fps/mem native monitor
        if (perfMonitor == null) {
            // exitTraceDebug sets the monitor to null, so it is rebuilt here for a later session.
            perfMonitor = new TraceDebugNativePerfMonitor(this.app, reporter);
        }
        if (debugMode == TraceDebugMode.TRACE_DEBUG) {
            startNativePerfMonitor();
        }

        // Filled before the channel exists, so it is ready when onChannelConnected sends it.
        fillDeviceInfo();

        // The manager passes itself as the callback, so connect, close, error and message events
        // come back to the methods below.
        channel = new TraceDebugWSChannel(app.getAppId(), this);
        String url = webSocketAddr;
        // With no forced address, the panel is shown and the default URL is formatted with the
        // channelId and app id inserted as they are.
        if (url == null) {
            viewManager = new TraceDebugViewManager(app, debugMode);
            viewManager.showTraceDebugPanel();
            url = String.format("wss://openchannel.alipay.com/group/connect/%s?scene=tinyAppDebug&roleType=TINYAPP&roleId=%s",
                    channelId, app.getAppId());
        }
        RVLogger.d(logTag, "start open channel connect, mWebSocketUrl: " + url);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", userAgent);
        final String webSocketUrlFinal = url;
        // The connect runs off the calling thread; any exception it throws ends the session
        // through exitTraceDebug.
        ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
            @Override
            public void run() {
                try {
                    RVLogger.d(logTag, "connect: " + webSocketUrlFinal);
                    channel.connect(webSocketUrlFinal, headers);
                } catch (Exception e) {
                    RVLogger.e(logTag, "trace debug connect error!", e);
                    exitTraceDebug();
                }
            }
        });
    }

    private void fillDeviceInfo() {
        //deviceInfo
        AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(app.getAppId()));
        if (appModel == null) {
            appModel = app.getData(AppModel.class);
        }
        deviceInfo = DeviceInfo.getDeviceInfo();
        if (appModel != null) {
            deviceInfo.setAppId(appModel.getAppId());
            deviceInfo.setAppName(appModel.getAppInfoModel().getName());
            deviceInfo.setAppVersion(appModel.getAppVersion());
            deviceInfo.setAppHome(appModel.getAppInfoModel().getMainUrl());
            deviceInfo.setPackageSize(appModel.getAppInfoModel().getPackageSize());
        }

        // Copies the base times as they are at this moment; a later initialTraceDebug call does
        // not update deviceInfo.
        deviceInfo.setStartTime(reporter.getAppxStartupBaseTime());
        deviceInfo.setBaseTime(reporter.getTinyAppStartupBaseTime());

        AppConfigModel appConfigModel = app.getData(AppConfigModel.class);
        if (appConfigModel != null) {
            deviceInfo.setConfigPageNum(appConfigModel.getPages().size());
        }

        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            Context context = null;
            try {
                context = appContext.getContext().getApplicationContext();

                deviceInfo.setDevNetworkType(NetworkUtil.getDetailNetworkType(context));

                // Looks up a second app model by a fixed id and copies its appxVersion extend info
                // only when that model exists and has the key.
                AppModel appxInfo = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make("66666692"));
                if (appxInfo != null && appxInfo.getExtendInfos().containsKey("appxVersion")) {
                    deviceInfo.setAppxVersion(appxInfo.getExtendInfos().getString("appxVersion"));
                }

                String name = null;
                String packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                // The label resource is preferred, then the non-localized label; the client name
                // is left unset if both give nothing.
                if (info.applicationInfo.labelRes != 0) {
                    name = context.getResources().getString(info.applicationInfo.labelRes);
                } else if (info.applicationInfo.nonLocalizedLabel != null) {
                    name = info.applicationInfo.nonLocalizedLabel.toString();
                }
                if (!TextUtils.isEmpty(name)) {
                    deviceInfo.setClientName(name);
                }
                deviceInfo.setClientVersion(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        RVLogger.d(logTag, "mDeviceInfo: " + deviceInfo.toString());
    }

    protected void initialTraceDebug(long time) {
        // Only the appx base is overwritten; the tiny app base, which sendStartupTime durations
        // are measured from, is unchanged.
        reporter.setAppxStartupBaseTime(time);
        RVLogger.d(logTag, "on initialTraceDebug, appx: " + reporter.getAppxStartupBaseTime()
                + ", client: " + reporter.getTinyAppStartupBaseTime());
    }

    public boolean isWSConnected() {
        return channel != null && channel.isConnected();
    }

    public void forceSetWebSocketAddr(String webSocketAddr) {
        RVLogger.d(logTag, "force set ws addr: " + webSocketAddr);
        this.webSocketAddr = webSocketAddr;
    }

    @Override
    public void onChannelConnected(String id) {
        RVLogger.d(logTag, "onChannelConnected id: " + id);
        // The reporter receives the channel only here; until then trace data is queued and control
        // messages are dropped.
        reporter.setChannel(channel);
        // The panel exists only when no address was forced, so it is toggled only in that case.
        if (webSocketAddr == null) {
            viewManager.toggleTraceDebugPanelStatus();
        }

        // send device info to trace debug webside immediately
        sendDeviceInfo();

        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(app).create();
        if (traceDebugPoint != null) {
            traceDebugPoint.onStart(reporter, debugMode);
        }
    }

    protected void exitTraceDebug() {
        RVLogger.d(logTag, "exitTraceDebug...");
        stopNativePerfMonitor();

        if (channel != null) {
            RVLogger.d(logTag, "close channel...");
            channel.close();
        }

        perfMonitor = null;
        channel = null;
        webSocketAddr = null;
        viewManager = null;
    }

    @Override
    public void onConnectClosed(String id) {
        RVLogger.d(logTag, "onConnectClosed id:" + id);
        // The panel is toggled only when it exists and the app has not exited.
        if (webSocketAddr == null) {
            if (!app.isExited()) {
                viewManager.toggleTraceDebugPanelStatus();
            }
        }
        // exitTraceDebug runs before onStop, so the channel is already null when the point is
        // told.
        exitTraceDebug();
        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(app).create();
        if (traceDebugPoint != null) {
            traceDebugPoint.onStop();
        }
    }

    @Override
    public void onConnectError(String id, int error, String errorMessage) {
        RVLogger.e(logTag, "onConnectError id:" + id + " ,error:" + error + " ,errorMessage:" + errorMessage);
    }

    @Override
    public void onMessage(byte[] message) {
        // Bytes are decoded with the platform default charset.
        onMessage(new String(message));
    }

    @Override
    public void onMessage(String message) {
        RVLogger.e(logTag, "onMessage message:" + message);
        try {
            JSONObject jsonObject = JSONObject.parseObject(message);
            RVLogger.d(logTag, jsonObject.toJSONString());
            handleMessage(jsonObject);
        } catch (Exception e) {
            // A parse failure, or any exception from handleMessage, is passed to onConnectError,
            // which only logs it; the connection stays open.
            onConnectError("", 1, String.format("data parse error, message=%s", message));
            return;
        }
    }

    private void handleMessage(JSONObject jsonObject) {
        // Messages with no type or an unknown type are ignored.
        if (jsonObject.containsKey("type")) {
            final String type = jsonObject.getString("type");
            switch (type) {
                case IdeCommand.GETDEVICEINFO:
                    sendDeviceInfo();
                    break;
                case IdeCommand.DISCONNECT:
                    // Only closes the channel here; the remaining teardown is in onConnectClosed.
                    channel.close();
                    break;
                case IdeCommand.REFRESH:
                    sendRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    private void sendRefresh() {
        try {
            // A refresh carries no data and is dropped if the channel is not connected.
            reporter.sendTraceMessage(TraceProtocolType.refresh, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendDeviceInfo() {
        try {
            reporter.sendTraceMessage(TraceProtocolType.getDeviceInfo, deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private interface IdeCommand {
        String GETDEVICEINFO = "getDeviceInfo";
        String DISCONNECT = "disconnect";
        String REFRESH = "refresh";
    }
}
