package com.cytavel.ui.util;

import android.view.View;

import java.util.Calendar;

/**
 * 防重复点击：两次点击间隔不超过 500ms 时只响应第一次
 */
public abstract class NoDoubleClickListener2 implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
