// Stand-in for the UC/youku native media player (com.alipay.uplayer), which no registry serves.
package com.alipay.uplayer;

/** Download speed and income, once a minute. */
public interface OnNetworkSpeedPerMinute {
    void onSpeedUpdate(int kbps);

    void onNetWorkIncome(int bytes, int seconds);
}

