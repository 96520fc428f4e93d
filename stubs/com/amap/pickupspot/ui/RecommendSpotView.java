// Stand-in for the map vendor's pick-up-spot SDK (com.amap.pickupspot), which no registry serves:
// the marker view of a spot, a dot (a filled circle or an icon) beside an outlined title.
package com.amap.pickupspot.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecommendSpotView extends LinearLayout {

    public final CircleImageView circleImageView;
    public final StrokeTextView strokeTextView;

    public RecommendSpotView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        circleImageView = new CircleImageView(context);
        strokeTextView = new StrokeTextView(context);
        addView(circleImageView);
        addView(strokeTextView);
    }

    /** Puts the title on the left of the dot instead of the right. */
    public void showTextLeft(boolean left) {
        removeAllViews();
        if (left) {
            addView(strokeTextView);
            addView(circleImageView);
        } else {
            addView(circleImageView);
            addView(strokeTextView);
        }
    }

    /** Where the dot's centre lies across the view, as a fraction of its width (the marker's anchor). */
    public float getAnchorX() {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = getMeasuredWidth();
        if (width == 0) {
            return 0.5f;
        }
        int dotWidth = circleImageView.getMeasuredWidth();
        boolean dotFirst = indexOfChild(circleImageView) == 0;
        float centre = dotFirst ? dotWidth / 2f : width - dotWidth / 2f;
        return centre / width;
    }

    /** The dot sits at mid-height. */
    public float getAnchorY() {
        return 0.5f;
    }

    /** Draws an icon (mode 0) or a filled circle of a radius in pixels (mode 1). */
    public static class CircleImageView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap bitmap;
        private int drawMode;
        private int radius;

        public CircleImageView(Context context) {
            super(context);
        }

        public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; requestLayout(); }
        public void setDrawMode(int mode) { this.drawMode = mode; requestLayout(); }
        public void setCircleFillColor(int color) { paint.setColor(color); invalidate(); }
        public void setCircleRadius(int radius) { this.radius = radius; requestLayout(); }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (drawMode == 0 && bitmap != null) {
                setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
            } else {
                setMeasuredDimension(radius * 2, radius * 2);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (drawMode == 0 && bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                canvas.drawCircle(radius, radius, radius, paint);
            }
        }
    }

    /** A title drawn with an outline of its own colour and width behind the text. */
    public static class StrokeTextView extends TextView {
        private int strokeColor;
        private int strokeWidth;

        public StrokeTextView(Context context) {
            super(context);
        }

        public void setStrokeColor(int color) { this.strokeColor = color; invalidate(); }
        public void setStrokeWidth(int width) { this.strokeWidth = width; invalidate(); }

        @Override
        protected void onDraw(Canvas canvas) {
            if (strokeWidth > 0) {
                int textColor = getCurrentTextColor();
                Paint paint = getPaint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                setTextColor(strokeColor);
                super.onDraw(canvas);
                paint.setStyle(Paint.Style.FILL);
                setTextColor(textColor);
            }
            super.onDraw(canvas);
        }
    }
}
