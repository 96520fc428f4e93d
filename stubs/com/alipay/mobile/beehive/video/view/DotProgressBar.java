// Stand-in for the beehive video player's dotted progress bar (com.alipay.mobile.beehive.video.view), which no registry serves.
package com.alipay.mobile.beehive.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of ten dots, lit up to the progress (0-100). */
public class DotProgressBar extends View {
    private static final int DOTS = 10;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public DotProgressBar(Context context) {
        super(context);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        float r = Math.min(step, getHeight()) / 4f;
        int lit = Math.round(mProgress * DOTS / 100f);
        for (int i = 0; i < DOTS; i++) {
            mPaint.setColor(i < lit ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, r, mPaint);
        }
    }
}
