package com.cytavel.startup.v2.task.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.startup.v2.logger.Logger;
import com.cytavel.startup.v2.task.ThreadMode;
import com.cytavel.startup.v2.task.impl.TaskNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each node once all its ancestors are done: ASYNC nodes on the executor, MAIN nodes on the
 * main thread. While the main thread waits in await() it runs the MAIN nodes itself (so a blocking
 * node that depends on a MAIN node cannot dead-lock); after proceed() they go through the main
 * looper.
 */
public class TaskDispatcherV2 implements IDispatcher {
    private static final long WAIT_TIME = 10000;

    private final ExecutorService mExecutor;
    private final List<TaskNode> mNodes;
    private final Map<TaskNode, AtomicInteger> mPendingAncestors = new HashMap<>();
    private final LinkedBlockingQueue<TaskNode> mMainQueue = new LinkedBlockingQueue<>();
    private final Map<String, TaskTimeCost> mTimeCost = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CountDownLatch mBlockLatch;
    private volatile boolean mMainThreadWaiting;

    public TaskDispatcherV2(ExecutorService executor, List<TaskNode> nodes) {
        mExecutor = executor;
        mNodes = nodes;
    }

    @Override
    public void run() {
        int block = 0;
        for (TaskNode node : mNodes) {
            mPendingAncestors.put(node, new AtomicInteger(node.getAncestors().size()));
            if (node.isBlockMainThread()) {
                block++;
            }
        }
        mBlockLatch = new CountDownLatch(block);
        mMainThreadWaiting = true;
        for (TaskNode node : mNodes) {
            if (node.getAncestors().isEmpty()) {
                dispatch(node);
            }
        }
    }

    private void dispatch(final TaskNode node) {
        if (node.getThreadMode() == ThreadMode.MAIN) {
            mMainQueue.offer(node);
            if (!mMainThreadWaiting) {
                mMainHandler.post(this::drainMainQueue);
            }
        } else {
            mExecutor.execute(() -> execute(node));
        }
    }

    private void drainMainQueue() {
        TaskNode node;
        while ((node = mMainQueue.poll()) != null) {
            execute(node);
        }
    }

    private void execute(TaskNode node) {
        long start = System.currentTimeMillis();
        try {
            node.run();
        } catch (Throwable t) {
            Logger.log("task failed: " + node.getName() + " " + t);
        }
        long cost = System.currentTimeMillis() - start;
        mTimeCost.put(node.getName(), new TaskTimeCost(node.getName(), Thread.currentThread().getName(), start, cost));
        Logger.log(node.getName() + " cost " + cost);
        if (node.isBlockMainThread()) {
            mBlockLatch.countDown();
        }
        for (TaskNode successor : node.getSuccessors()) {
            AtomicInteger pending = mPendingAncestors.get(successor);
            if (pending != null && pending.decrementAndGet() == 0) {
                dispatch(successor);
            }
        }
    }

    /**
     * @return false when the blocking nodes were not all done within 10 s
     */
    @Override
    public boolean await() {
        long deadline = System.currentTimeMillis() + WAIT_TIME;
        try {
            while (mBlockLatch.getCount() > 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                TaskNode node = mMainQueue.poll(Math.min(left, 20), TimeUnit.MILLISECONDS);
                if (node != null) {
                    execute(node);
                }
            }
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Override
    public void proceed() {
        mMainThreadWaiting = false;
        mMainHandler.post(this::drainMainQueue);
    }

    @Override
    public Map<String, TaskTimeCost> getTaskTimeCost() {
        return mTimeCost;
    }
}
