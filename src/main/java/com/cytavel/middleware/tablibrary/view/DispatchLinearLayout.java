package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The home page area above the tab bar: while disabled, touches are kept from its children.
 */
public class DispatchLinearLayout extends LinearLayout {

    private boolean touchEnabled = true;

    public DispatchLinearLayout(Context context) {
        super(context);
    }

    public DispatchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnabled() {
        touchEnabled = true;
    }

    public void setDisabled() {
        touchEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !touchEnabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !touchEnabled || super.onTouchEvent(event);
    }
}
