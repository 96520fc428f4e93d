package com.cytavel.ui.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtil {

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInput(View view) {
        showSoftInput(view, true);
    }

    /**
     * 弹出软键盘；requestFocus 为 true 时先让 view 获得焦点
     */
    public static void showSoftInput(View view, boolean requestFocus) {
        if (view == null) {
            return;
        }
        if (requestFocus) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 延迟 delayMillis 毫秒后弹出软键盘，用于布局变化（如动画）之后
     */
    public static void showSoftInput(final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(view);
            }
        }, delayMillis);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
