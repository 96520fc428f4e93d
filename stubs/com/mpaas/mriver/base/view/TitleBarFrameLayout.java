// Stand-in for com.mpaas.mriver.base.view.TitleBarFrameLayout of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** The title bar's root: draws its background colour and may let touches through to the page. */
public class TitleBarFrameLayout extends FrameLayout {
    private final ColorDrawable mContentBg = new ColorDrawable();
    private boolean mPreventTouchEvent = true;

    public TitleBarFrameLayout(Context context) {
        this(context, null);
    }

    public TitleBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mContentBg.setCallback(this);
    }

    public ColorDrawable getContentBgView() {
        return mContentBg;
    }

    public void setPreventTouchEvent(boolean prevent) {
        mPreventTouchEvent = prevent;
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == mContentBg || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mContentBg.setBounds(0, 0, getWidth(), getHeight());
        mContentBg.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return mPreventTouchEvent;
    }
}
