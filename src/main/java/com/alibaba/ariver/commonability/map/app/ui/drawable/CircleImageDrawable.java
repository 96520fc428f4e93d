/*
 * Draws a bitmap clipped to a circle, optionally inside a solid ring. The constructor wraps the
 * bitmap in a clamped shader and fixes the radius at half the shorter side. The chained setters
 * change the ring width and colour. The draw method switches one shared paint between a plain
 * colour fill for the ring and the shader fill for the image, and the alpha and colour filter set
 * on the drawable go to that same paint.
 */
package com.alibaba.ariver.commonability.map.app.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * a circular bitmap drawable
 */
public class CircleImageDrawable extends Drawable {
    private static final int COLOR_DEFAULT = Color.WHITE;

    private Paint          mPaint;
    private BitmapShader   mmBitmapShader;
    private Bitmap         mBitmap;
    private int            mRadius;
    private int            mStrokeWidth;
    private int            mStrokeColor = COLOR_DEFAULT;

    public CircleImageDrawable(Bitmap bitmap) {
        this.mBitmap = bitmap;
        mmBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Integer halving of the shorter side: a 101 by 80 bitmap gives radius 40, so the circle
        // never passes the shorter edge.
        mRadius = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 2;
    }

    public CircleImageDrawable setStrokeWidth(int width) {
        this.mStrokeWidth = width;
        return this;
    }

    public CircleImageDrawable setStrokeColor(int color) {
        this.mStrokeColor = color;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // The ring is skipped when its width is zero or less, or when it would leave an inner
        // radius of one pixel or less; radius 40 with width 39 draws only the image.
        if (mStrokeWidth <= 0 || (mRadius - mStrokeWidth) <= 1) {
            mPaint.setShader(mmBitmapShader);
            // The centre comes from the bitmap size, not from the drawable bounds, so placement
            // assumes the canvas origin is the drawable's top-left corner.
            canvas.drawCircle(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2, mRadius, mPaint);
        } else {
            // The shader is cleared first, so the outer circle is filled with the plain stroke
            // colour.
            int alpha = mPaint.getAlpha();
            mPaint.setShader(null);
            mPaint.setColor(mStrokeColor);
            // The stroke colour's alpha is scaled by the drawable alpha: a stroke alpha of 128
            // stays 128 at drawable alpha 255 and becomes 64 at drawable alpha 128.
            mPaint.setAlpha(Color.alpha(mStrokeColor) * alpha / 255);
            canvas.drawCircle(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2, mRadius, mPaint);
            // Colour and alpha are restored so the inner circle and later draws use the drawable's
            // own alpha, not the stroke colour's.
            mPaint.setColor(COLOR_DEFAULT);
            mPaint.setAlpha(alpha);
            // The shader is set again for the inner circle, which shows the bitmap.
            mPaint.setShader(mmBitmapShader);
            // The inner disk shrinks by the stroke width, so the ring shows as a band of exactly
            // that width around the image.
            canvas.drawCircle(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2, mRadius - mStrokeWidth, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because everything outside the circle is left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
