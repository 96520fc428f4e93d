package com.cytavel.bundlelibrary.netstate;

/**
 * Tracks how the app's HTTP calls fare: each success clears the run of failures, and three or more
 * failures in a row mark the network as weak until the next success.
 */
public class NetworkStateManager {

    private static final int WEAK_AFTER_FAILURES = 3;
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();
    private int failuresInRow;

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onRequestSuccess() {
        failuresInRow = 0;
    }

    public synchronized void onRequestFailure() {
        failuresInRow++;
    }

    public synchronized boolean isWeakNetwork() {
        return failuresInRow >= WEAK_AFTER_FAILURES;
    }
}
