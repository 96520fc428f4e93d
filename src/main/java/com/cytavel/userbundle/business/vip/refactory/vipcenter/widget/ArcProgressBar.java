/*
 * Draws a thick arc track with a progress arc over it and two marker dots: one at an intermediate
 * checkpoint and one where the progress range ends. Attributes and setters fill the colour, width
 * and range fields. onMeasure derives the width from the height, onSizeChanged builds the circle
 * rectangle the arc lies on, and onDraw turns mProgress into a sweep angle through
 * calculateProgress. The scale is piecewise: values up to pointProgress fill the span before the
 * checkpoint dot, and the rest of the range fills what remains. calculateProgress also recolours
 * the checkpoint dot, so it must run before that dot is drawn.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cytavel.hellobikeatlas.R;

/**
 * 圆弧百分比绘制
 */
public class ArcProgressBar extends View {
    private int mArcWidth = 10;
    private int mArcBgColor = Color.WHITE;
    private int mProgressMax = 100;//最大进度
    private Paint mArcPaint;
    private RectF mArcRect;

    private Paint progressPaint;
    private int mProgress = 0;
    private Paint pointPaint;
    private Paint progressPointPaint;
    private float pointProgress = 20f;

    public ArcProgressBar(Context context) {
        this(context, null, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initView();

    }

    /**
     * Reads background colour, maximum and stroke width by styleable index, keeping the field
     * initialisers as defaults; it must run before initView, which copies these values into the
     * paints.
     */
    private void initAttributes(Context con, AttributeSet attrs) {
        TypedArray a = con.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
        mArcBgColor = a.getColor(0, mArcBgColor);
        mProgressMax = a.getInteger(3, mProgressMax);
        mArcWidth = a.getInteger(2, mArcWidth);
        a.recycle();
    }

    private void initView() {
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setColor(mArcBgColor);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);  //设置画笔笔刷类型
        int color = Color.parseColor("#AAAAAA");//通过16进制字符串得到颜色值
        mArcPaint.setShadowLayer(5, 5, 5, color);  //设置阴影

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(mArcWidth);
        progressPaint.setColor(ContextCompat.getColor(getContext(), com.hello.rover.R.color.color_ffffff));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.STROKE);
        // The dots use twice the arc width so they stand out over the track.
        pointPaint.setStrokeWidth(mArcWidth * 2);
        pointPaint.setColor(mArcBgColor);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);


        progressPointPaint = new Paint();
        progressPointPaint.setAntiAlias(true);
        progressPointPaint.setStyle(Paint.Style.STROKE);
        progressPointPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPointPaint.setStrokeWidth(mArcWidth * 2);

    }

    /**
     * Packs four channel values into one ARGB int, eight bits each; for example (127, 0, 0, 255)
     * gives 0x7F0000FF.
     */
    int getColor(int alpha, int r, int g, int b) {
        return alpha << 24 | r << 16 | g << 8 | b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = measureHeight(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Width is half the arc circle's diameter: height 290 gives diameter 290 / 0.725 = 400 and
        // width 200.
        setMeasuredDimension(Math.round((height / 0.725f) / 2), height);
    }

    private int measureHeight(int defaultHeight, int heightMeasureSpec) {
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int mHeight;
        // EXACTLY and AT_MOST both take the given size; UNSPECIFIED takes the larger of it and the
        // suggested minimum.
        switch (specModeHeight) {
            case MeasureSpec.EXACTLY://具体的值和match_parent
            case MeasureSpec.AT_MOST://wrap_content
                mHeight = specSizeHeight;
                break;
            case MeasureSpec.UNSPECIFIED://未指定
                mHeight = Math.max(defaultHeight, specSizeHeight);
                break;
            default:
                mHeight = defaultHeight;
                break;
        }
        return mHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mArcRect = new RectF();
        // The circle is a square of side h / 0.725, raised by an eighth of the height. For h = 290
        // that gives top -36.25 and side 400, wider than the view, so only part of the ring falls
        // inside it. mArcRect is first set here, and onDraw and getPoint rely on it.
        mArcRect.top = -h * 0.125f;
        mArcRect.left = getPaddingLeft();
        mArcRect.bottom = mArcRect.top + h / 0.725f;
        mArcRect.right = mArcRect.left + h / 0.725f;
        // This keeps the whole stroke inside the square; the integer division gives 5 for a width
        // of 10.
        mArcRect.inset(mArcWidth / 2, mArcWidth / 2);//按半个描边宽度内缩

    }

    /**
     * Angles are degrees clockwise from three o'clock, as drawArc and getPoint use them, so the
     * track runs from 140 over 100 degrees. The progress range spans realAngle + pointAngle +
     * addCount = 75.6 degrees, and the checkpoint dot sits at 140 + 13.2 + 5 = 158.2.
     */
    private float startAngle = 5 + 135;
    private float sweepAngle = 5 + 95;
    private float pointAngle = 13.2f;
    private float realAngle = 57.4f;
    private int addCount = 5;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mArcRect, startAngle, sweepAngle, false, mArcPaint);
        float angle = calculateProgress();
        canvas.drawArc(mArcRect, startAngle, angle, false, progressPaint);
        if (mProgressMax != pointProgress) {
            // 140 + 70.6 + 5 = 215.6 is where a full progress sweep ends; this end dot is skipped
            // when the checkpoint equals the maximum.
            float[] point = getPoint(startAngle + 70.6 + addCount);
            canvas.drawPoint(point[0], point[1], pointPaint);
        }
        if (pointProgress > 0) {
            float[] point1 = getPoint(startAngle + pointAngle + addCount);
            canvas.drawPoint(point1[0], point1[1], progressPointPaint);
        }

    }


    /**
     * Returns the sweep in degrees. With no checkpoint, the whole range maps linearly onto 70.6
     * degrees plus a 5-degree base. Otherwise progress up to the checkpoint maps onto 18.2 degrees
     * and the remainder onto 57.4 more. With checkpoint 20 and maximum 100, progress 10 gives 9.1
     * and progress 60 gives 40 / 80 * 57.4 + 18.2 = 46.9. Progress above the maximum is held at
     * 75.6.
     */
    public float calculateProgress() {
        float angle;
        if (pointProgress == 0) {
            angle = (1f * mProgress / mProgressMax) * (realAngle + pointAngle) + addCount;
        } else if (mProgress > pointProgress) {
            int color = ContextCompat.getColor(getContext(), com.hello.rover.R.color.color_ffffff);
            progressPointPaint.setColor(color);//动画运行到点位后改变颜色
            // A checkpoint equal to the maximum would make the divisor below zero, so that case
            // takes the full sweep.
            if (mProgressMax == pointProgress || mProgress > mProgressMax) {
                angle = realAngle + pointAngle + addCount;
            } else {
                angle = (1f * (mProgress - pointProgress) / (mProgressMax - pointProgress)) * realAngle + pointAngle + addCount;
            }
        } else {
            // At or below the checkpoint the dot keeps the track colour, so it changes only once
            // progress passes it.
            progressPointPaint.setColor(mArcBgColor);
            angle = (1f * mProgress / pointProgress) * (pointAngle + addCount);
        }
        return angle;

    }

    /**
     * This does not invalidate, so the new maximum shows at the next redraw.
     */
    public void setMaxProgress(int progress) {
        this.mProgressMax = progress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        postInvalidate();
    }

    public void setPointProgress(float pointProgress) {
        this.pointProgress = pointProgress;
        postInvalidate();
    }

    public void setArcBgColor(int arcBgColor) {
        this.mArcBgColor = arcBgColor;
        mArcPaint.setColor(arcBgColor);
        pointPaint.setColor(arcBgColor);
        // The shadow is half-transparent, with 10 added to blue, capped at 255.
        int color = getColor(127, Color.red(arcBgColor), Color.green(arcBgColor), Math.min(Color.blue(arcBgColor) + 10, 255));
        mArcPaint.setShadowLayer(10, 10, 10, color);
        postInvalidate();
    }

    /**
     * Multiplies by screen density and adds 0.5; for example 10 dp at density 2 gives 20.5.
     */
    private float dp2px(float value) {
        final float scale = getResources().getDisplayMetrics().density;
        return value * scale + 0.5f;
    }

    /**
     * Returns the point at the given angle, in degrees, on the circle through the middle of the
     * stroke, with half the rectangle's width as radius. y grows downward, so angles turn
     * clockwise as in drawArc; 180 gives the leftmost point.
     */
    private float[] getPoint(double angle) {
        float centerX = mArcRect.centerX();
        float centerY = mArcRect.centerY();
        float radius = (mArcRect.right - mArcRect.left) / 2;
        double radian = Math.toRadians(angle);
        float[] point = new float[2];
        point[0] = (float) (centerX + radius * Math.cos(radian));
        point[1] = (float) (centerY + radius * Math.sin(radian));
        return point;
    }

}
