package com.talrelia.cknetworking.tcp.heartbeat;

import android.content.Context;

import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.tcp.channel.ISocketChannel;
import com.talrelia.cknetworking.tcp.channel.SocketDataReceiveListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends heartbeats over the channel at the adapter's interval while started; every reply clears
 * the count of unanswered ones, and when that count passes the adapter's limit the failed listener
 * is told and the heartbeat stops.
 */
public class HeartbeatManager implements SocketDataReceiveListener {

    private static final String TAG = "HeartbeatManager";
    private final ISocketChannel channel;
    private final HeartBeatAdapter adapter;
    private final AtomicInteger missed = new AtomicInteger(0);
    private HeartBeatFailedListener failedListener;
    private ScheduledExecutorService timer;

    public HeartbeatManager(Context context, ISocketChannel channel, HeartBeatAdapter adapter) {
        this.channel = channel;
        this.adapter = adapter;
    }

    public void setHeartBeatFailedListener(HeartBeatFailedListener listener) {
        this.failedListener = listener;
    }

    public synchronized void start() {
        stop();
        missed.set(0);
        channel.addDataReceiveListener(Protocol.CODE_HEARTBEAT, this);
        timer = new ScheduledThreadPoolExecutor(1);
        long interval = adapter.getIntervalMillis();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                beat();
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        channel.removeDataReceiveListener(this);
    }

    /** One heartbeat now, besides the timed ones. */
    public void sendHeartbeatOnce() {
        beat();
    }

    private void beat() {
        if (missed.incrementAndGet() > adapter.getMaxMissCount()) {
            Logger.d(TAG, "heartbeat unanswered, channel failed");
            stop();
            if (failedListener != null) {
                failedListener.onFailed();
            }
            return;
        }
        try {
            channel.sendRequestSync(adapter.createHeartbeatProtocol());
        } catch (Exception e) {
            Logger.d(TAG, "heartbeat send failed: " + e.getMessage());
        }
    }

    @Override
    public void onDataReceive(Protocol packet) {
        missed.set(0);
    }

    public interface HeartBeatFailedListener {
        void onFailed();
    }
}
