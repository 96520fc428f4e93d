/*
 * Renders a map marker image: a rounded text bubble with a small diamond tail, stacked above an
 * optional icon bitmap, with both centered horizontally on a shared width. bindData reads the
 * text, colors, font size, corner radius and padding from JSON, converts them to pixels and
 * configures the text paint. measure then sizes the bubble and the whole image from the text
 * bounds. getBitmapImpl draws onto a bitmap of that size, so bindData must run before measure, and
 * measure before drawing.
 */
package com.alibaba.ariver.commonability.map.app.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.fastjson.JSONObject;

public class MarkerLabel extends MarkerStyle {

    private Paint mTextPaint;
    private int mMarkerWidth;
    private int mMarkerHeight;
    private Bitmap mMarkerIcon;

    private int mBubbleWidth;
    private int mBubbleHeight;
    private int mBubbleTailSize;
    private int mBubbleMargin;

    private String mContent;
    private int mTextColor;
    private int mFontSize;
    private int mBorderRadius;
    private int mPadding;
    private int mTopBottomPadding;
    private int mBgColor;

    /**
     * A null icon leaves icon width and height at zero, so only the bubble is sized and drawn.
     */
    MarkerLabel(H5MapContainer mapContainer, Bitmap markerIcon) {
        super(mapContainer);
        mMarkerIcon = markerIcon;
        if (mMarkerIcon != null) {
            mMarkerWidth = mMarkerIcon.getWidth();
            mMarkerHeight = mMarkerIcon.getHeight();
        } else {
            mMarkerWidth = 0;
            mMarkerHeight = 0;
        }

        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(DimensionUtil.dip2px(getContext(), 1.5f));
    }

    @Override
    MarkerStyle bindData(JSONObject data) {
        Context context = getContext();
        // Without a context no dip values can be converted, so the fields keep whatever they held
        // before.
        if (context == null) {
            return this;
        }
        mContent = data.getString("content");
        mTextColor = H5MapUtils.convertRGBAColor(data.getString("color"));
        mFontSize = DimensionUtil.dip2px(context, H5MapUtils.getFloatValue(data, "fontSize", 14F));
        mBorderRadius = DimensionUtil.dip2px(context, H5MapUtils.getFloatValue(data, "borderRadius", 20F));
        mBgColor = H5MapUtils.convertRGBAColor(data.getString("bgColor"), Color.WHITE);
        mPadding = DimensionUtil.dip2px(context, H5MapUtils.getFloatValue(data, "padding", 10F));
        // Vertical padding is half the font size, for example a 28 px font gives 14 px above and
        // below the text.
        mTopBottomPadding = (int)(mFontSize / 2.0f);
        mBubbleTailSize = DimensionUtil.dip2px(context, 4.0f);
        mBubbleMargin = DimensionUtil.dip2px(context, 5f);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mFontSize);

        return this;
    }

    @Override
    boolean measure() {
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(mContent, 0, mContent.length(), bounds);

        // Example: text bounds 100x20, padding 20, vertical padding 14 and tail 8 give a bubble of
        // 140x56; with a 60x80 icon and a 10 px margin the image is 140 wide and 56+80+10 = 146
        // tall.
        mBubbleWidth = bounds.width() + mPadding * 2;
        mBubbleHeight = bounds.height() + mTopBottomPadding * 2 + mBubbleTailSize;

        mMeasuredWidth = Math.max(mBubbleWidth, mMarkerWidth);
        mMeasuredHeight = bounds.height() + mTopBottomPadding * 2 + mBubbleTailSize + mMarkerHeight + mBubbleMargin;
        return true;
    }

    @Override
    void getBitmapImpl(Callback callback) {
        Bitmap bitmap = Bitmap.createBitmap(mMeasuredWidth, mMeasuredHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bubble is painted before the text so the text lands on top of the background fill.
        drawBubble(canvas);
        drawText(canvas);
        drawMarkerIcon(canvas);
        // The bitmap is handed over at once with a fixed second argument of 0.
        callback.call(bitmap, 0);
    }

    private void drawMarkerIcon(Canvas canvas) {
        if (mMarkerIcon == null) {
            return;
        }

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // Centers the icon under a wider bubble, for example (140 - 60) / 2 = 40.
        int dx = (mMarkerWidth >= mBubbleWidth) ? 0 : (mBubbleWidth - mMarkerWidth) / 2;
        int count = canvas.save();
        canvas.translate(dx, mBubbleHeight + mBubbleMargin);
        canvas.drawBitmap(mMarkerIcon, 0, 0, bitmapPaint);
        canvas.restoreToCount(count);
    }

    private void drawText(Canvas canvas) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // baseline that centers the text vertically inside the bubble body
        int y = (int)(((mBubbleHeight - mBubbleTailSize) / 2) - fm.top / 2 - fm.bottom / 2);

        // Matches the offset used in drawBubble, so the text stays inside the bubble when the icon
        // is wider.
        int dx = mBubbleWidth >= mMarkerWidth ? 0 : (mMarkerWidth - mBubbleWidth) / 2;
        canvas.drawText(mContent, dx + mPadding, y, mTextPaint);
    }

    private void drawBubble(Canvas canvas) {
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(mBgColor);
        // Forces full opacity, overriding any alpha carried by the parsed background color.
        bgPaint.setAlpha(255);

        RectF rect = new RectF();
        rect.set(0, 0, mBubbleWidth, mBubbleHeight - mBubbleTailSize);

        int dx = mBubbleWidth >= mMarkerWidth ? 0 : (mMarkerWidth - mBubbleWidth) / 2;
        int count = canvas.save();
        canvas.translate(dx, 0);
        canvas.drawRoundRect(rect, mBorderRadius, mBorderRadius, bgPaint);

        // tail: a square rotated by 45 degrees below the bubble center
        int centerX = mBubbleWidth / 2;
        // Raises the tail center by tail times √2 from the bubble bottom. With a tail of 8 the
        // center sits at 56 - 11 = 45, and the rotated 16 px square's lower tip reaches about 56,
        // so the rest of it overlaps the body.
        int centerY = mBubbleHeight - (int)(mBubbleTailSize * Math.sqrt(2.0));
        rect.set(centerX - mBubbleTailSize, centerY - mBubbleTailSize,
                centerX + mBubbleTailSize, centerY + mBubbleTailSize);
        int count2 = canvas.save();
        canvas.rotate(45, rect.centerX(), rect.centerY());
        // The 2 px corner radius slightly rounds the tip of the rotated square.
        canvas.drawRoundRect(rect, 2f, 2f, bgPaint);
        canvas.restoreToCount(count2);

        canvas.restoreToCount(count);
    }
}
