/*
 * Draws a vertical strip of index letters and turns touches on it into letter picks. onDraw and
 * dispatchTouchEvent split the same height (view height minus 100) into equal rows capped at
 * maxItemHeight, so a touch's y maps to the row drawn there. While a finger is down the strip gets
 * a grey background, and the row under the finger is highlighted and reported to the listener
 * whenever the row changes. Lifting or cancelling the touch clears both.
 */
package com.mpaas.mriver.jsapi.city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mpaas.mriver.jsapi.R;

public class BladeView extends View {

    /**
     * Default labels; setLetters replaces them, and both row height and touch mapping divide by
     * this array's length.
     */
    String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Row under the finger, or -1 when none; onDraw paints it in the highlight color.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean pressed = false;
    /**
     * Cap on one row's height, so a tall view keeps letters packed at the top instead of spreading
     * them over the whole height.
     */
    int maxItemHeight = 0;

    public BladeView(Context context) {
        super(context);
        init();
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BladeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Twice the large font size, e.g. a 14px large dimension allows rows of at most 28px.
        maxItemHeight = (int) (getResources().getDimension(R.dimen.MR_BL_LARGE) * 2);
    }

    public void setLetters(String[] letters) {
        // Takes effect on the next draw or touch; nothing is invalidated here.
        this.letters = letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pressed) { //down手指按下
            canvas.drawColor(Color.parseColor("#D7D7D7"));
        }
        // Drawing leaves 100px unused at the bottom; dispatchTouchEvent divides the same
        // height, so drawn rows and touch rows match.
        int height = getHeight() - 100;
        int width = getWidth();
        // For a 620px view: (620 - 100) / 26 = 20px per row, then capped at maxItemHeight.
        int singleHeight = height / letters.length;
        if (singleHeight > maxItemHeight) {
            singleHeight = maxItemHeight;
        }

        int marginLeft = width / 2;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#8e8e8e"));
            //高度不足时用小号字体
            if (height < 400) {
                paint.setTextSize(getResources().getDimension(R.dimen.MR_BL_SMALL));
            } else {
                paint.setTextSize(getResources().getDimension(R.dimen.MR_BL_LARGE));
            }
            paint.setAntiAlias(true); //抗锯齿
            if (i == selectedIndex) { //如果选中 就变色
                paint.setColor(Color.parseColor("#3399ff"));
            }
            //x = 给定坐标 - 字母长度的中间点
            float x = marginLeft - paint.measureText(letters[i]) / 2;
            float y = singleHeight * i + singleHeight; //第i个字母的基线位置
            canvas.drawText(letters[i], x, y, paint); //X Y不能交换
        }
        // Clears color, size and anti-aliasing; each loop pass above sets them again, so every
        // draw starts from the same state.
        paint.reset(); //重置画笔
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float hoverY = event.getY();
        final int oldSelected = selectedIndex;
        // Same row height as onDraw: with 20px rows, a touch at y = 45 gives 45 / 20 = 2, the
        // third letter.
        final int singleHeight = (getHeight() - 100) / letters.length;
        final int height = (singleHeight > maxItemHeight) ? maxItemHeight : singleHeight;
        final int newSelected = (int) (hoverY / height);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Only a change of row is reported; after an UP selectedIndex is -1, so the first
                // row touched is always reported.
                if (oldSelected != newSelected) {
                    // Touches below the last letter, such as in the bottom 100px band, are ignored
                    // and keep the previous selection.
                    if (newSelected >= 0 && newSelected < letters.length) {
                        onLetterSelected(newSelected);
                        selectedIndex = newSelected;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelected != newSelected) {
                    if (newSelected >= 0 && newSelected < letters.length) {
                        onLetterSelected(newSelected);
                        selectedIndex = newSelected;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                selectedIndex = -1;
                invalidate();
                break;
        }
        // Consumes every event, including unhandled actions, so the strip receives the rest of the
        // gesture.
        return true;
    }

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the letter text, not its index, and does nothing when no listener is set.
     */
    private void onLetterSelected(int position) {
        if (listener != null) {
            listener.onItemClick(letters[position]);
        }
    }
}
