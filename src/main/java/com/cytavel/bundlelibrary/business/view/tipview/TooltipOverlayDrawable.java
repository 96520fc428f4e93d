package com.cytavel.bundlelibrary.business.view.tipview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The spot a tooltip points at: a filled circle in the middle of the bounds, in the colour the
 * given style sets (android:color), else a light translucent black.
 */
public class TooltipOverlayDrawable extends Drawable {

    private static final int DEFAULT_COLOR = 0x33000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TooltipOverlayDrawable(Context context, int defStyleResId) {
        TypedArray array = context.getTheme().obtainStyledAttributes(defStyleResId, new int[]{android.R.attr.color});
        paint.setColor(array.getColor(0, DEFAULT_COLOR));
        array.recycle();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
