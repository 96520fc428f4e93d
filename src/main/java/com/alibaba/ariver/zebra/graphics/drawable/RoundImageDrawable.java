/*
 * Draws a bitmap inside a rounded rectangle, with an optional solid background and border, as an
 * Android Drawable. The setters only store values and return the drawable so calls can be chained;
 * draw reads those values on every call. draw stretches the bitmap to the bounds through the
 * BitmapShader's local matrix. It fills several rounded rectangles with one shared Paint, changing
 * its color, style and shader between passes. Alpha and the color filter set on the drawable are
 * applied to that same Paint.
 */
package com.alibaba.ariver.zebra.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundImageDrawable extends Drawable {

    public static final int COLOR_TRANSPARENT = Color.TRANSPARENT;
    public static final int COLOR_DEFAULT = Color.WHITE;

    private Bitmap mBitmap;
    private Paint mPaint;
    private RectF mRoundRect;
    private BitmapShader mBitmapShader;
    private Matrix mBitmapMatrix;
    private int mBackgroundColor = COLOR_TRANSPARENT;
    private int mBorderRadius;
    private int mBorderWidth;
    private int mBorderColor = COLOR_DEFAULT;

    /**
     * draw calls this bitmap's getWidth and getHeight on every call to compute the scale, so the
     * bitmap is kept as given and not resized here.
     */
    public RoundImageDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRoundRect = new RectF();
    }

    public RoundImageDrawable setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    /**
     * set border radius, unit: px
     */
    public RoundImageDrawable setBorderRadius(int radius) {
        mBorderRadius = radius;
        return this;
    }

    /**
     * set border width, unit: px
     */
    public RoundImageDrawable setBorderWidth(int width) {
        mBorderWidth = width;
        return this;
    }


    public RoundImageDrawable setBorderColor(int color) {
        mBorderColor = color;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {

        Rect bounds = getBounds();

        float dw = bounds.width();
        float dh = bounds.height();

        float cornerRadius = 0;

        // Empty bounds skip all drawing, so the scale below is never computed for a zero-size
        // area.
        if (dw == 0 || dh == 0) {
            return;
        }

        // Each axis is scaled on its own so the bitmap exactly fills the bounds: a 50x50 bitmap in
        // 200x100 bounds gets scale 4 by 2, so the aspect ratio is not kept.
        mBitmapMatrix.setScale(dw / mBitmap.getWidth(), dh / mBitmap.getHeight());
        mBitmapShader.setLocalMatrix(mBitmapMatrix);
        // the shader from a previous draw must not tint the border and background
        mPaint.setShader(null);

        mRoundRect.set(bounds);
        cornerRadius = mBorderRadius;

        if (mBorderWidth > 0) {
            mPaint.setColor(mBorderColor);
            // With a background, the border is a filled rounded rect over the whole bounds, and
            // the inner passes later cover all of it except a ring mBorderWidth wide.
            if (mBackgroundColor != COLOR_TRANSPARENT) {
                canvas.drawRoundRect(mRoundRect, cornerRadius, cornerRadius, mPaint);
            } else {
                // Without a background the inside must stay see-through, so the border is stroked,
                // and a stroke is centred on its path. Width 4 and radius 10 give a path inset by
                // 2 with radius 8, which paints 0 to 4 px.
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mBorderWidth);
                float half = mBorderWidth * 0.5f;
                cornerRadius = (mBorderRadius - half);
                if (!(cornerRadius > 0f)) {
                    cornerRadius = 0f;
                }
                mRoundRect.set(half, half, dw - half, dh - half);
                canvas.drawRoundRect(mRoundRect, cornerRadius, cornerRadius, mPaint);

                // Restores fill so the inner passes fill their area instead of outlining it.
                mPaint.setStyle(Paint.Style.FILL);
            }

            // Width 4 and radius 10 give an inner radius of 6; a width of 12 clamps it to 0, which
            // gives square inner corners.
            cornerRadius = mBorderRadius - mBorderWidth;
            if (!(cornerRadius > 0f)) {
                cornerRadius = 0f;
            }
            mRoundRect.set(mBorderWidth, mBorderWidth,
                    dw - mBorderWidth, dh - mBorderWidth);

            if (mBackgroundColor != COLOR_TRANSPARENT) {
                mPaint.setColor(mBackgroundColor);
                canvas.drawRoundRect(mRoundRect, cornerRadius, cornerRadius, mPaint);
            }

            // The shader takes the place of the paint color for the image pass.
            mPaint.setShader(mBitmapShader);
            canvas.drawRoundRect(mRoundRect, cornerRadius, cornerRadius, mPaint);

        } else {

            // With no border, the background and the bitmap use the full bounds and the configured
            // radius.
            if (mBackgroundColor != COLOR_TRANSPARENT) {
                mPaint.setColor(mBackgroundColor);
                canvas.drawRoundRect(mRoundRect, cornerRadius, cornerRadius, mPaint);
            }

            mPaint.setShader(mBitmapShader);
            canvas.drawRoundRect(mRoundRect, cornerRadius, cornerRadius, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave pixels uncovered, so the result is never reported as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
