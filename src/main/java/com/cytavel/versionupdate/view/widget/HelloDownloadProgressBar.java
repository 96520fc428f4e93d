/*
 * Draws a download progress bar: a grey full-width track, a coloured filled part up to the current
 * progress, and an icon bitmap riding at the progress point. Styled attributes are read first,
 * then the paint, rectangles and icon are built from them. onMeasure stores the usable width that
 * onDraw needs, and onDraw draws with its origin at the view's bottom-left corner.
 */
package com.cytavel.versionupdate.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.cytavel.hellobikeatlas.R;

/**
 * Description:自定义比例进度条
 */
public class HelloDownloadProgressBar extends ProgressBar {
  private int mProgressIconResId;//图标
  private Paint mPaint = new Paint();
  /**
   * These defaults go through dp2px while fields are initialized, and the styled attributes can
   * later replace them.
   */
  private int mReachedProgressIconXOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET);
  private int mReachedProgressIconYOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET);
  private int mProgressBarHeightSize = dp2px(DEFAULT_HEIGHT_PROGRESS_BAR);
  private int mReachedBarColor = DEFAULT_COLOR_REACHED_COLOR;
  private int mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;
  private static final int DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET = 0;
  private static final int DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET = 0;
  private static final int DEFAULT_HEIGHT_PROGRESS_BAR = 10;
  private RectF mUnReachedRect;
  private RectF mReachedRect;
  private Bitmap mIconBitmap;
  private static final int DEFAULT_COLOR_REACHED_COLOR = 0xFF0B82F1;
  private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFeeeeee;
  private int mRealWidth;


  public HelloDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // This must run before initData, because the rectangles use the bar height and the bitmap uses
    // the icon resource id read here.
    obtainStyledAttributes(attrs);
    initData();
  }

  public HelloDownloadProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void obtainStyledAttributes(AttributeSet attrs) {
    TypedArray typedArray =
      getContext().obtainStyledAttributes(attrs, R.styleable.HelloDownloadProgressBar);
    // Attributes are read by index into the HelloDownloadProgressBar styleable array, so each
    // index must match that array's declared order.
    mReachedBarColor =
      typedArray.getColor(4, DEFAULT_COLOR_REACHED_COLOR);
    mUnReachedBarColor =
      typedArray.getColor(5, DEFAULT_COLOR_UNREACHED_COLOR);
    mProgressBarHeightSize =
      (int) typedArray.getDimension(0, mProgressBarHeightSize);

    mReachedProgressIconXOffset =
      (int) typedArray.getDimension(2, mReachedProgressIconXOffset);
    // the Y offset falls back to the X offset
    mReachedProgressIconYOffset =
      (int) typedArray.getDimension(3, mReachedProgressIconXOffset);
    mProgressIconResId =
      typedArray.getResourceId(1, com.hello.rover.R.drawable.user_version_update_progress_icon);
    typedArray.recycle();
  }

  private void initData() {
    mPaint.setStrokeWidth(0.0f);
    mPaint.setAntiAlias(true);
    // The rectangle spans y from 0 up to -height because onDraw moves the origin to the bottom
    // edge, so the bar sits on the bottom of the view.
    mUnReachedRect = new RectF(0, 0, 0, -mProgressBarHeightSize);


    mReachedRect = new RectF(0, 0, 0, -mProgressBarHeightSize);

    mIconBitmap = BitmapFactory.decodeResource(getResources(), mProgressIconResId);
  }

  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
    // Width minus horizontal padding, which onDraw uses as the full track length.
    mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
  }

  private int measureHeight(int measureSpec) {
    int result = 0;
    int specMode = View.MeasureSpec.getMode(measureSpec);
    int specSize = View.MeasureSpec.getSize(measureSpec);
    if (specMode == View.MeasureSpec.EXACTLY) {
      result = specSize;
    } else {
      // When not EXACTLY, height is the vertical padding plus the larger of the bar and the icon.
      // With no padding, a 30px bar and a 48px icon give 48, capped by specSize under AT_MOST.
      float progressIconHeight = mIconBitmap.getHeight();
      result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(mProgressBarHeightSize, Math.abs(progressIconHeight)));
      if (specMode == View.MeasureSpec.AT_MOST) {
        result = Math.min(result, specSize);
      }
    }

    return result;
  }


  @Override
  protected synchronized void onDraw(Canvas canvas) {
    canvas.save();
    canvas.translate(getPaddingLeft(), getHeight());
    // Progress 30 of max 100 on a 300px track gives a ratio of 0.3 and progressPosX of 90.
    float radio = getProgress() * 1.0f / getMax();
    float progressPosX = (int) (mRealWidth * radio);

    //unreach bar
    mPaint.setColor(mUnReachedBarColor);
    mUnReachedRect.right = mRealWidth;
    canvas.drawRoundRect(mUnReachedRect, 20, 20, mPaint);

    //reach bar
    float endX = progressPosX + mReachedProgressIconXOffset >= mRealWidth ?
      mRealWidth : progressPosX + mReachedProgressIconXOffset;
    // At zero progress with no X offset, endX is 0 and the filled part is skipped.
    if (endX > 0) {
      mPaint.setColor(mReachedBarColor);
      mReachedRect.right = endX;
      canvas.drawRoundRect(mReachedRect, 20, 20, mPaint);
    }

    //draw icon
    float startDrawIconX =
      progressPosX + mIconBitmap.getWidth() > mRealWidth ?
        mRealWidth - mIconBitmap.getWidth() : progressPosX;
    // The icon's bottom edge sits at the bar's bottom, shifted down by the Y offset.
    canvas.drawBitmap(mIconBitmap, startDrawIconX, -mIconBitmap.getHeight() + mReachedProgressIconYOffset, mPaint);
    canvas.restore();
  }


  /**
   * Uses the display density, so 10dp at density 2 becomes 20px.
   */
  protected int dp2px(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }
}
