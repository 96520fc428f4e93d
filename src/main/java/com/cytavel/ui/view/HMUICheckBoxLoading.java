package com.cytavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.hello.rover.R;

/**
 * 开关按钮上的加载菊花：一段旋转的圆弧，可见时一直转动
 */
public class HMUICheckBoxLoading extends View {

    private static final int ROTATE_STEP = 30;      // 每帧转过的角度
    private static final long FRAME_DELAY = 50;     // 帧间隔，ms

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int startAngle = 0;

    private final Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            startAngle = (startAngle + ROTATE_STEP) % 360;
            invalidate();
            if (getVisibility() == VISIBLE) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public HMUICheckBoxLoading(Context context) {
        this(context, null);
    }

    public HMUICheckBoxLoading(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                getResources().getDisplayMetrics()));
        paint.setColor(getResources().getColor(R.color.hmui_config_color_0088FF));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, startAngle, 270, false, paint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(rotateRunnable);
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            postDelayed(rotateRunnable, FRAME_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rotateRunnable);
        super.onDetachedFromWindow();
    }
}
