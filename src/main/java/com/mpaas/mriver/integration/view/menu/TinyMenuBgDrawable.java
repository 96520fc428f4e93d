/*
 * Draws a rectangle cut from a bitmap, scaled into a fixed destination rectangle given at
 * construction, using an anti-aliased Paint. When there is no bitmap, the source rectangle is
 * empty, or an earlier draw threw, it fills the canvas with a flat colour instead.
 */
package com.mpaas.mriver.integration.view.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class TinyMenuBgDrawable extends Drawable {

    private Rect mDestRect;
    private Rect mSrcRect;
    private Paint mPaint;

    private Bitmap mSrc;

    /**
     * Set once a draw throws and never reset, so every later draw takes the flat-colour path.
     */
    private boolean mHasThrowException = false;

    public TinyMenuBgDrawable(Bitmap src, int srcLeft, int srcTop, int srcRight, int srcBottom,
                              int destLeft, int destTop, int destRight, int destBottom) {
        mSrc = src;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        if (this.mSrc != null) {
            mSrcRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
        } else {
            // With no bitmap the source rectangle has zero size, which alone sends draw to the
            // fallback.
            mSrcRect = new Rect(0, 0, 0, 0);
        }
        // The destination is fixed here; draw uses this rectangle and not the bounds later set on
        // the Drawable.
        mDestRect = new Rect(destLeft, destTop, destRight, destBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            if (mSrc != null && !mHasThrowException && mSrcRect != null && mSrcRect.width() > 0 && mSrcRect.height() > 0) {
                canvas.drawBitmap(mSrc, mSrcRect, mDestRect, mPaint);
            } else {
                // no usable bitmap: fill with a plain background color
                canvas.drawColor(0xEEF8F8F8);
            }
        } catch (Throwable e) {
            RVLogger.e("TinyMenuBgDrawable", e);
            // The exception is logged and swallowed rather than passed to the drawing caller.
            mHasThrowException = true;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter apply only to the bitmap path; drawColor does not use the Paint.
        if (mPaint != null) {
            mPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mPaint != null) {
            mPaint.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
