/*
 * Draws the text twice: first as an outline with its own stroke-only Paint, then as the normal
 * fill on top through the superclass. The constructors chain to the three-argument one, which
 * reads the attribute values before init builds the Paint from them. Both setters update the field
 * and the Paint, then invalidate to repaint.
 */
package com.eltatra.business.map.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cytavel.hellobikeatlas.R;

public class RoverOutlineTextView extends AppCompatTextView {
    private float strokeWidth ;
    private int strokeColor ;
    private Paint paint;
    public RoverOutlineTextView(Context context) {
        this(context, null);
    }

    public RoverOutlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoverOutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //从属性读取边框粗细(索引1)和边框颜色(索引0)，缺省为4和黑色
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView);
        strokeWidth = a.getDimension(1, 4.0f);
        strokeColor = a.getColor(0, 0xff000000);
        a.recycle();
        init();
    }
    /**
     * This must run after the attributes are read, because the Paint copies strokeWidth and
     * strokeColor when it is built.
     */
    private void init(){
        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The text size is synced on every draw, so the outline follows later setTextSize calls.
        paint.setTextSize(getTextSize());
        // Only the first line's offset is used. For example, compound padding 12 and line left 30
        // (centered text) give x = 42.
        float x = getCompoundPaddingLeft() + (getLayout() != null ? getLayout().getLineLeft(0) : 0);
        canvas.drawText(getText().toString(), x, getBaseline(), paint);//在文字底部画一层stroke笔触
        // The fill is drawn last and covers the inner half of the centered stroke, so only about
        // half of strokeWidth shows outside each glyph.
        super.onDraw(canvas);
    }
    public void setStrokeWidth(float width){
        strokeWidth = width;
        paint.setStrokeWidth(width);
        invalidate();
    }
    public void setStrokeColor(int color){
        strokeColor = color;
        paint.setColor(color);
        invalidate();
    }
}
