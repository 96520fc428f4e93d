/*
 * Draws a fixed quadratic Bézier curve in grey, with its first half drawn over in white and a dot
 * at 80 percent of its length. All geometry is computed once in onSizeChanged from the view size.
 * onDraw only paints the stored path, segment and point, so onSizeChanged must have run first.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * 贝塞尔曲线上的进度绘制
 */
public class BezierProgress extends View {
    private Paint mPaint;
    private Paint progressPaint;
    private Paint pointPaint;
    private Path mPath;
    private Path progressPath;
    private float startXPoint; //起始点 x 坐标
    private float startYPoint;
    private float endXPoint;
    private float endYPoint;
    private float conXPoint;
    private float conYPoint;
    private float[] pointCoords;

    public BezierProgress(Context context) {
        this(context, null);
    }

    public BezierProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(8f);
        mPaint.setShadowLayer(8f, 8, 8, Color.DKGRAY);//描边宽度等于进度宽度，阴影宽度相同
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(8);
        // This copies mPaint, so the dot inherits its shadow layer; the stroke is then widened to
        // 16.
        pointPaint = new Paint(mPaint);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.GRAY);
        pointPaint.setStrokeWidth(16);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division applies to these coordinates: w = 100 gives start x 50, end x 66 and
        // control x -33. The control point lies left of the view, so the curve bows leftward.
        startXPoint = w / 2;
        startYPoint = h; // 第一个点，底端居中
        endXPoint = w / 3 * 2;
        endYPoint = 0; // 第二个点，高端居右
        conXPoint = -w / 3;
        conYPoint = h / 2; //控制点 贝塞尔曲线
        mPath = new Path();
        mPath.reset();
        mPath.moveTo(startXPoint, startYPoint); // moveTo设置起始点
        mPath.quadTo(conXPoint, conYPoint, endXPoint, endYPoint);
        progressPath = new Path();
        PathMeasure pathMeasure = new PathMeasure(mPath, false);  //计算path长度
        float stopD = pathMeasure.getLength();
        // Both fractions are fixed, so the white part always covers half the curve and the dot
        // always sits at 80 percent. With true, getSegment begins the segment with a moveTo, so it
        // is drawn as its own open stroke.
        pathMeasure.getSegment(0, stopD * 0.5f, progressPath, true);//切割相应比例长度path
        pointCoords = new float[]{0, 0};
        pathMeasure.getPosTan(stopD * 0.8f, pointCoords, null);//得到对应点坐标
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in this order so the white segment covers the grey curve and the dot lies on top
        // of both.
        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(progressPath, progressPaint);
        canvas.drawPoint(pointCoords[0], pointCoords[1], pointPaint);

    }
}
