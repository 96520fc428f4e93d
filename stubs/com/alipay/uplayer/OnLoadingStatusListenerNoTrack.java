// Stand-in for the UC/youku native media player (com.alipay.uplayer), which no registry serves.
package com.alipay.uplayer;

/** Loading starts and ends that are not tracked in statistics. */
public interface OnLoadingStatusListenerNoTrack {
    void onStartLoading();

    void onEndLoading();
}

