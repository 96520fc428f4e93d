package com.talrelia.cknetworking.utils;

import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Partial wake locks held while the socket connects or registers: each acquire takes one lock,
 * release lets the latest go, releaseAll lets every held one go.
 */
public final class WakeLockHelper {

    private static final WakeLockHelper INSTANCE = new WakeLockHelper();
    private static final long MAX_HOLD_MILLIS = 60 * 1000;
    private final Deque<PowerManager.WakeLock> held = new ArrayDeque<>();

    public static WakeLockHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void acquire(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cknetworking:socket");
        lock.setReferenceCounted(false);
        lock.acquire(MAX_HOLD_MILLIS);
        held.push(lock);
    }

    public synchronized void release() {
        PowerManager.WakeLock lock = held.poll();
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    public synchronized void releaseAll() {
        while (!held.isEmpty()) {
            release();
        }
    }
}
