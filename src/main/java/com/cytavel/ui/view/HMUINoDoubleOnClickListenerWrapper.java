/*
 * Wraps a click listener so that any click within 500 ms of the last forwarded click is dropped;
 * with a null delegate every click does nothing.
 */
package com.cytavel.ui.view;

import android.view.View;

import java.util.Calendar;

public class HMUINoDoubleOnClickListenerWrapper implements View.OnClickListener {

    private long lastClickTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private View.OnClickListener onClickListener;

    /**
     * 防止重按包装类
     *
     * @param onClickListener 点击事件回调
     */
    public HMUINoDoubleOnClickListenerWrapper(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener == null) {
            return;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Only forwarded clicks move lastClickTime, so tapping steadily every 300 ms forwards
        // every second tap.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onClickListener.onClick(v);
        }
    }

}
