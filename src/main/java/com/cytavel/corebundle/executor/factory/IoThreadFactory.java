/*
 * Builds the worker threads for the IO pool. Each thread joins the security manager's thread group
 * when one is installed, and the caller's group otherwise. It gets a numbered name, is forced to
 * non-daemon and normal priority, and is logged when created.
 */
package com.cytavel.corebundle.executor.factory;

import com.talrelia.cknetworking.logger.Logger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * io类型的线程工厂方法
 */
public class IoThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;

    public IoThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "CytaVel-io-thread-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Names count up from 1, e.g. CytaVel-io-thread-1, -2; a stack size of 0 lets the VM
        // choose.
        Thread t = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
        // A new thread inherits daemon status and priority from the thread that calls newThread,
        // so both are reset here.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        Logger.d("CytaVel ThreadPool", "create IO thread ," + "id-" + t.getId() + "name-" + t.getName());
        return t;
    }
}
