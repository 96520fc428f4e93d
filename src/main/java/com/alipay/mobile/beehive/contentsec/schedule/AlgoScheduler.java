/*
 * Runs a repeating task on its own background thread and calls a listener at an interval that
 * adapts to detection results and CPU load. Each tick in taskRunnable first asks adjustInterval
 * for the next delay. That delay shrinks after an activated run and grows otherwise, is held
 * within the config's bounds, and is then stretched, or the tick is skipped, based on the last
 * reported CPU usage. The tick then calls onSchedule unless it is skipped, and posts itself again.
 * start() begins the loop after one second and stop() cancels it and quits the thread, while
 * setConfig, setStatisticsData and setActivated supply the state that adjustInterval reads.
 */
package com.alipay.mobile.beehive.contentsec.schedule;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.utils.LogUtils;

import java.util.Map;

/**
 * Algorithm Scheduler manager
 *
 */
public class AlgoScheduler {

    /**
     * schedule listener
     */
    public interface IScheduleListener {
        void onSchedule();
    }

    /**
     * Delay in milliseconds before the next tick. It is 10 s until setConfig resets it to the
     * configured minimum, and every tick rewrites it.
     */
    private long                       interval         = 10 * 1000;
    /**
     * Set only by adjustInterval, when CPU usage is above the configured maximum. It makes the
     * current tick skip the listener, but the tick still reschedules.
     */
    private boolean                    abandon          = false;
    /**
     * Outcome of the last detection run, read on the next tick to decide whether the interval
     * shrinks or grows.
     */
    private boolean activated;
    /**
     * Last reported CPU usage. It is -1 until setStatisticsData receives an Integer, and any value
     * of 0 or less turns off CPU-based adjustment.
     */
    private int                        cpuUsage         = -1;
    private HandlerThread              thread;
    private Handler                    handler;
    private IScheduleListener          listener;
    private VideoPornDetectConfig      config;

    public AlgoScheduler(IScheduleListener listener) {
        this.listener = listener;
        // The thread is started here and quit by stop(); start() starts a new one if needed.
        initThread();
    }

    private void initThread() {
        thread = new HandlerThread("PornDetectorThread");
        thread.start();
        // The handler is bound to this thread's looper, so taskRunnable, and with it onSchedule,
        // runs on this background thread rather than the caller's.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.debug2("[ConSecurity]AlgoScheduler", "handleMessage, msg=" + msg);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Self-rescheduling tick that keeps posting itself until stop() or start() removes it from the
     * handler.
     */
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            // The interval is adjusted before the listener runs, so abandon already reflects this
            // tick's CPU check.
            interval = adjustInterval(interval);
            LogUtils.warn2("[ConSecurity]AlgoScheduler", "TaskRunnable Activated， nextInterval=" + interval + ", mAbandon=" + abandon);
            if(listener  != null && !abandon) {
                listener.onSchedule();
            }

            // Rescheduled even when the listener was skipped, so a busy CPU only drops ticks and
            // never ends the loop.
            handler.postDelayed(taskRunnable, interval);
        }
    };

    public final void start() {
        LogUtils.debug2("[ConSecurity]AlgoScheduler", "start");
        // stop() sets the thread to null, so starting again after stop builds a new thread and
        // handler here.
        if(thread == null) {
            initThread();
        }
        if(handler != null) {
            // Removing the pending tick first keeps repeated start() calls from running two loops
            // at once. The first tick then comes after one second.
            handler.removeCallbacks(taskRunnable);
            handler.postDelayed(taskRunnable, 1*1000);
        }
    }

    public final void stop() {
        LogUtils.debug2("[ConSecurity]AlgoScheduler", "stop");
        if(handler != null) {
            handler.removeCallbacks(taskRunnable);
        }
        if(thread != null) {
            // Quitting the looper ends the thread, and ticks still queued on it no longer run.
            thread.quit();
            thread = null;
        }
    }

    public final void setStatisticsData(Map<String, Object> data) {
        LogUtils.debug2("[ConSecurity]AlgoScheduler", "setStatisticsData, data=" + data);
        if(data!=null) {
            Object value = data.get("cpu-usage");
            // Only an Integer under the "cpu-usage" key counts. A missing key or any other type
            // leaves the previous value in place.
            if(value != null && value instanceof Integer) {
                cpuUsage = (int) value;
                LogUtils.error2("[ConSecurity]AlgoScheduler", "setStatisticsData, cpuUsage=" + cpuUsage);
            }
        }
    }

    public final void setConfig(VideoPornDetectConfig config) {
        this.config = config;
        LogUtils.debug2("[ConSecurity]AlgoScheduler", "setConfig, mConfig=" + this.config);
        if(this.config != null) {
            // Each new config restarts the adaptive interval from its minimum.
            interval = this.config.minTaskInterval;
            LogUtils.debug2("[ConSecurity]AlgoScheduler", "setConfig, mNextTaskInterval=" + interval);
        }
    }

    /**
     * set algo activated
     * <p>
     *  whether the last detection run was activated
     * @param isActivated
     */
    public final void setActivated(boolean isActivated) {
        LogUtils.warn2("[ConSecurity]AlgoScheduler", "setActivated, isActivated=" + isActivated);
        this.activated = isActivated;
    }

    /**
     * Returns the next delay and clears abandon first. The field is not written here, so the
     * caller must store the result.
     */
    private long adjustInterval(long interval) {
        long retInterval = interval;
        LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval, currentInterval=" + interval);
        abandon  = false;
        if(activated) {
            // (int)(2000*random) is 0..1999, so an activated run shortens the delay by 2000..3999
            // ms. For example, 10000 becomes somewhere between 6001 and 8000.
            int  decreaseVal = (int)(2000 * Math.random())+2000;// 2 - 4 s
            retInterval = interval - decreaseVal;
            LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval, last time activated, interval=" + retInterval);
        } else {
            // When not activated, the delay grows by 1000..3999 ms.
            int  increaseVal = (int)(3000 * Math.random())+1000;// 1 - 4 s
            retInterval = interval + increaseVal;
            LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval, last time not activated, interval=" + retInterval);
        }

        // Without a config the interval has no bounds and CPU adjustment is skipped. With one, the
        // interval is held within minTaskInterval..maxTaskInterval.
        if(config != null) {
            if(retInterval > config.maxTaskInterval) {
                retInterval = config.maxTaskInterval;
            } else if(retInterval < config.minTaskInterval) {
                retInterval = config.minTaskInterval;
            }
        }
        LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval, after adjusted, interval=" + retInterval);
        LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval, mCpuUsage=" + cpuUsage + ", maxCpuPercent="
                + (config != null ? String.valueOf(config.maxCpuPercent) : "null"));
        // CPU stretching comes after clamping, so the result can exceed maxTaskInterval. With
        // maxCpuPercent 50 the thresholds are 40, 30 and 15: usage 45 turns 10000 ms into 18000,
        // 35 into 13000, 20 into 11000, and 15 or less leaves it unchanged.
        if(cpuUsage > 0 && config!=null) {
            if(cpuUsage > config.maxCpuPercent) {
                // Above the maximum, the interval is kept as it is and only this tick's listener
                // call is dropped.
                abandon = true;
                LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by cpu, abandon frame");
            } else if(cpuUsage > (int)(config.maxCpuPercent*0.8f)) {
                retInterval = retInterval + (int)(retInterval*0.8f);
                LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by 80% cpu, interval=" + retInterval);
            } else if(cpuUsage > (int)(config.maxCpuPercent*0.6f)) {
                retInterval = retInterval + (int)(retInterval*0.3f);
                LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by 60% cpu, interval=" + retInterval);
            } else if(cpuUsage > (int)(config.maxCpuPercent*0.3f)) {
                retInterval = retInterval + (int)(retInterval*0.1f);
                LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval, adjust by 30% cpu, interval=" + retInterval);
            }
        }

        LogUtils.debug2("[ConSecurity]AlgoScheduler", "adjustInterval finished, interval=" + retInterval + ", abandon=" + abandon);
        return retInterval;
    }
}
