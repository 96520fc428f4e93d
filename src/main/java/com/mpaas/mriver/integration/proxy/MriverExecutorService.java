/*
 * Provides the executors the container asks for by ExecutorType. SYNC runs a task on the calling
 * thread, UI posts it to the main looper, and IDLE feeds a single named thread. Every other type
 * is resolved once, preferably to an executor acquired from the framework's TaskScheduleService
 * and otherwise to a private thread pool, and is then cached per type. A separate scheduled pool
 * with 20 core threads serves delayed work.
 */
package com.mpaas.mriver.integration.proxy;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 用于mriver线程池管理
 * @ClassName: MriverExecutorService
 */
public class MriverExecutorService implements RVExecutorService {


    private static final String TAG = "MriverExecutorService";
    private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;
    private Executor mIdleExecutor;
    private Executor mUiExecutor;
    private Executor mSyncExecutor;

    /**
     * Bound to the main looper, so the tasks that mUiExecutor posts always run on the main thread.
     */
    private Handler mHandler;

    /**
     * Per-type cache for the default branch; it is filled lazily and never cleared.
     */
    private Map<ExecutorType, Executor> mTypeExecutorMap;


    public MriverExecutorService(){
        mHandler = new Handler(Looper.getMainLooper());
        // Core size 20; a scheduled pool keeps its core threads and queues further tasks without
        // bound.
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(20);

        mSyncExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };

        mUiExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mHandler.post(command);
            }
        };
        // One thread with a queue of 40: while the thread is busy, up to 40 tasks wait, and a
        // further task is rejected with RejectedExecutionException by the default abort policy.
        mIdleExecutor = new ThreadPoolExecutor(1,1
                ,10, TimeUnit.SECONDS,new LinkedBlockingQueue(40)
                , new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("mriver_idle_" + thread.getId());
                thread.setPriority(Thread.NORM_PRIORITY);
                // Uncaught throwables on these threads are logged by this handler.
                thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        RVLogger.e("H5ThreadPoolFactory", "H5SingleThreadFactory catchUncaughtException "+e);
                    }
                });
                return thread;
            }
        });


        mTypeExecutorMap = new ConcurrentHashMap<ExecutorType, Executor>();
    }



    @Override
    public Executor getExecutor(ExecutorType type) {
        Executor returnExecutor;
        switch (type){
            case SYNC:
                returnExecutor = mSyncExecutor;
                break;
            case UI:
                returnExecutor = mUiExecutor;
                break;
            case IDLE:
                returnExecutor = mIdleExecutor;
                break;
            default:
                returnExecutor = mTypeExecutorMap.get(type);
                // Double-checked lookup: the unlocked get serves the common cached case, and the
                // second get under the lock stops two threads from each creating an executor for
                // the same type.
                if( returnExecutor == null){
                    synchronized (mTypeExecutorMap) {
                        returnExecutor = mTypeExecutorMap.get(type);
                        if( returnExecutor == null){
                            returnExecutor = getMpaasExecutor(type);
                            if( returnExecutor == null){
                                // getMriverExecutor never returns null, so the value stored next
                                // is never null, which ConcurrentHashMap would reject.
                                returnExecutor = getMriverExecutor(type);
                            }
                            mTypeExecutorMap.put(type, returnExecutor);
                        }
                    }
                }
                break;
        }
        return returnExecutor;
    }

    @Override
    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        return this.mScheduledThreadPoolExecutor;
    }

    @Override
    public String getCurrentScheduleType() {

        // Only distinguishes the main thread; every other thread, even one from these pools,
        // reports UNKNOW.
        if (ExecutorUtils.isMainThread()) {
            return "UI";
        } else {
            return "UNKNOW";
        }
    }

    private Executor getMpaasExecutor(ExecutorType type){
        // Returns null when the framework has no TaskScheduleService, which sends getExecutor on
        // to the private pool.
        TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        if(scheduleService == null){
            RVLogger.d(TAG, "scheduleService == null");
            return null;
        }
        Executor executor;
        // Mapping: NORMAL, IO and URGENT_DISPLAY keep their names, NETWORK uses RPC, and null,
        // URGENT or any other type falls back to URGENT.
        if(type != null && !type.equals(ExecutorType.URGENT)){
            if(type.equals(ExecutorType.NORMAL)){
                executor =  scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
            }else if(type.equals(ExecutorType.IO)){
                executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);
            } else if(type.equals(ExecutorType.NETWORK)){
                executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.RPC);
            }else if(type.equals(ExecutorType.URGENT_DISPLAY)){
                executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT_DISPLAY);
            }else{
                executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
            }
        }else{
            executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
        }
        RVLogger.d(TAG, "getMpaasExecutor "+executor.toString());
        return executor;
    }
    private Executor getMriverExecutor(final ExecutorType type){
        final int corePoolSize = 8;
        final int maximumPoolSize = 32;
        // With a one-slot queue, the pool grows beyond its 8 core threads almost at once: while 8
        // tasks are running, the ninth waits in the queue, the tenth starts a ninth thread, and so
        // on up to 32 threads. Once 32 tasks are running and the slot is taken, further tasks are
        // rejected. Non-core threads exit after 3 idle seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 3,
                TimeUnit.SECONDS, new ArrayBlockingQueue(1), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                String threadTag = type != null? type.name() : "Fast";
                Thread thread = new Thread(r);
                thread.setName("mriver_" + type + "_" + thread.getId());
                return thread;
            }
        });

        RVLogger.d(TAG, "getMriverExecutor "+threadPoolExecutor.toString());
        return threadPoolExecutor;
    }


}
