/*
 * A styled text label whose look is rebuilt in one place, initLabel(), from a small set of fields.
 * XML attributes are read into those fields once, at construction. Each public setter changes one
 * or more fields and then calls initLabel() again. A numbered color style supplies default
 * background, text and stroke colors, but they only fill fields that still hold the -1 "unset"
 * marker. The background is a rounded GradientDrawable, either solid or a left-to-right gradient,
 * and padding and height follow the size style once the next global layout has run.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.cytavel.hellobikeatlas.R;

/**
 * 说明：标签
 */

public class HMUILabel extends AppCompatTextView {

    /**
     * -1 marks a field as not set, so initLabel() fills it from the color style or skips the
     * stroke or gradient.
     */
    private final int DEF_VALUE = -1;
    private final int DEF_VALUE_0 = 0;
    private final float DEF_VALUE_HALF = 0.5f;
    private final int DEF_VALUE_1 = 1;
    private final int DEF_VALUE_4 = 4; // 文字距离圆角的间隔：4dp
    private final int DEF_VALUE_6 = 6; // 文字距离圆角的间隔：6dp
    private final int DEF_VALUE_11 = 11;
    private final int DEF_VALUE_14 = 14;
    private final int DEF_VALUE_16 = 16;
    private final int DEF_VALUE_24 = 24;

    // typefaces
    private int textStyle = DEF_VALUE_0;

    // colors
    private int textColor = DEF_VALUE;
    /**
     * Gradient end colors, used only when both are set.
     */
    private int leftColor = DEF_VALUE;
    private int rightColor = DEF_VALUE;

    // strokes
    private int strokeColor = DEF_VALUE;

    // sizes
    private int labelStyle = DEF_VALUE;
    /**
     * Selects a row of the color table in initLabel(); the initial -1, and any value without a
     * case such as 12, uses the default branch.
     */
    private int colorStyle = DEF_VALUE;

    /**
     * Corner radius in pixels, passed straight to setCornerRadius().
     */
    private int labelRadius = DEF_VALUE;
    private int backgroundColor = DEF_VALUE;

    /**
     * Set by the matching color setters; init() skips reading that color attribute while its flag
     * is true and then clears it.
     */
    private boolean refreshTextColor = false;
    private boolean refreshStrokeColor = false;
    private boolean refreshBackgroundColor = false;

    public HMUILabel(Context context) {
        this(context, null);
    }

    public HMUILabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both other constructors chain here, so init() runs once per instance before any setter can
     * be called.
     */
    public HMUILabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads XML attributes into fields, then builds the background and text settings through
     * initLabel().
     */
    private void init(Context context, AttributeSet attrs) {
        // Without attributes every field keeps its initial value, so initLabel() uses only
        // defaults: the default color branch, a 4dp radius, the large size and the normal
        // typeface.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUILabel);
            textStyle = typedArray.getInt(R.styleable.HMUILabel_hmui_label_textStyle, textStyle);


            // 获取颜色属性
            leftColor = typedArray.getColor(R.styleable.HMUILabel_hmui_label_leftColor, leftColor);
            rightColor = typedArray.getColor(R.styleable.HMUILabel_hmui_label_rightColor, rightColor);
            if (!refreshTextColor) {
                textColor = typedArray.getColor(R.styleable.HMUILabel_hmui_label_textColor, textColor);
            } else {
                refreshTextColor = false;
            }
            if (!refreshBackgroundColor) {
                backgroundColor = typedArray.getColor(R.styleable.HMUILabel_hmui_label_backgroundColor, backgroundColor);
            } else {
                refreshBackgroundColor = false;
            }
            if (!refreshStrokeColor) {
                strokeColor = typedArray.getColor(R.styleable.HMUILabel_hmui_label_strokeColor, strokeColor);
            } else {
                refreshStrokeColor = false;
            }
            // 获取尺寸属性
            labelStyle = typedArray.getInt(R.styleable.HMUILabel_hmui_label_style, labelStyle);
            colorStyle = typedArray.getInt(R.styleable.HMUILabel_hmui_label_colorStyle, colorStyle);
            // Read with getInt, so the radius is a raw pixel count, not a dimension; with no
            // attribute the radius is 4dp after initLabel().
            labelRadius = typedArray.getInt(R.styleable.HMUILabel_hmui_label_radius, labelRadius);
            typedArray.recycle();
        }
        // Runs even when no attributes were given, so every label gets a background, text size,
        // color and typeface.
        initLabel();
    }

    @SuppressWarnings("ConstantConditions")
    private void initLabel() {

        // -1 here means no stroke; only the outlined styles 2, 8, 11, 14 and 17 assign one.
        int strokeColorDef = -1;
        int backgroundColorDef;
        int textColorDef;

        // Each case picks default colors by resource, e.g. style 2 gives a white background, red
        // stroke and red text. The 0..17 range is checked only in setColorStyle(); a value from
        // XML is used as is.
        switch (colorStyle) {
            case 0:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_red_regular);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_white);
                break;
            case 1:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_red_medium);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_red_regular);
                break;
            case 2:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_white);
                strokeColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_stroke_color_red);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_red_regular);
                break;
            case 3:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_orange_regular);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_white);
                break;
            case 4:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_orange_medium);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_orange_regular);
                break;
            case 5:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_orange_medium);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_orange_medium);
                break;
            case 6:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_yellow_regular);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_white);
                break;
            case 7:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_yellow_medium);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_yellow_regular);
                break;
            case 8:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_yellow_medium);
                strokeColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_stroke_color_yellow);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_yellow_medium);
                break;
            case 9:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_green_regular);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_white);
                break;
            case 10:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_green_medium);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_green_regular);
                break;
            case 11:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_white);
                strokeColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_stroke_color_green);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_green_medium);
                break;
            case 13:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_blue_medium);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_blue_medium);
                break;
            case 14:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_white);
                strokeColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_stroke_color_blue);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_blue_medium);
                break;
            case 15:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_gray_regular);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_white);
                break;
            case 16:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_gray_medium);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_gray);
                break;
            case 17:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_white);
                strokeColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_stroke_color_gray);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_gray);
                break;
            default:
                backgroundColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_background_color_blue_regular);
                textColorDef = getResources().getColor(com.hello.rover.R.color.hmui_label_text_color_white);
        }

        // Defaults only fill fields still at -1; setColorStyle() resets the colors so the new
        // style's defaults apply.
        if (backgroundColor == DEF_VALUE) {
            backgroundColor = backgroundColorDef;
        }
        if (strokeColor == DEF_VALUE) {
            strokeColor = strokeColorDef;
        }
        if (textColor == DEF_VALUE) {
            textColor = textColorDef;
        }
        if (labelRadius == DEF_VALUE) {
            labelRadius = dp2px(getContext(), DEF_VALUE_4);
        }

        GradientDrawable shape = new GradientDrawable();
        // With both ends set, the plain drawable is replaced by a gradient one and backgroundColor
        // is not drawn at all.
        if (rightColor != DEF_VALUE && leftColor != DEF_VALUE) {
            int[] gradientArray = {leftColor, rightColor};
            shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientArray);
        } else {
            shape.setColor(backgroundColor);
        }
        if (strokeColor != DEF_VALUE) {
            // The stroke width is 0.5dp truncated to whole pixels. That gives 1px at density 2 or
            // 3 (1.0 and 1.5 become 1) and 0px at density 1 or 1.5.
            shape.setStroke(dp2px(getContext(), DEF_VALUE_HALF), strokeColor);
        }
        shape.setCornerRadius(labelRadius);

        // Only labelStyle 0 is the small size with 11sp text. The -1 left by a missing attribute
        // counts as large, giving 14sp, which matches the 24dp height chosen in
        // updateLayoutParams().
        if (labelStyle == DEF_VALUE_0) {
            setTextSize(DEF_VALUE_11);
        } else {
            setTextSize(DEF_VALUE_14);
        }
        setTextColor(textColor);
        setGravity(Gravity.CENTER);
        // Only textStyle 1 gives bold; 0 and every other value give the default typeface.
        if (textStyle != DEF_VALUE_1) {
            setTypeface(Typeface.DEFAULT);
        } else {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
        setBackgroundDrawable(shape);

        // Padding and size are applied after the first layout pass, when layout params exist; the
        // listener removes itself so it runs once per initLabel() call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                updateLayoutParams();

                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Scales by the display density and truncates toward zero, e.g. 6dp at density 2.75 is 16.5,
     * stored as 16px.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Called from the one-shot layout listener. Style 0 gets 4dp side padding and a 16dp height,
     * and any other style gets 6dp and 24dp. Both keep a 0.5dp bottom padding and a wrap-content
     * width.
     */
    private void updateLayoutParams() {
        int bottomPadding = dp2px(getContext(), DEF_VALUE_HALF);
        int horizontalPaddingSmall = dp2px(getContext(), DEF_VALUE_4);
        int horizontalPaddingLarge = dp2px(getContext(), DEF_VALUE_6);

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view has a parent there are no params, so a placeholder is made; its size is
        // overwritten below and setLayoutParams() then stores it.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(0, 0);
        }
        if (labelStyle == DEF_VALUE_0) {
            setPadding(horizontalPaddingSmall, 0, horizontalPaddingSmall, bottomPadding);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = dp2px(getContext(), DEF_VALUE_16);
        } else {
            setPadding(horizontalPaddingLarge, 0, horizontalPaddingLarge, bottomPadding);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = dp2px(getContext(), DEF_VALUE_24);
        }
        setLayoutParams(lp);
    }

    /**
     * 给label设置自定义的背景色
     *
     * @param colorId color
     */
    public void setLabelBackgroundColor(@ColorRes int colorId) {
        // -1 is ignored rather than looked up as a resource id. The color then wins over the style
        // default because initLabel() only fills -1 fields, until setColorStyle() resets it. It is
        // not drawn while a gradient is set.
        if (colorId == DEF_VALUE) {
            return;
        }
        backgroundColor = getResources().getColor(colorId);
        refreshBackgroundColor = true;
        initLabel();
    }

    /**
     * 给label设置渐变色
     *
     * @param left  color
     * @param right color
     */
    public void setGradients(@ColorRes int left, @ColorRes int right) {
        // Both ids must differ from -1. setColorStyle() does not reset the gradient ends, so the
        // gradient stays after a style change.
        if (left == DEF_VALUE | right == DEF_VALUE) {
            return;
        }
        leftColor = getResources().getColor(left);
        rightColor = getResources().getColor(right);
        initLabel();
    }

    /**
     * 给label设置自定义的边框颜色
     *
     * @param colorId color
     */
    public void setLabelStrokeColor(@ColorRes int colorId) {
        if (colorId == DEF_VALUE) {
            return;
        }
        // From here the stroke is drawn even for styles that define none, until setColorStyle()
        // resets it to -1.
        strokeColor = getResources().getColor(colorId);
        refreshStrokeColor = true;
        initLabel();
    }

    /**
     * {@link HMUIConstant#HMUI_TEXT_STYLE_NORMAL} or {@link HMUIConstant#HMUI_TEXT_STYLE_BOLD}
     *
     * @param textStyle style
     */
    public void setTextStyle(int textStyle) {
        // 0 is ignored; any other value except 1 gives the normal typeface in initLabel().
        if (textStyle == 0) {
            return;
        }
        this.textStyle = textStyle;
        initLabel();
    }

    /**
     * 给label设置自定义的文字颜色
     *
     * @param colorId color
     */
    public void setLabelTextColor(int colorId) {
        // Unlike the other color setters, this takes a color value, not a resource id, and stores
        // it directly; the value -1 is ignored.
        if (colorId == DEF_VALUE) {
            return;
        }
        textColor = colorId;
        refreshTextColor = true;
        initLabel();
    }

    /**
     * 修改lable的样式
     *
     * @param colorStyle hmui_color_style
     */
    public void setColorStyle(int colorStyle) {
        // 0x000 and 0x011 are hex, so accepted styles are 0 to 17; 12 has no case and gets the
        // default colors. Custom background, stroke and text colors set earlier are dropped.
        if (colorStyle < 0x000 || colorStyle > 0x011) {
            return;
        }
        this.colorStyle = colorStyle;
        backgroundColor = DEF_VALUE;
        strokeColor = DEF_VALUE;
        textColor = DEF_VALUE;
        initLabel();
    }

}
