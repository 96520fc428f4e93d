/*
 * Drives one TCP channel through its lifecycle. open() configures the SocketConnection, registers
 * a connectivity receiver and a screen-on daemon task, and then either connects or parks in
 * channel_suspended when there is no network. Connection callbacks steer the rest: a connect
 * starts the data proxy and posts a register, and a register success resumes sending, starts
 * heartbeats and marks the channel running. Connect errors, register failures and heartbeat
 * failures all funnel into retryConnectSocket, which reconnects on a private handler thread after
 * a delay. Channel state is a string pushed to listeners through an async dispatcher, and together
 * with isOpen it gates which calls take effect.
 */
package com.talrelia.cknetworking.tcp.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.talrelia.cknetworking.daemon.DaemonTask;
import com.talrelia.cknetworking.data.HostAddress;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.tcp.heartbeat.HeartBeatAdapter;
import com.talrelia.cknetworking.tcp.heartbeat.HeartbeatManager;
import com.talrelia.cknetworking.tcp.register.ChannelRegister;
import com.talrelia.cknetworking.tcp.register.RegisterAdapter;
import com.talrelia.cknetworking.utils.AsyncDispatcher;
import com.talrelia.cknetworking.utils.NetworkUtil;
import com.talrelia.cknetworking.utils.Preconditions;
import com.talrelia.cknetworking.utils.WakeLockHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocketChannelManager implements ConnectionStateListener,
        ISocketChannel, HeartbeatManager.HeartBeatFailedListener, ChannelRegister.RegisterFinishListener {

    private static final String TAG = "SocketChannelManager";
    private final Context context;
    /**
     * Iteration in changeState and the check-then-add pairs below lock this list explicitly,
     * because a synchronized list only guards single calls, not iteration or compound steps.
     */
    private final List<ChannelStateListener> channelStateListeners = Collections.synchronizedList
            (new ArrayList<ChannelStateListener>());
    /**
     * Starts in one of the two states in which retryConnectSocket refuses to schedule anything, so
     * retries stay inert until open() moves the state to channel_start.
     */
    private String channelState = "channel_manager_close";
    /**
     * Lets unRegisterNetworkChangeListener skip unregisterReceiver when the receiver is not
     * currently registered.
     */
    private boolean networkBroadcastRegister = false;
    private HostAddress hostAddress;
    /**
     * Written under the instance lock in open and closeChannel, but read by isOpen() without it;
     * volatile makes that unlocked read see the latest value.
     */
    private volatile boolean isOpen = false;
    /**
     * Supplies the delay whenever retryConnectSocket gets -1. It is reset on open, on a new
     * request with a closed socket, on register success and when a network first appears.
     */
    private ConnectionRetry connectionRetry = new ConnectionRetry();

    private SocketConnection connection;
    private ChannelDataHandleProxy channelDataHandleProxy;
    private ChannelRegister channelRegister;
    private HeartbeatManager heartbeatManager;
    private DaemonTask daemonTask;

    private Handler asyncHandler;
    /**
     * The last retry runnable posted to asyncHandler, kept so a newer retry can remove it before
     * posting its own; the reconnect runnable clears it once it has run.
     */
    private Runnable connectRetryTask;

    private AsyncDispatcher<String, ChannelStateListener> listenersDispatcher =
            new AsyncDispatcher<String, ChannelStateListener>("socket_channel") {

                @Override
                protected void doDispatch(ChannelStateListener listener, String msg) {
                    // Exceptions from one listener are logged here rather than propagated, so a
                    // failing listener does not break delivery of the state to the others.
                    try {
                        listener.onChannelStateChange(msg);
                    } catch (Exception e) {
                        Logger.d(TAG, "error on channel state change!", e);
                    }

                }
            };

    /**
     * Helpers are built once and reused across open/close cycles. The register and heartbeat
     * managers receive this as their channel and report back through the listener interfaces
     * implemented here. Nothing connects until setHostAddress and open are called.
     */
    public SocketChannelManager(Context context) {
        this.context = Preconditions.checkNotNull(context, "context can not be null!");
        this.channelDataHandleProxy = new ChannelDataHandleProxy();
        this.connection = new SocketConnection();
        this.channelRegister = new ChannelRegister(context, this, new RegisterAdapter());
        this.channelRegister.setListener(this);
        this.heartbeatManager = new HeartbeatManager(context, this, new HeartBeatAdapter());
        this.heartbeatManager.setHeartBeatFailedListener(this);
        this.daemonTask = new DaemonTask(context, "socket_channel");
    }

    /**
     * Read only by open(), so a new address takes effect at the next open or restart.
     */
    public void setHostAddress(HostAddress hostAddress) {
        this.hostAddress = hostAddress;
    }

    /**
     * Returns without effect if already open or if no host is set. isOpen is set last, after
     * connect(), which blocks for up to SocketConnection's connect timeout, so state callbacks can
     * arrive while isOpen is still false.
     */
    public synchronized void open() {
        Logger.d(TAG, "channel open begin");
        if (this.isOpen) {
            return;
        }
        if (this.hostAddress == null) {
            Logger.d(TAG, "host address is null");
            return;
        }
        // The handler thread is created before anything can report an error, so a retry scheduled
        // while connect() runs uses this thread and close() quits it.
        prepareAsyncHandler();
        // The state leaves the close states before connecting, so a socket_connect_err reported
        // during connect() still reaches retryConnectSocket and schedules a retry.
        changeState("channel_start");
        this.connection.setHost(hostAddress.getIp())
                .setHostPort(hostAddress.getPort());
        // Routes connection states into onConnectionStateChange, which drives registration and
        // retries.
        this.connection.addConnectionListener(this);
        this.registerNetworkChangeListener(this.context);
        this.registerDaemonTasks();
        // Without a network the socket is left unopened; the connectivity receiver calls
        // retryConnectSocket(0) once a network appears.
        if (NetworkUtil.isNetworkConnected(context)) {
            Logger.d(TAG, "channel open connect");
            this.connection.connect();
        } else {
            Logger.d(TAG, "channel open suspended");
            this.changeState("channel_suspended");
        }
        this.connectionRetry.reset();
        this.isOpen = true;
    }

    /**
     * Each call starts a new HandlerThread. closeChannel quits its looper, and retryConnectSocket
     * recreates the thread if the handler is null.
     */
    private void prepareAsyncHandler() {
        HandlerThread handlerThread = new HandlerThread("socket_channel");
        handlerThread.start();
        asyncHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * close the channel, it will close when you cannot reuse
     */
    public synchronized void close() {
        // Channel, data and connection listeners are cleared before closeChannel, so neither
        // channel_close nor the final channel_manager_close reaches listeners that were added
        // earlier.
        this.channelStateListeners.clear();
        this.channelDataHandleProxy.clear();
        this.connection.clearConnectionListener();
        this.closeChannel();
        this.changeState("channel_manager_close");
    }

    /**
     * Unlike close(), this keeps all listeners. closeChannel and open each take the lock
     * separately, so another thread's call can run between them.
     */
    public void restart() {
        Logger.d(TAG, "channel restart");
        this.closeChannel();
        this.open();
    }

    /**
     * Stops register and heartbeat before the data proxy, then the daemon task and receiver, then
     * the socket. The connection listener is removed before disconnect, so the
     * socket_connect_close it emits does not reach onConnectionStateChange.
     */
    private synchronized void closeChannel() {
        Logger.d(TAG, "channel close begin");
        if (!this.isOpen) {
            return;
        }
        this.channelRegister.stop();
        this.heartbeatManager.stop();
        this.channelDataHandleProxy.stop();
        this.unregisterDaemonTasks();
        this.unRegisterNetworkChangeListener(this.context);
        this.connection.removeConnectionListener(this);
        this.connection.disconnect();
        this.changeState("channel_close");
        // Wake locks are acquired on socket_connecting; this drops any still held when the channel
        // closes.
        WakeLockHelper.getInstance().releaseAll();
        this.isOpen = false;
        if (this.asyncHandler != null) {
            // Quitting the looper discards retry runnables still queued, so no reconnect fires
            // after close.
            this.asyncHandler.getLooper().quit();
            this.asyncHandler = null;
        }
        Logger.d(TAG, "channel close end");
    }

    public String getChannelState() {
        return this.channelState;
    }

    /**
     * Both levels must agree, because socket_connect_close leaves the channel state untouched, so
     * the state can still read channel_running after the socket drops.
     */
    public boolean isActive() {
        return "channel_running".equals(this.channelState)
                && "socket_connected".equals(this.connection.getConnectionState());
    }

    /**
     * time is a delay in milliseconds: -1 takes the next delay from connectionRetry, and 0 posts
     * at once. For example, onRegisterFailed passes 0 and reconnects with no wait, while a
     * heartbeat failure passes -1 and waits getRetryTime(). Data flow is paused and the state
     * becomes channel_suspended before anything is scheduled.
     */
    private void retryConnectSocket(long time) {
        if ("channel_close".equals(this.channelState)
                || "channel_manager_close".equals(this.channelState)) {
            return;
        }
        if (this.asyncHandler == null) {
            prepareAsyncHandler();
        }
        this.channelDataHandleProxy.pauseSend();
        this.channelDataHandleProxy.pauseRev();
        this.changeState("channel_suspended");
        // Only one pending retry is kept: removing the earlier runnable stops repeated failures
        // from stacking reconnects.
        if (this.connectRetryTask != null) {
            this.asyncHandler.removeCallbacks(this.connectRetryTask);
        }
        if (time == -1) {
            time = this.connectionRetry.getRetryTime();
        }
        boolean networkConnected = NetworkUtil.isNetworkConnected(context);
        // 根据网络状态选择连接或者断开
        if (networkConnected) { // network is connected, try reconnect
            Logger.d(TAG, "channel retry connect socket, retry time:" + time);
            this.connectRetryTask = new Runnable() {
                @Override
                public void run() {
                    // A connect already in flight wins. This run is dropped without clearing
                    // connectRetryTask.
                    if (connection.isConnecting()) {
                        return;
                    }
                    // Network is checked again at run time because it may have dropped during the
                    // delay.
                    if (NetworkUtil.isNetworkConnected(context)) {
                        Logger.d(TAG, "channel retry connect socket reconnect");
                        connection.reconnect();
                        // Counts this attempt toward the next getRetryTime.
                        connectionRetry.recordRetry();
                    } else {
                        Logger.d(TAG, "channel retry connect socket disconnect");
                        connection.disconnect();
                    }
                    connectRetryTask = null;
                }
            };
            this.asyncHandler.postDelayed(this.connectRetryTask, time);
        } else { // network is closed, disconnect
            // Without a network, disconnect runs at once on the handler thread. connectRetryTask
            // stays set, so the next retry removes it, which does nothing if it has already run.
            this.connectRetryTask = new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "channel retry connect socket disconnect");
                    connection.disconnect();
                }
            };
            this.asyncHandler.post(this.connectRetryTask);
        }
    }

    public void addChannelStateListener(ChannelStateListener listener) {
        this.addChannelStateListener(listener, false);
    }

    /**
     * Duplicates are ignored. current=true also sends the present state to just this listener.
     */
    public void addChannelStateListener(ChannelStateListener listener, boolean current) {
        if (listener == null) {
            return;
        }
        synchronized (this.channelStateListeners) {
            if (!this.channelStateListeners.contains(listener)) {
                this.channelStateListeners.add(listener);
            }
        }
        if (current) {
            this.listenersDispatcher.dispatch(listener, this.getChannelState());
        }
    }

    public void removeChannelStateListener(ChannelStateListener listener) {
        synchronized (this.channelStateListeners) {
            if (this.channelStateListeners.contains(listener)) {
                this.channelStateListeners.remove(listener);
            }
        }
    }

    @Override
    public void addRequest(Protocol protocol) {
        // A request while the socket is closed or errored and a network is up restarts the backoff
        // and schedules a retry at its first delay. The request is handed to the proxy either way.
        if (this.connection.isClose() && NetworkUtil.isNetworkConnected(context)) {
            Logger.d(TAG, "add request and retry connect");
            this.connectionRetry.reset();
            this.retryConnectSocket(-1);
        }
        this.channelDataHandleProxy.addRequest(protocol);
    }

    @Override
    public boolean removeRequest(Protocol protocol) {
        return this.channelDataHandleProxy.removeRequest(protocol);
    }

    @Override
    public boolean sendRequestSync(Protocol protocol) throws Exception {
        return this.channelDataHandleProxy.sendRequestSync(protocol);
    }

    @Override
    public void addDataReceiveListener(String key, SocketDataReceiveListener listener) {
        this.channelDataHandleProxy.addDataReceiveListener(key, listener);
    }

    @Override
    public void removeDataReceiveListener(SocketDataReceiveListener listener) {
        this.channelDataHandleProxy.removeDataReceiveListener(listener);
    }

    @Override
    public void removeDataReceiveListenersByKey(String key) {
        this.channelDataHandleProxy.removeDataReceiveListenersByKey(key);
    }

    public void addConnectionListener(ConnectionStateListener listener) {
        this.connection.addConnectionListener(listener);
    }

    public void addConnectionListener(ConnectionStateListener listener, boolean current) {
        this.connection.addConnectionListener(listener, current);
    }

    public void removeConnectionListener(ConnectionStateListener listener) {
        this.connection.removeConnectionListener(listener);
    }

    /**
     * Every call reports the state, even a repeat of the current one, to each listener present at
     * that moment.
     */
    private void changeState(String state) {
        this.channelState = state;
        Logger.d(TAG, "channel change state" + state);
        synchronized (this.channelStateListeners) {
            for (ChannelStateListener listener : this.channelStateListeners) {
                this.listenersDispatcher.dispatch(listener, state);
            }
        }
    }

    @Override
    public void onConnectionStateChange(String state) {
        if ("socket_connecting".equals(state)) {
            Logger.d(TAG, "on connection connecting");
            // A wake lock is taken on connecting and released on connected, error or close.
            WakeLockHelper.getInstance().acquire(context);
        } else if ("socket_connected".equals(state)) {
            Logger.d(TAG, "on connection connected");
            WakeLockHelper.getInstance().release();
            // The proxy is bound to the new socket and reading resumes, but sending stays paused
            // until onRegisterSuccess calls resumeSend.
            this.channelDataHandleProxy.startWithConnection(connection);
            this.channelDataHandleProxy.resumeRev();
            this.registerChannel();
        } else if ("socket_connect_err".equals(state)) {
            Logger.d(TAG, "on connection error");
            WakeLockHelper.getInstance().release();
            this.retryConnectSocket(-1);
        } else if ("socket_connect_close".equals(state)) {
            Logger.d(TAG, "on connection close");
            // Pauses data and stops register and heartbeat, but schedules no retry and leaves the
            // channel state as it was.
            this.channelDataHandleProxy.pauseSend();
            this.channelDataHandleProxy.pauseRev();
            this.channelRegister.stop();
            this.heartbeatManager.stop();
            WakeLockHelper.getInstance().release();
        }
    }

    private void registerChannel() {
        this.channelRegister.postRegister(-1);
    }

    @Override
    public void onRegisterSuccess() {
        // Sending starts only after registration. The backoff is reset so the next failure starts
        // again from the first delay.
        this.channelDataHandleProxy.resumeSend();
        this.heartbeatManager.start();
        this.changeState("channel_running");
        this.connectionRetry.reset();
        Logger.d(TAG, "on register success");
    }

    @Override
    public void onRegisterFailed() {
        // Register failure retries with delay 0 and does not consult the backoff.
        this.retryConnectSocket(0);
    }

    @Override
    public void onFailed() {
        Logger.d(TAG, "on heartbeat failed");
        this.retryConnectSocket(-1);
    }

    /**
     * firstConnect lets only the first broadcast of each connected period trigger a retry, and a
     * broadcast with no active network re-arms it. firstRegister skips the broadcast delivered
     * right at registration, which for this sticky action reports the current state rather than a
     * change.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {

        private boolean firstConnect = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (firstRegister) {
                    firstRegister = false;
                    return;
                }
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    if (firstConnect) {
                        connectionRetry.reset();
                        try {
                            // Exceptions from the retry are swallowed so they do not escape
                            // onReceive.
                            retryConnectSocket(0);
                        } catch (Exception e) {
                            // ignored
                        }
                        firstConnect = false;
                    }
                } else {
                    firstConnect = true;
                }
            }

        }
    };

    /**
     * Shared with netReceiver and set to true at each registration, so every open skips its first
     * broadcast.
     */
    private boolean firstRegister = true;

    private void registerNetworkChangeListener(Context context) {
        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        inFilter.setPriority(999);
        // Only senders holding the given permission can deliver to this receiver. The null
        // scheduler means onReceive, and so retryConnectSocket, runs on the main thread.
        context.registerReceiver(this.netReceiver, inFilter, "com.cytavel.permission.INNER_RECEIVER", null);
        this.networkBroadcastRegister = true;
        this.firstRegister = true;
    }

    private void unRegisterNetworkChangeListener(Context context) {
        if (this.networkBroadcastRegister) {
            context.unregisterReceiver(this.netReceiver);
            this.networkBroadcastRegister = false;
        }
    }

    /**
     * Given to the daemon's screen-on task; it sends a heartbeat only while the channel is running
     * and does nothing while suspended or closed.
     */
    private Runnable sendHeartbeatOnceTask = new Runnable() {

        @Override
        public void run() {
            if ("channel_running".equals(channelState)) {
                heartbeatManager.sendHeartbeatOnce();
                Logger.d(TAG, "send heart daemon");
            }
        }
    };

    private void registerDaemonTasks() {
        Logger.d(TAG, "registerDaemonTasks");
        this.daemonTask.startScreenOnDaemonTask(sendHeartbeatOnceTask);
    }

    private void unregisterDaemonTasks() {

        Logger.d(TAG, "unregisterDaemonTasks");
        daemonTask.stop();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public ChannelRegister getChannelRegister() {
        return channelRegister;
    }

    /**
     * Reports device connectivity only, not the socket's state.
     */
    public boolean isNetworkConnect() {
        return NetworkUtil.isNetworkConnected(this.context);
    }
}
