/*
 * Draws a download progress bar as two rounded bars anchored at the bottom of the view: a
 * full-width unreached track and a reached bar sized by progress/max. An icon bitmap is drawn at
 * the progress position. Colors, bar height, icon offsets and the icon resource come from styled
 * attributes, with the constants below as defaults. onMeasure stores the width inside the padding,
 * and onDraw uses it for every x position.
 */
package com.cytavel.userbundle.business.versionupdate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.cytavel.hellobikeatlas.R;

/**
 *
 * 带设计效果的下载进度条
 */
public class HelloDownloadProgressBar extends ProgressBar {

    private static final int DEFAULT_HEIGHT_PROGRESS_BAR = 10;

    private static final int DEFAULT_COLOR_REACHED_COLOR = 0xFF0B82F1;

    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFEEEEEE;

    private static final int DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET = 0;
    private static final int DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET = 0;

    private Paint mPaint = new Paint();

    private int mReachedBarColor;

    private int mReachedProgressIconXOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET);

    private int mUnReachedBarColor;

    /**
     * 用于绘制的实际宽度
     */
    private int mRealWidth;

    private int mReachedProgressIconYOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET);

    /**
     * 10 dp is converted to pixels when the field initializers run, e.g. 30 px at density 3.0; the
     * styled attribute, read with getDimension, then replaces it in pixels.
     */
    private int mProgressBarHeightSize = dp2px(DEFAULT_HEIGHT_PROGRESS_BAR);

    private Bitmap mIconBitmap;

    private RectF mUnReachedRect;

    private RectF mReachedRect;

    private int mProgressIconResId;

    public HelloDownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes must be read before initData, which uses the height and icon resource set
        // here.
        obtainStyledAttributes(attrs);
        initData();
    }

    public HelloDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void obtainStyledAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HelloDownloadProgressBar);
        mReachedBarColor = typedArray.getColor(R.styleable.HelloDownloadProgressBar_progressbar_reached_color, DEFAULT_COLOR_REACHED_COLOR);
        mUnReachedBarColor = typedArray.getColor(R.styleable.HelloDownloadProgressBar_progressbar_unreached_color, DEFAULT_COLOR_UNREACHED_COLOR);
        mProgressBarHeightSize = (int) typedArray.getDimension(R.styleable.HelloDownloadProgressBar_progressbar_height, mProgressBarHeightSize);
        mReachedProgressIconXOffset = (int) typedArray.getDimension(R.styleable.HelloDownloadProgressBar_progressbar_icon_x_offset, mReachedProgressIconXOffset);
        mReachedProgressIconYOffset = (int) typedArray.getDimension(R.styleable.HelloDownloadProgressBar_progressbar_icon_y_offset, mReachedProgressIconYOffset);
        mProgressIconResId = typedArray.getResourceId(R.styleable.HelloDownloadProgressBar_progressbar_icon_res, com.hello.rover.R.drawable.user_version_update_progress_icon);
        // recycle hands the TypedArray back, so it must not be read after this.
        typedArray.recycle();
    }

    private void initData() {
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);
        // The rects run from y 0 up to -height because onDraw moves the origin to the bottom edge;
        // their right edges are set on each draw.
        mUnReachedRect = new RectF( 0, 0, 0, -mProgressBarHeightSize);
        mReachedRect = new RectF(0, 0, 0, -mProgressBarHeightSize);
        // Decoded once; measureHeight and onDraw both read this bitmap's size.
        mIconBitmap = BitmapFactory.decodeResource(getResources(), mProgressIconResId);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode; only the height is computed.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // The drawing width excludes padding, e.g. 300 px measured with 16 px on each side leaves
        // 268 px.
        mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int realHeight = size;
        // EXACTLY keeps the given size. Otherwise the height is the larger of bar and icon plus
        // vertical padding, capped by size under AT_MOST, e.g. a 30 px bar, a 48 px icon and 8 px
        // top and bottom give 64 px, and an AT_MOST of 50 gives 50.
        if (mode != MeasureSpec.EXACTLY) {
            float iconDrawableHeight = mIconBitmap.getHeight();
            int sizeHeight;
            float progressHeight = Math.max(mProgressBarHeightSize, Math.abs(iconDrawableHeight));
            sizeHeight = (int) (getPaddingTop() + getPaddingBottom() + progressHeight);
            if (mode == MeasureSpec.AT_MOST) {
                realHeight = Math.min(sizeHeight, size);
            } else {
                realHeight = sizeHeight;
            }
        }
        return realHeight;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and the bottom edge, so negative y values draw
        // upward from the bottom.
        canvas.translate(getPaddingLeft(), getHeight());
        // Float division gives a fraction, e.g. progress 40 of max 100 is 0.4, and with a 268 px
        // width the x is truncated to 107.
        float reachedPercentage = getProgress() * 1.0f / getMax();
        float currentProgressX = (int) (mRealWidth * reachedPercentage);
        mPaint.setColor(mUnReachedBarColor);
        mUnReachedRect.right = mRealWidth;
        canvas.drawRoundRect(mUnReachedRect, 20, 20, mPaint);
        // The reached bar extends past the progress x by the x offset and is clamped to the track,
        // e.g. 107 + 12 = 119; at 100 %, 268 + 12 is clamped to 268.
        float endPointOfReachedRect = currentProgressX + mReachedProgressIconXOffset;
        endPointOfReachedRect = (endPointOfReachedRect >= mRealWidth) ? mRealWidth:endPointOfReachedRect;
        // With zero progress and no positive offset the end is 0, and no reached bar is drawn.
        if (endPointOfReachedRect > 0) {
            mPaint.setColor(mReachedBarColor);
            mReachedRect.right = endPointOfReachedRect;
            canvas.drawRoundRect(mReachedRect, 20, 20, mPaint);
        }
        // The icon's left edge follows the progress x but is held back so the icon stays inside
        // the track, e.g. a 40 px icon at x 250 of 268 starts at 228.
        float drawStartX = (currentProgressX + mIconBitmap.getWidth()) > mRealWidth ? mRealWidth - mIconBitmap.getWidth() : currentProgressX;
        // The icon's top sits one icon height above the bottom, and a positive y offset shifts it
        // down.
        canvas.drawBitmap(mIconBitmap, drawStartX, -mIconBitmap.getHeight() + mReachedProgressIconYOffset, mPaint);
        canvas.restore();
    }

    /**
     * Uses the view's display metrics, e.g. 10 dp at density 2.0 gives 20 px; the result is
     * truncated to int.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
