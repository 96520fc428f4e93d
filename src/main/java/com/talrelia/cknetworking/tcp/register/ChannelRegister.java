/*
 * Runs a registration handshake over a socket channel with a resend loop. postRegister takes a
 * wake lock, creates a one-thread scheduler (step) and a one-thread executor, listens for incoming
 * packets, then calls sendRegister. sendRegister submits registerTask to the executor, which sends
 * the request and schedules watchDog on step, and watchDog calls sendRegister again. The loop ends
 * in one of two ways: a RegisterProtocol packet arrives, which calls success() then stop(), or
 * tryCount reaches the adapter's max, which calls failed() then stop(). stop() shuts down both
 * executors, removes the listener and releases the wake lock.
 */
package com.talrelia.cknetworking.tcp.register;

import android.content.Context;

import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.protocol.RegisterProtocol;
import com.talrelia.cknetworking.tcp.channel.ISocketChannel;
import com.talrelia.cknetworking.tcp.channel.SocketDataReceiveListener;
import com.talrelia.cknetworking.utils.Preconditions;
import com.talrelia.cknetworking.utils.WakeLockHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelRegister implements SocketDataReceiveListener {
    private static final String TAG = "ChannelRegister";
    /**
     * True from postRegister until stop; registerTask checks it, so a task already queued does
     * nothing once the round has stopped.
     */
    private volatile boolean isRunning = false;
    /**
     * Set on the first RegisterProtocol reply; sendRegister checks it so a watch dog that fires
     * after success sends nothing.
     */
    private volatile boolean isRegister = false;
    private volatile long watchDogTimeout = -1;  //单次指定的watch dog延迟，小于0时使用默认重试间隔
    /**
     * Number of sends in the current round: postRegister resets it to 0, registerTask adds 1
     * before each send, and sendRegister compares it with adapter.getMaxTryCount().
     */
    private volatile AtomicInteger tryCount = new AtomicInteger(0);
    private ScheduledThreadPoolExecutor step;
    private ExecutorService executorService;
    private final Context context;
    private final ISocketChannel channel;
    private IRegisterAdapter adapter;
    private RegisterFinishListener listener;

    /**
     * Sends one register request, then arms the next watch dog. Example: postRegister(5000) gives
     * a first watch dog after 5000 ms, and later ones use getRetryMilliseconds().
     */
    private final Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                tryCount.incrementAndGet();
                try {
                    channel.sendRequestSync(adapter.createRegisterProtocol());
                } catch (Exception e) {
                    //发送失败时忽略，由watch dog继续重试
                }
                // Holds the same lock as stop(), so step cannot be shut down and set to null
                // between the check and the schedule call.
                synchronized (ChannelRegister.this) {
                    if (step != null && !step.isShutdown()) {
                        long scheduleTimeout = watchDogTimeout;
                        if (scheduleTimeout >= 0) {
                            step.schedule(watchDog, scheduleTimeout, TimeUnit.MILLISECONDS);
                        } else {
                            step.schedule(watchDog, adapter.getRetryMilliseconds(), TimeUnit.MILLISECONDS);
                        }
                        // Resetting to -1 here makes the passed timeout apply only to the first
                        // watch dog of a round.
                        watchDogTimeout = -1;
                    }
                }
            }
        }
    };

    public ChannelRegister(Context context, ISocketChannel channel, IRegisterAdapter adapter) {
        this.context = Preconditions.checkNotNull(context, "context can not be null!");
        this.channel = Preconditions.checkNotNull(channel, "channel can not be null!");
        this.adapter = Preconditions.checkNotNull(adapter, "register adapter can not be null!");
    }

    //发起注册事件，不是实际注册
    //实际注册判断是否在注册success和注册failed事件中
    public synchronized void postRegister(long watchDogTimeout) {
        // A second call during a running round is ignored, and its watchDogTimeout is dropped.
        if (isRunning) {
            Logger.d(TAG, "register channel in process");
            return;
        }
        this.watchDogTimeout = watchDogTimeout;
        tryCount.set(0);
        WakeLockHelper.getInstance().acquire(context);
        // Executors and the listener must exist before sendRegister, because it submits only when
        // executorService is live. isRunning must be true before sendRegister, because
        // registerTask does nothing otherwise.
        initExecutor();
        listerToReceive();
        isRegister = false;
        isRunning = true;
        sendRegister();
        Logger.d(TAG, "register channel start");
    }

    //注册过程完成，注册结果是成功还是失败自己清楚不需要再注册
    //直接注册成功
    //重试完毕还未注册成功
    public synchronized void stop() {
        // An early return on a second call means the wake lock taken in postRegister is released
        // only once per round.
        if (!isRunning) {
            Logger.d(TAG, "register channel not start");
            return;
        }
        if (step != null) {
            // Drops a pending watch dog on shutdown so no resend fires after the round ends.
            step.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
            step.shutdown();
            step = null;
        }
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
        // Detaches this listener so replies arriving after the round ends no longer trigger
        // success.
        channel.removeDataReceiveListener(this);
        WakeLockHelper.getInstance().release();
        isRunning = false;
        Logger.d(TAG, "register channel stop");
    }

    private Runnable watchDog = new Runnable() {
        @Override
        public void run() {
            sendRegister();
        }
    };

    /**
     * Trace with a max of 3: sends go out at tryCount 0, 1 and 2. The watch dog after the third
     * send sees 3 < 3 fail, so it calls failed() and then stop(). Exactly max sends happen before
     * failure.
     */
    private void sendRegister() {
        if (!isRegister) {
            if (tryCount.intValue() < adapter.getMaxTryCount()) {
                // The lock keeps stop() from shutting down or nulling executorService between the
                // check and submit.
                synchronized (ChannelRegister.this) {
                    if (executorService != null && !executorService.isShutdown()) {
                        Logger.d(TAG, "send register submit retry count: " + tryCount);
                        executorService.submit(registerTask);
                    }
                }
            } else {
                Logger.d(TAG, "send register not retry, over max");
                failed();
                stop();
            }
        }
    }

    private void initExecutor() {
        step = new ScheduledThreadPoolExecutor(1);
        executorService = Executors.newSingleThreadExecutor();
    }

    private void listerToReceive() {
        channel.addDataReceiveListener("0005", this);
    }

    public void setListener(RegisterFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataReceive(Protocol packet) {
        // Only RegisterProtocol packets end the round; any other packet is ignored. isRegister is
        // set before stop so that a watch dog already running skips its resend.
        if (packet instanceof RegisterProtocol) {
            Logger.d(TAG, "send register receiver data");
            isRegister = true;
            success();
            stop();
        }
    }

    private void success() {
        Logger.d(TAG, "register channel success");
        if (listener != null)
            listener.onRegisterSuccess();
    }

    private void failed() {
        Logger.d(TAG, "register channel failed");
        if (listener != null)
            listener.onRegisterFailed();
    }

    /**
     * Callback fired once at the end of a round: success on a reply, failed when the tries run
     * out. Both calls happen before stop().
     */
    public interface RegisterFinishListener {
        void onRegisterSuccess();

        void onRegisterFailed();
    }
}
