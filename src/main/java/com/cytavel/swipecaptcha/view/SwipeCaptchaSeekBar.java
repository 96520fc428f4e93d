/*
 * Draws a swipe bar that skips the platform SeekBar's own thumb and progress drawing and instead
 * tracks the thumb as a pixel position, thumbScrollX, converting between that and a progress
 * value. Touch moves shift thumbScrollX, calculateProgress maps it to currentProgress, and
 * getProgress returns that value rather than the superclass progress. onDraw paints the background
 * layer, a progress layer clipped to the thumb's right edge, a hint text while progress is 0, and
 * finally the thumb. Each draw also reports the progress to the listener. setProgress moves the
 * thumb only on the next global layout, once the measured width is known.
 */
package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.cytavel.hellobikeatlas.R;

/**
 * Des:仿照seekbar实现的滑块验证码
 * 自定义progress的缘故导致无法直接调用seekbar的progress，这里重写SeekBar将源SeekBar组件进行模拟，
 * 实现setProgress( ) 修改滑块位置;
 */

public class SwipeCaptchaSeekBar extends AppCompatSeekBar{

    /**
     * 可滑动drawable
     */
    private Drawable progressDrawable;
    /**
     * 背景drawable
     */
    private Drawable bacProgressDrawable;
    /**
     * 滑块drawable
     */
    private Drawable thumbDrawable;

    /**
     * 控件的宽高
     */
    private int mWidth, mHeight;
    /**
     * 滑块距离左边位置
     */
    private int thumbScrollX = 0;
    /**
     * 滑块宽度
     */
    private int thumbWidth;

    /**
     * 滑块文字
     */
    private String swipeText;
    /**
     * 滑块文字距离 控件左边的间隔距离
     */
    private int textLeftMargin;
    /**
     * 滑块文字颜色
     */
    private int textColor;
    /**
     * 滑块文字大小
     */
    private int textSize;
    /**
     * 画笔
     */
    private Paint textPaint;

    /**
     * 背景 path
     */
    private Path path;
    /**
     * 滑动部分path
     */
    private RectF progressRectF = new RectF();
    /**
     * Rebuilt on every drawProgress call from progressRectF and used as the clip for the progress
     * layer.
     */
    private Path progressPath;
    /**
     * 滑块越界偏移量，等于144470时表示不允许越界，滑块限制在控件范围内
     */
    private int thumbOffset = 144470;
    /**
     * 最小偏移值 Y方向
     */
    private float minOffsetY = 10;
    /**
     * 水平偏移值
     */
    private float scrollOffset = 0.90f;
    /**
     * 最大进度
     */
    private int maxProgress = 100;

    /**
     * 当前进度
     */
    private int currentProgress = 0;
    /**
     *  最后进度
     */
    private int lastProgress = 0;

    /**
     * Self-reference set in init, passed to listener callbacks and used inside the layout
     * listener, where this would mean the anonymous listener.
     */
    private SwipeCaptchaSeekBar seekBar;

    /**
     * Every constructor ends in init, so the paint and both paths exist before any measure or
     * draw.
     */
    public SwipeCaptchaSeekBar(Context context) {
        super(context);
        init(null);
    }

    public SwipeCaptchaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SwipeCaptchaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    /**
     * Reads custom attributes by index from R.styleable.SwipeCaptchaSeekBar; a thumbWidth of 0
     * here means onMeasure later falls back to the thumb drawable's minimum width.
     */
    public void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SwipeCaptchaSeekBar);
        if (typedArray != null) {
            thumbWidth = typedArray.getDimensionPixelSize(5, 0);
            swipeText = typedArray.getString(6);
            textLeftMargin = (int) typedArray.getDimension(3, 0);
            textColor = typedArray.getColor(7, Color.parseColor("#D6D6D6"));
            textSize = typedArray.getDimensionPixelSize(8, 0);
            typedArray.recycle();
        }
        this.seekBar = this;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        progressPath = new Path();

    }

    /**
     * 设置文字左边间隔
     */
    public void setTextLeftMargin(int textLeftMargin) {
        this.textLeftMargin = textLeftMargin;
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 设置文字
     * @param text
     */
    public void setSwipeText(String text){
        this.swipeText = text;
    }

    /**
     * 设置滑块文字区域大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Raising each side to at least its minimum lets a setMinimumHeight call, as
        // SwipeCaptchaView makes with seekBarHeight, decide the height even under WRAP_CONTENT.
        mWidth = getMeasuredWidth() < getMinimumWidth() ? getMinimumWidth() : getMeasuredWidth();
        mHeight = getMeasuredHeight() < getMinimumHeight() ? getMinimumHeight() : getMeasuredHeight();
        // Needs setThumb to have been called before the first measure, since the fallback reads
        // thumbDrawable.
        thumbWidth = thumbWidth == 0 ? thumbDrawable.getMinimumWidth() : thumbWidth;
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Order matters because each layer paints over the previous one, leaving the thumb on top
        // of the text and the progress fill.
        drawBackground(canvas);
        drawProgress(canvas);
        drawText(canvas);
        drawThumb(canvas);
    }


    private void drawThumb(Canvas canvas){
        // The thumb spans the full height from thumbScrollX to thumbScrollX + thumbWidth; the
        // listener call on each frame is what lets SwipeCaptchaView move its puzzle piece in step.
        thumbDrawable.setBounds(thumbScrollX, 0, thumbScrollX + thumbWidth, mHeight);
        mOnSeekBarChangeListener.onProgressChanged(seekBar,getProgress(),true);
        thumbDrawable.draw(canvas);
    }

    private void drawText(Canvas canvas){
        // The hint shows only at progress 0, and drawing it also snaps thumbScrollX back to 0;
        // e.g. with max 100 and a 500px track, a drag to 4px gives 400/500 = 0, so the thumb is
        // drawn at the left edge.
        if (getProgress() != 0) {
            return;
        }
        thumbScrollX = 0;
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline offset from the vertical centre is half the text box height minus its descent;
        // with top -20 and bottom 5, (5 + 20) / 2 - 5 = 7.5, so the glyph box ends up centred on
        // mHeight / 2.
        float v = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseLine = mHeight / 2.0f + v;
        if (swipeText != null) {
            canvas.drawText(swipeText, textLeftMargin, baseLine, textPaint);
        }
    }


    private void drawProgress(Canvas canvas){
        if (progressDrawable == null) {
            return;
        }
        canvas.save();
        progressPath.reset();
        // At progress 0 the clip rectangle is empty, so no fill shows; otherwise the fill runs
        // from the left edge through the thumb's right edge.
        if (getProgress() == 0) {
            progressRectF.set(0, 0, 0, 0);
        }else {
            progressRectF.set(0, 0, thumbScrollX + thumbWidth, mHeight);
        }
        progressPath.addRect(progressRectF, Path.Direction.CW);
        canvas.clipPath(progressPath);
        // The bounds match the clip width, so the progress drawable is stretched to the current
        // fill width instead of being revealed from a full-width image.
        progressDrawable.setBounds(0, 0, thumbScrollX + thumbWidth, mHeight);
        progressDrawable.draw(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas){
        if (bacProgressDrawable != null) {
            canvas.save();
            path.addRect(new RectF(0, 0, mWidth, mHeight), Path.Direction.CW);
            canvas.clipPath(path);
            bacProgressDrawable.setBounds(0, 0, mWidth, mHeight);
            bacProgressDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public synchronized void setProgress(final int myProgress) {
        super.setProgress(myProgress);
        // A max of 0 is treated as 100. currentProgress is stored before the range check, so
        // getProgress reports the requested value even when it exceeds the max and no thumb move
        // is scheduled.
        maxProgress = getMax()==0?100:getMax();
        currentProgress = myProgress;
        if (maxProgress == 0 || myProgress > maxProgress) {
            return;
        }
         // Placement waits for a global layout so that mWidth is measured, and the listener
         // removes itself so it runs once per call; e.g. width 600, thumb 100 and progress 50 of
         // 100 give (600 - 100) * 50 / 100 = 250.
         getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
             @Override
             public void onGlobalLayout() {
                 seekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                 thumbScrollX = (mWidth - thumbWidth) * myProgress / maxProgress;
                 invalidateDrawable(thumbDrawable);
                 // Recomputes currentProgress from the pixel position, and two integer divisions
                 // can land one below myProgress; e.g. a 300px track, progress 1 of 7: 300 / 7 =
                 // 42, then 7 * 42 / 300 = 0.
                 calculateProgress(thumbScrollX);
             }
         });

    }

    @Override
    public void setThumbOffset(int thumbOffset) {
        // do nothing
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // Keeps maxProgress in step with the superclass; SwipeCaptchaView calls this at touch
        // start with the puzzle's maximum swipe value.
        maxProgress = max;
    }

    @Override
    public synchronized int  getProgress() {
        // Reports the locally tracked value, so callers see the drag position in progress units
        // rather than the superclass progress.
        return currentProgress;
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Only stored for drawThumb's manual drawing; the superclass never receives the drawable.
        this.thumbDrawable = thumb;
    }

    /**
     * 从LayerDrawable中取出背景和进度drawable
     */
    @Override
    public void setProgressDrawable(Drawable d) {
        // From a layer list the background and progress layers are kept separately, and a level of
        // 10000, the full Drawable level, makes clip-based layers render whole since this class
        // does its own clipping; any other drawable serves as both background and progress.
        if (d instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) d;
            Drawable backgroundDrawable = ld.findDrawableByLayerId(android.R.id.background);
            if (backgroundDrawable != null) {
                this.bacProgressDrawable = backgroundDrawable;
            }
            Drawable secondDrawable = ld.findDrawableByLayerId(android.R.id.secondaryProgress);
            if (secondDrawable != null) {
                secondDrawable.setLevel(10000);
            }
            Drawable progressDrawable = ld.findDrawableByLayerId(android.R.id.progress);
            if (progressDrawable != null) {
                this.progressDrawable = progressDrawable;
                progressDrawable.setLevel(10000);
            }
        } else {
            this.bacProgressDrawable = d;
            this.progressDrawable = d;
        }
    }

    private float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX and downY hold the previous event so MOVE works with per-event deltas,
                // while eventFirstDownX keeps the press point for the tap test on release.
                downX = event.getX();
                downY = event.getY();
                eventFirstDownX = event.getX();
                mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = event.getX() - downX;
                float offsetY = event.getY() - downY;
                downX = event.getX();
                downY = event.getY();
                // Only mostly horizontal moves whose vertical change stays under minOffsetY pixels
                // shift the thumb; dividing by scrollOffset amplifies the motion, so a 9px finger
                // move shifts it 10px.
                if (Math.abs(offsetX) > Math.abs(offsetY) && Math.abs(offsetY) < minOffsetY) {
                    thumbScrollX = (int) (thumbScrollX + offsetX / scrollOffset);
                    // While thumbOffset holds its sentinel, the thumb is clamped to 0 through
                    // mWidth - thumbWidth; otherwise it may pass each end by up to thumbOffset
                    // pixels.
                    if (thumbScrollX <= 0 && thumbOffset == 144470) {
                        thumbScrollX = 0;
                    } else if (thumbScrollX >= mWidth - thumbWidth && thumbOffset == 144470) {
                        thumbScrollX = mWidth - thumbWidth;
                    } else if (thumbOffset != 144470 && thumbScrollX <= -thumbOffset) {
                        thumbScrollX = -thumbOffset;
                    } else if (thumbOffset != 144470 && thumbScrollX >= mWidth - thumbWidth + thumbOffset) {
                        thumbScrollX = mWidth - thumbWidth + thumbOffset;
                    }
                    invalidateDrawable(thumbDrawable);
                    calculateProgress(thumbScrollX);
                }
                break;
            case MotionEvent.ACTION_UP:
                calculateProgress(thumbScrollX);
                // A release at exactly the press x counts as a tap and sends no stop-tracking
                // call, so SwipeCaptchaView reports no offset for it.
                if (eventFirstDownX != event.getX()) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
                break;
        }
        // The event still goes on to AppCompatSeekBar's default handling after the custom
        // tracking.
        return super.onTouchEvent(event);
    }

    float eventFirstDownX;

    /**
     * seekBar变化回调，由自身在绘制和触摸时主动调用
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) { }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // Replaces the default listener, whose methods do nothing; here the callbacks come from
        // this class's own draw and touch code.
        mOnSeekBarChangeListener = l;
    }



    public void calculateProgress(int scrollX) {
            // Maps pixels to progress over the track width mWidth - thumbWidth; with max 100,
            // width 600, thumb 100 and scrollX 250, 100 * 250 / 500 = 50.
            currentProgress = (maxProgress * scrollX) / (mWidth - thumbWidth);
            if (lastProgress != currentProgress) {
                getProgress();
            }
            lastProgress = currentProgress;
    }


}
