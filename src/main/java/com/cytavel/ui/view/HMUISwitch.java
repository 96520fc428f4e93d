/*
 * An on/off switch drawn from three child views made in code: a 50x30dp rounded track, a 28dp
 * white thumb and a loading indicator, all laid out at fixed pixel positions. Clicks on the track
 * or thumb reach onClick(), which animates the thumb position and track color between closed and
 * open over 200 ms. In LOADING_MODEL, a click on a closed switch instead shows the indicator and
 * holds STATUS_LOADING until switchOpenStatus() is called. switchStatus is the shared state; the
 * open and close helpers set it before the animation runs, so onLayout() and the listener see the
 * new value at once.
 */
package com.cytavel.ui.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hello.rover.R;

/**
 * 开关
 */
public class HMUISwitch extends FrameLayout implements View.OnClickListener {

    public static final int STATUS_CLOSE = 0x000;           // 关闭状态
    public static final int STATUS_OPEN = 0x001;            // 开启状态

    public static final int STATUS_LOADING = 0x002;        // 默认时点击时变loading状态

    public static final int DEFAULT_MODEL = 0x000;         // switch默认模式
    public static final int LOADING_MODEL = 0x001;         // switch带loading模式，在点击时会有菊花加载状态

    private final int DEF_VALUE = -1;
    private final int DP_0 = 0; // 0dp
    /**
     * Field initializers run after the FrameLayout constructor returns, so getContext() is already
     * available for these pixel sizes.
     */
    private final int DP_1 = dp2px(getContext(), 1);

    private final int DP_7 = dp2px(getContext(), 7);
    private final int DP_20 = dp2px(getContext(), 20);
    private final int DP_23 = dp2px(getContext(), 23);  // loading 的右下边界

    private final int DP_28 = dp2px(getContext(), 28);  // button 的宽高
    private final int DP_29 = dp2px(getContext(), 29);  // button 的右下边界
    private final int DP_30 = dp2px(getContext(), 30);  // 背景 高度:30

    private final int DP_50 = dp2px(getContext(), 50);  // 背景 宽度:50

    private int switchStatus = STATUS_CLOSE;     //开关的状态
    /**
     * Any value other than LOADING_MODEL behaves as DEFAULT_MODEL.
     */
    private int model;

    private final int buttonColor = getResources().getColor(R.color.hmui_config_color_white);    // 小圆圈的颜色
    private final int bottomDefaultBackgroundColor = getResources().getColor(R.color.hmui_config_color_E1E6EB); // 背景默认颜色
    /**
     * Track color when open; it is the only color that can change, through the attribute or
     * setSwitchClickBackgroundColor().
     */
    private int bottomClickBackgroundColor = getResources().getColor(R.color.hmui_config_color_0088FF); // 背景点击后的颜色

    private View button;
    private View bottom;
    private HMUICheckBoxLoading loading;
    private OnSwitchCheckedChangedListener onCheckedChangedListener;

    public HMUISwitch(@NonNull Context context) {
        this(context, null);
    }

    public HMUISwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMUISwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        model = DEFAULT_MODEL;
        if (attrs != null) {
            TypedArray typedArray = context.
                    obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUISwitch);
            if (bottomClickBackgroundColor == getResources().getColor(R.color.hmui_config_color_0088FF)) {
                // The attribute is read with getInt and used directly as an ARGB color.
                bottomClickBackgroundColor = typedArray.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUISwitch_hmui_switch_bottomColor, bottomClickBackgroundColor);
            }
            model = typedArray.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUISwitch_hmui_switch_model, DEFAULT_MODEL);
            typedArray.recycle();
        }

        // FrameLayout draws children in the order they are added, so the track is drawn beneath
        // the thumb and the indicator above it.
        initBottom();
        initButton();
        initLoading();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children get fixed pixel boxes regardless of the bounds passed in; the thumb sits in
        // the off or open position according to the status.
        bottom.layout(DP_0, DP_0, DP_50, DP_30);

        if (switchStatus == STATUS_OPEN) {
            // The open thumb spans 21 to 49dp, leaving 1dp at the right of the 50dp track, which
            // mirrors the 1dp at the left when closed.
            button.layout(dp2px(getContext(), 21), DP_1, dp2px(getContext(), 49), DP_29);
        } else {
            button.layout(DP_1, DP_1, DP_29, DP_29);
        }

        // The 16dp indicator box, 7 to 23dp, shares its 15dp center with the closed thumb at 1 to
        // 29dp.
        loading.layout(DP_7, DP_7
                , DP_23, DP_23);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are still measured by super, but the switch always reports 50x30dp whatever the
        // parent's spec.
        setMeasuredDimension(DP_50, DP_30);  // 背景图宽高
    }

    private void initLoading() {
        loading = new HMUICheckBoxLoading(getContext());
        loading.setVisibility(INVISIBLE);
        addView(loading);
    }

    private void initButton() {
        button = new View(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(buttonColor);
        gradientDrawable.setCornerRadius(DP_20); // 20dp
        button.setBackgroundDrawable(gradientDrawable);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DP_28, DP_28);
        button.setLayoutParams(lp);
        // Thumb and track both forward clicks here, so a click on either toggles; the FrameLayout
        // itself has no click listener.
        button.setOnClickListener(this);
        addView(button);
    }

    private void initBottom() {
        // 设置背景颜色
        bottom = new View(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bottomDefaultBackgroundColor);
        gradientDrawable.setCornerRadius(DP_20); // 20dp
        bottom.setBackgroundDrawable(gradientDrawable);

        // 设置样式大小
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DP_50, DP_30);
        bottom.setLayoutParams(lp);
        bottom.setOnClickListener(this);
        addView(bottom);
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 当需要按钮状态改变时，需要调用此方法，以保证开关决定的点击事件有效 <br/>
     * 仅在 model==1 时生效<br/>
     * 如果你的按钮打开需要请求网络，如网络错误，请别自己设置状态，点击后 switch 会停留在 loading 状态等待你的配置，
     * 通过{@link #switchOpenStatus() 需要手动开启开关}保证switch能还原到响应的状态
     *
     * @return switch, 方便后续链式调用
     * @see #switchOpenStatus()
     */
    @SuppressWarnings("UnusedReturnValue")
    public HMUISwitch setModel(int model) {
        // Read only in onClick() and switchOpenStatus(), so a change takes effect on the next call
        // of either.
        this.model = model;
        return this;
    }

    /**
     * 仅当开关状态为 {@link #STATUS_LOADING} 时打开开关 <br>
     * 如果开启失败，请不要急着设置状态，开启失败后加载条会停留在当前状态，点击时会直接跳出不会执行后面的动画
     */
    public void switchOpenStatus() {
        if (model != LOADING_MODEL || switchStatus != STATUS_LOADING) {
            return;
        }
        loading.setVisibility(INVISIBLE);
        // Hides the indicator, then animates open; startAnimator() sets STATUS_OPEN and notifies
        // the listener.
        startAnimator();
    }

    @Override
    public void onClick(View v) {
        // In loading mode a closed switch does not animate. It waits in STATUS_LOADING, tells the
        // listener, and ignores further clicks until switchOpenStatus() is called. An open switch
        // still closes with the animation.
        if (model == LOADING_MODEL) {
            if (switchStatus == STATUS_CLOSE) {
                loading.setVisibility(VISIBLE);
                switchStatus = STATUS_LOADING;

                if (onCheckedChangedListener != null) {
                    onCheckedChangedListener.onSwitchCheckedChanged(STATUS_LOADING);
                }
                return;
            }

            if (switchStatus == STATUS_LOADING) {
                return;
            }
        }

        startAnimator();
    }

    public void setSwitchClickBackgroundColor(@ColorRes int colorId) {
        bottomClickBackgroundColor = getResources().getColor(colorId);
        // Children are rebuilt and then given the look of the current status; the thumb is placed
        // by the layout pass that adding them requests.
        removeAllViews();
        initBottom();
        initButton();
        initLoading();
        if (switchStatus == STATUS_OPEN) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(bottomClickBackgroundColor);
            gradientDrawable.setCornerRadius(DP_20); // 20dp
            bottom.setBackgroundDrawable(gradientDrawable);
        } else if (switchStatus == STATUS_LOADING) {
            loading.setVisibility(VISIBLE);
        }
    }

    private void openSwitch(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The offset runs from 0 to 20dp, moving the thumb's left edge from 1dp to 21dp;
                // at offset 10 it spans 11 to 39dp.
                int offset = (int) valueAnimator.getAnimatedValue();
                button.layout(dp2px(getContext(), 1 + offset), DP_1
                        , dp2px(getContext(), 29 + offset), DP_29);
            }
        });
        // The status changes before the animation starts, so a layout pass during it already
        // places the thumb at the end position.
        switchStatus = STATUS_OPEN;
    }

    private void startAnimator() {
        // 偏移量以 dp 计，在更新回调中换算为 px
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 20);
        ValueAnimator colorValueAnimator;
        // STATUS_LOADING is not STATUS_OPEN, so a switch in the loading state takes the open
        // branch.
        if (switchStatus == STATUS_OPEN) {
            closeSwitch(valueAnimator);
            colorValueAnimator = ValueAnimator.ofInt(bottomClickBackgroundColor, bottomDefaultBackgroundColor);
        } else {
            openSwitch(valueAnimator);
            colorValueAnimator = ValueAnimator.ofInt(bottomDefaultBackgroundColor, bottomClickBackgroundColor);
        }

        // With ArgbEvaluator, the two color ints are blended channel by channel instead of as
        // plain integers.
        colorValueAnimator.setEvaluator(new ArgbEvaluator());
        colorValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int color = (int) valueAnimator.getAnimatedValue();
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(color);
                gradientDrawable.setCornerRadius(DP_20); // 20dp
                bottom.setBackgroundDrawable(gradientDrawable);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators share the 200 ms duration and start together.
        animatorSet.playTogether(colorValueAnimator, valueAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();

        // The listener is told the new status when the animation starts, not when it ends.
        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onSwitchCheckedChanged(switchStatus);
        }
    }

    private void closeSwitch(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int offset = (int) valueAnimator.getAnimatedValue();
                // Mirrors the open path: an offset from 0 to 20 moves the left edge from 21dp back
                // to 1dp.
                button.layout(dp2px(getContext(), 21 - offset), DP_1
                        , dp2px(getContext(), 49 - offset), DP_29);
            }
        });
        switchStatus = STATUS_CLOSE;
    }

    /**
     * Holds one listener at a time; passing null turns notifications off.
     */
    public void setOnSwitchCheckedChangedListener(OnSwitchCheckedChangedListener l) {
        onCheckedChangedListener = l;
    }

    public interface OnSwitchCheckedChangedListener {

        /**
         * status is STATUS_OPEN or STATUS_CLOSE, or STATUS_LOADING in loading mode.
         */
        void onSwitchCheckedChanged(int status);
    }
}
