/*
 * Lays out a row of text tabs and draws a coloured underline under the selected one. create adds
 * one TextView per title, and select restyles the old and new tab and invalidates, so dispatchDraw
 * paints the line under the selected child after the children are drawn. Tapping a tab selects it
 * and then tells the OnSelectListener the tab and its index. Styling attributes are read in init,
 * which the two-argument constructor calls; init also posts an initial select so it runs after
 * tabs have had a chance to be added.
 */
package com.cytavel.userbundle.business.ridecard.buy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.util.DensityUtils;

import java.util.List;

public class PageTitleIndicator extends LinearLayout {

    private Paint paint;

    /**
     * Requested tab index. It may be larger than the child count, in which case select stores it
     * without restyling anything.
     */
    private int select;

    private float textSize;
    private int textColor;
    private float selTextSize;
    private int selTextColor;
    private int strokeWidth;
    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public PageTitleIndicator(Context context) {
        super(context);
    }

    public PageTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public PageTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        View view = getSelectView();

        // The line spans the middle third of the tab: a tab with left 100 and width 90 gives diff
        // 30 and a line from 130 to 160. It is raised by half the stroke (9px gives 4), so the
        // round-capped stroke stays inside the tab's bottom edge.
        int diff = view.getMeasuredWidth() / 3;
        int startX = view.getLeft() + diff;
        int startY = view.getBottom() - strokeWidth / 2;
        int endX = view.getRight() - diff;
        int endY = view.getBottom() - strokeWidth / 2;

        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    /**
     * Index of the tab currently styled as selected, or -1 before any, so select restyles only the
     * old and new tab.
     */
    private int preSelect;
    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageTitleIndicator);

        preSelect = -1;

        // Attributes are read by their index in the PageTitleIndicator styleable array, so the
        // order of the declared attributes decides which value lands in which field.
        select = typedArray.getInt(2, 0);
        // Both text sizes default to 16sp in pixels.
        float defaultTextSize = DensityUtils.spToPx(getContext(), 16);
        textSize = typedArray.getDimension(6, defaultTextSize);
        textColor = typedArray.getColor(5, Color.parseColor("#999999"));

        selTextSize = typedArray.getDimension(1, defaultTextSize);
        selTextColor = typedArray.getColor(0, Color.parseColor("#333333"));

        // Default stroke is 3dp in pixels, for example 9px at density 3.
        strokeWidth = typedArray.getDimensionPixelOffset(4, (int) (getResources().getDisplayMetrics().density * 3));
        int selTextLineColor = typedArray.getColor(3, Color.parseColor("#0B82F1"));

        // Every value is copied out before recycling; the TypedArray must not be used after this.
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(selTextLineColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The post defers the first selection to a later main-thread turn, so tabs added by create
        // in the meantime exist when it is styled.
        post(new Runnable() {
            @Override
            public void run() {
                select(select);
            }
        });
    }

    /**
     * Tabs are appended to existing children; calling this twice repeats titles, and each tab's
     * index is its child position.
     */
    public void create(List<String> tags) {

        for (String tag : tags) {
            addView(createTextView(tag));
        }
    }

    private TextView createTextView(String title) {

        TextView textView = new TextView(getContext());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 10dp on each side, for example 30px at density 3. Bottom gravity lines up tabs of
        // different text sizes along their lower edge, and the bottom padding is where
        // dispatchDraw places the underline.
        layoutParams.leftMargin = getDpPixelSize(10);
        layoutParams.rightMargin = getDpPixelSize(10);
        layoutParams.gravity = Gravity.BOTTOM;
        textView.setLayoutParams(layoutParams);

        textView.setPadding(0,0,0, getDpPixelSize(10));

        // textSize comes from getDimension, which gives pixels, but setTextSize treats the value
        // as sp by default, so the pixel unit is passed explicitly.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);

        textView.setText(title);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about the tap only after select has restyled the tab and
                // asked for a redraw.
                select(indexOfChild(v));

                if (onSelectListener != null) {
                    onSelectListener.onSelect((TextView) v, indexOfChild(v));
                }
            }
        });

        return textView;
    }

    private View getSelectView() {
        return getChildAt(select);
    }

    public void select(int select) {
        // Stored before the range check, so a posted or later call and dispatchDraw use the
        // requested index even when the tab does not exist yet.
        this.select = select;

        if (select > getChildCount() - 1)
            return;

        // Reselecting the current tab changes nothing and skips the redraw.
        if (select == preSelect)
            return;

        if (preSelect != -1) {
            TextView textView = (TextView) getChildAt(preSelect);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
        }

        TextView textView = (TextView) getChildAt(select);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selTextSize);
        textView.setTextColor(selTextColor);

        // Redraw makes dispatchDraw move the underline to the new tab.
        invalidate();

        preSelect = select;
    }

    /**
     * The cast truncates: 10dp at density 2.625 gives 26px.
     */
    private int getDpPixelSize(int dpValue) {

        float density = getResources().getDisplayMetrics().density;

        return (int) (dpValue * density);
    }

    public interface OnSelectListener {

        void onSelect(TextView textView, int position);
    }
}
