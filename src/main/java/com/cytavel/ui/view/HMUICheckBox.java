/*
 * Draws a fixed-size check box as a view group of three stacked children: a rounded background
 * square, a check-mark image and a translucent white shade. The state value picks what shows: 0 is
 * unchecked with a grey outline, 1 is checked with the fill color and the mark, and 2 is a grey
 * box under the shade. Every change rebuilds the children: fields are updated, all child views are
 * removed, and initCheckBox restyles and re-adds them. A click flips between states 0 and 1 and
 * reports the new state to an optional listener.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hello.rover.R;

public class HMUICheckBox extends ViewGroup implements View.OnClickListener{
    private final int DEF_VALUE = -1;
    private int size;
    private int radius;
    /**
     * 0 selects a 16dp box and any other value 20dp; the same value picks the small or large
     * check-mark drawable.
     */
    private int checkBoxSize = 0;
    /**
     * 0 gives a 20dp corner radius, larger than half of either box size, and any other value gives
     * a 4dp rounded square.
     */
    private int checkBoxShape = 0;
    /**
     * 0 is unchecked, 1 checked, 2 shaded; values outside 0 to 2 leave the visibilities and click
     * handling as they were.
     */
    private int checkBoxState = 0;
    private int checkdedBackgroundColor = getResources().getColor(R.color.hmui_config_color_0088FF);
    /**
     * Set only for states 0 and 1; onClick reads it to decide which way to toggle.
     */
    private boolean checkStatus;
    private OnCheckedChangedListener onCheckedChangedListener;
    /**
     * Pixel sizes are computed once at construction from the display density.
     */
    private final int DP_1 = dp2px(getContext(), 1);
    private final int DP_4 = dp2px(getContext(), 4);
    private final int DP_16 = dp2px(getContext(), 16);
    private final int DP_20 = dp2px(getContext(), 20);


    /**
     * The three children are created once and reused; each rebuild only restyles and re-adds them.
     */
    private final View shade = new View(getContext());
    private final View bottom = new View(getContext());
    private final ImageView image = new ImageView(getContext());


    public HMUICheckBox(Context context) {
        this(context, null);
    }

    public HMUICheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox);
            // A missing attribute yields -1, which keeps the resource default.
            checkdedBackgroundColor = ta.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_checkdedBackgroundColor,DEF_VALUE) == DEF_VALUE ? checkdedBackgroundColor : ta.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_checkdedBackgroundColor, DEF_VALUE);
            checkBoxSize = ta.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_checkBoxSize, checkBoxSize);
            checkBoxShape = ta.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_checkBoxShape, checkBoxShape);
            checkBoxState = ta.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox_checkBoxState, checkBoxState);
            ta.recycle();
        }
        initCheckBox();
    }

    private void initCheckBox() {
        if (checkBoxSize == 0) {
            size = DP_16;
        } else {
            size = DP_20;
        }

        if (checkBoxShape == 0) {
            radius = DP_20;
        } else {
            radius = DP_4;
        }

        // Each helper gives its child size×size LayoutParams, so size and radius must be computed
        // first.
        initBottom();
        initImage();
        initShade();

        switch (checkBoxState) {
            case 0:
                shade.setVisibility(GONE);
                image.setVisibility(GONE);
                checkStatus = false;
                // State 2 registers no click listener, so a box inflated in state 2 does not
                // respond to clicks and its checkStatus stays false.
                setOnClickListener(this);
                break;
            case 1:
                shade.setVisibility(GONE);
                image.setVisibility(VISIBLE);
                checkStatus = true;
                setOnClickListener(this);
                break;
            case 2:
                image.setVisibility(GONE);
                shade.setVisibility(VISIBLE);
                break;
        }

        // The order sets drawing order: the shade is added last, so it covers the background and
        // the mark. Callers must remove these views before a rebuild, because adding a child that
        // already has a parent throws IllegalStateException.
        addView(bottom);
        addView(image);
        addView(shade);
    }

    private void initShade() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.hmui_config_color_70_white));
        drawable.setCornerRadius(radius);
        shade.setBackgroundDrawable(drawable);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, size);
        shade.setLayoutParams(lp);
    }

    private void initBottom() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);

        // Checked (1) gets a solid fill in checkdedBackgroundColor with no outline; 0 and 2 share
        // the grey outline but use different fills.
        if (checkBoxState == 0) {
            drawable.setStroke(DP_1, getResources().getColor(R.color.hmui_config_color_BCC4CC));
            drawable.setColor(getResources().getColor(R.color.hmui_config_color_white));
        }else if (checkBoxState == 2) {
            drawable.setStroke(DP_1, getResources().getColor(R.color.hmui_config_color_BCC4CC));
            drawable.setColor(getResources().getColor(R.color.hmui_config_color_F0F3F5));
        }else {
            drawable.setColor(checkdedBackgroundColor);
        }

        bottom.setBackgroundDrawable(drawable);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, size);
        bottom.setLayoutParams(lp);
    }

    private void initImage() {
        Resources resource = getContext().getResources();
        Drawable drawable;
        if (checkBoxSize == 0) {
            drawable = resource.getDrawable(R.drawable.hmui_check_min);
        } else {
            drawable = resource.getDrawable(R.drawable.hmui_check_max);
        }
        image.setBackgroundDrawable(drawable);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, size);
        image.setLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All children overlap at the top-left, each size pixels square, whatever bounds the group
        // is given.
        bottom.layout(0, 0, size, size);
        image.layout(0, 0, size, size);
        shade.layout(0,0,size,size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored and the view always takes exactly size×size; for example, 16dp
        // at density 2 gives 32×32 px.
        setMeasuredDimension(size, size);
    }

    @Override
    public void onClick(View v) {
        // checkStatus holds the state before the click; the rebuild in each branch sets it to the
        // new state before the listener receives 1 for checked or 0 for unchecked.
        if (!checkStatus) {
            checkBoxState = 1;
            removeAllViews();
            initCheckBox();
        } else {
            checkBoxState = 0;
            removeAllViews();
            initCheckBox();
        }

        if(onCheckedChangedListener != null){
            onCheckedChangedListener.onCheckedChanged(checkBoxState);
        }

    }

    /**
     * Takes a color resource id; the new color shows only while the state is 1.
     */
    public void setCheckdedBackgroundColor(int checkColor){
        checkdedBackgroundColor = getResources().getColor(checkColor);
        removeAllViews();
        initCheckBox();
    }

    public void setCheckBoxShape(int shape){
        checkBoxShape = shape;
        removeAllViews();
        initCheckBox();
    }

    /**
     * The parameter sets checkBoxSize, not the pixel field size, which initCheckBox recomputes: 0
     * gives 16dp and anything else 20dp.
     */
    public void setCheckBoxSize(int size){
        checkBoxSize = size;
        removeAllViews();
        initCheckBox();
    }

    public static int dp2px(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener){
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    public interface OnCheckedChangedListener{
        /**
         * checkState is 0 or 1, as set by onClick.
         */
        void onCheckedChanged(int checkState);
    }
}
