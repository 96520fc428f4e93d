/*
 * Renders a small rounded badge: a text view whose background is a GradientDrawable, either a
 * left-to-right gradient or a single color, optionally edged with a 1dp white stroke. Attributes
 * are read once in the constructor, and every public setter updates fields and then reruns
 * initBadge, which rebuilds the drawable, text size and typeface. Sizing is deferred: initBadge
 * registers a one-shot global-layout listener that later sets width, height and padding from the
 * style, the text length and the stroke. Style 0 is a dot or text badge, 1 a small number badge
 * and 2 a large one.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.hello.rover.R;

public class HMUIBadge extends AppCompatTextView {
    private final int STYLE_DOT = 0;
    private final int DEF_VALUE = -1;
    private final int DP_VALUE_1 = 1;
    private final int DP_VALUE_4 = 4;
    private final int DP_VALUE_7 = 7;
    private final int DP_VALUE_10 = 10;
    private final int DP_VALUE_12 = 12;
    private final int DP_VALUE_14 = 14;
    private final int DP_VALUE_20 = 20;
    private final int STYLE_NUMBER_MIN = 1;
    private final int STYLE_NUMBER_MAX = 2;
    /**
     * Corner radii in GradientDrawable order (top-left, top-right, bottom-right, bottom-left, each
     * an x,y pair): 10dp on three corners and 1dp on the bottom-left, so the small number badge
     * has a nearly square lower-left corner. Field initializers run after the superclass
     * constructor, so getContext() is already usable here.
     */
    private final float[] radiiMin = new float[]{dp2px(getContext(), DP_VALUE_10),dp2px(getContext(), DP_VALUE_10),dp2px(getContext(), DP_VALUE_10),dp2px(getContext(), DP_VALUE_10),
            dp2px(getContext(), DP_VALUE_10),dp2px(getContext(), DP_VALUE_10),dp2px(getContext(), DP_VALUE_1),dp2px(getContext(), DP_VALUE_1)};
    /**
     * Same corner layout as radiiMin but with 12dp corners, used by the large number style.
     */
    private final float[] radiiMax = new float[]{dp2px(getContext(), DP_VALUE_12),dp2px(getContext(), DP_VALUE_12),dp2px(getContext(), DP_VALUE_12),dp2px(getContext(), DP_VALUE_12),
            dp2px(getContext(), DP_VALUE_12),dp2px(getContext(), DP_VALUE_12),dp2px(getContext(), DP_VALUE_1),dp2px(getContext(), DP_VALUE_1)};
    /**
     * Extra dp added to every badge size; initBadge sets it to 2 when the white stroke is on and
     * to 0 otherwise.
     */
    private int strokeValue = 0;
    /**
     * Without XML attributes the badge starts as a dot; with attributes, a missing badgeStyle
     * yields -1, which matches no style case, so text size, corners and layout size are all left
     * unchanged.
     */
    private int badgeStyle = STYLE_DOT;
    /**
     * -1 marks a color as unset; a gradient is drawn only when both leftColor and rightColor
     * differ from it.
     */
    private int leftColor = DEF_VALUE;
    private int rightColor = DEF_VALUE;
    private int badgeTextStyle = Typeface.BOLD;
    private int backGroundColor = getResources().getColor(R.color.hmui_config_color_F72626);
    private String text = "";
    private boolean badgeStrokeWhite = false;

    public HMUIBadge(Context context) {
        this(context, null);
    }

    public HMUIBadge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMUIBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUIBadge);
            badgeStyle = ta.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUIBadge_badgeStyle, DEF_VALUE);
            leftColor = ta.getColor(com.cytavel.hellobikeatlas.R.styleable.HMUIBadge_badgeLeftColor, DEF_VALUE);
            rightColor = ta.getColor(com.cytavel.hellobikeatlas.R.styleable.HMUIBadge_badgeRightColor, DEF_VALUE);
            badgeTextStyle = ta.getInt(com.cytavel.hellobikeatlas.R.styleable.HMUIBadge_badgeTextStyle, badgeTextStyle);
            backGroundColor = ta.getColor(com.cytavel.hellobikeatlas.R.styleable.HMUIBadge_badgeRedColor, DEF_VALUE);
            badgeStrokeWhite = ta.getBoolean(com.cytavel.hellobikeatlas.R.styleable.HMUIBadge_badgeStrokeWhite, false);
            // A missing text attribute keeps the empty string, so text is not null after
            // inflation.
            text = ta.getString(com.cytavel.hellobikeatlas.R.styleable.HMUIBadge_text) == null ? text : ta.getString(com.cytavel.hellobikeatlas.R.styleable.HMUIBadge_text);
            ta.recycle();
        }

        initBadge();
    }

    private void initBadge() {
        GradientDrawable drawable = new GradientDrawable();
        // The gradient wins over the single color, and no setter resets the end colors to -1, so
        // after setGradients a later setBackGroundColor stores its color but it is not drawn.
        if (rightColor != DEF_VALUE && leftColor != DEF_VALUE) {
            int[] color = new int[]{leftColor, rightColor};
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
        } else {
            if (backGroundColor != DEF_VALUE) {
                drawable.setColor(backGroundColor);
            } else {
                // An unset background falls back to the same resource color the field starts with.
                drawable.setColor(getResources().getColor(R.color.hmui_config_color_F72626));
            }
        }
        switch (badgeStyle) {
            case STYLE_DOT:
                // Texts longer than two characters are shown as an ellipsis
                if (text.length() > 2) {
                    // The replacement overwrites the field, so showDot later sees five characters
                    // and takes its wrap-content case; for example "123" becomes "· · ·", shown
                    // WRAP_CONTENT wide and 14dp high.
                    text = "· · ·";
                }
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                // A 10dp radius is at least half of every dot-style height (7, 9, 14 or 16dp), so
                // the dot style draws fully rounded ends.
                drawable.setCornerRadius(dp2px(getContext(), 10));
                break;
            case STYLE_NUMBER_MIN:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                drawable.setCornerRadii(radiiMin);
                break;
            case STYLE_NUMBER_MAX:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                drawable.setCornerRadii(radiiMax);
                break;
        }

        if (badgeStrokeWhite) {
            // strokeValue 2 widens every later size by 2dp, one for each side of the 1dp stroke;
            // padding grows by strokeValue / 2 = 1dp per side. It is reset to 0 when the
            // stroke is turned off.
            drawable.setStroke(dp2px(getContext(), 1), Color.WHITE);
            strokeValue = 2;
        } else {
            strokeValue = 0;
        }

        setText(text);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // badgeTextStyle holds a Typeface style constant; bold maps to the shared bold default
        // typeface.
        switch (badgeTextStyle) {
            case Typeface.BOLD:
                setTypeface(Typeface.DEFAULT_BOLD);
                break;
            default:
                // Any non-bold style value is applied as a typeface style.
                setTypeface(Typeface.defaultFromStyle(badgeTextStyle));
                break;
        }

        setBackgroundDrawable(drawable);

        // Layout params are applied only after the next layout pass, once the parent has attached
        // its own params. Each initBadge call adds a fresh listener that removes itself after its
        // first run.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutParams();
                HMUIBadge.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    /**
     * Scales dp by the display density and truncates toward zero; at density 2.75, 7dp gives 19.25
     * and returns 19.
     */
    public static int dp2px(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
    }


    /**
     * Styles 1 and 2 share showNumber, which branches on the style itself; any other value leaves
     * the layout params as they are.
     */
    private void updateLayoutParams() {
        switch (badgeStyle) {
            case STYLE_DOT:
                showDot();
                break;
            case STYLE_NUMBER_MIN:
                showNumber();
                break;
            case STYLE_NUMBER_MAX:
                showNumber();
                break;
        }

    }

    private void showDot() {
        ViewGroup.LayoutParams lp = getLayoutParams();

        // Without params a zero-size one is created, so the sizes below can still be set and
        // applied.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(0, 0);
        }

        int length = text.length();

        // Sizes by text length: empty text gives a 7dp square dot (9dp with stroke), one character
        // a 14dp square with 4dp side padding (16dp and 5dp with stroke), and longer text a
        // 14dp-high pill whose width wraps the text.
        switch (length) {
            case 0:
                lp.width = dp2px(getContext(), 7 + strokeValue);
                lp.height = dp2px(getContext(), 7 + strokeValue);
                break;
            case 1:
                setPadding(dp2px(getContext(), 4 + strokeValue / 2), 0, dp2px(getContext(), 4 + strokeValue / 2), 0);
                lp.width = dp2px(getContext(), 14 + strokeValue);
                lp.height = dp2px(getContext(), 14 + strokeValue);
                break;
            default:
                setPadding(dp2px(getContext(), 4 + strokeValue / 2), 0, dp2px(getContext(), 4 + strokeValue / 2), 0);
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = dp2px(getContext(), 14 + strokeValue);
                break;
        }
        setLayoutParams(lp);

    }

    private void showNumber() {
        ViewGroup.LayoutParams lp = getLayoutParams();

        if (lp == null) {
            lp = new ViewGroup.LayoutParams(0, 0);
        }

        // Small numbers get a 14dp height and 4dp side padding, large ones 20dp and 7dp; with the
        // stroke on these become 16dp/5dp and 22dp/8dp, since strokeValue / 2 is 1.
        switch (badgeStyle) {
            case STYLE_NUMBER_MIN:
                setPadding(dp2px(getContext(), 4 + strokeValue / 2), 0, dp2px(getContext(), 4 + strokeValue / 2), 0);
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = dp2px(getContext(), 14 + strokeValue);
                break;
            case STYLE_NUMBER_MAX:
                setPadding(dp2px(getContext(), 7 + strokeValue / 2), 0, dp2px(getContext(), 7 + strokeValue / 2), 0);
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = dp2px(getContext(), 20 + strokeValue);
                break;
        }

        setLayoutParams(lp);
    }

    /**
     * Sets both the style and the text and then rebuilds the badge; unlike setBadgeText, the text
     * is stored exactly as given.
     */
    public void getBadge(int badgeStyle, String text) {
        this.text = text;
        this.badgeStyle = badgeStyle;
        initBadge();
    }

    /**
     * Takes a color resource id, not a color value; -1 is ignored.
     */
    public void setBackGroundColor(int color) {
        if (color == -1) return;
        backGroundColor = getResources().getColor(color);
        initBadge();
    }

    /**
     * Both arguments are color resource ids; if either is -1, nothing changes.
     */
    public void setGradients(int leftColor, int rightColor) {
        if (leftColor == -1 || rightColor == -1) return;
        this.leftColor = getResources().getColor(leftColor);
        this.rightColor = getResources().getColor(rightColor);
        initBadge();
    }

    /**
     * The rebuild recomputes strokeValue, so every size grows or shrinks by 2dp at the next
     * layout.
     */
    public void setStroke(boolean isOpen) {
        if (!isOpen) {
            badgeStrokeWhite = false;
        } else {
            badgeStrokeWhite = true;
        }
        initBadge();
    }

    /**
     * Takes a Typeface style constant; 0 is ignored and leaves the current style in place.
     */
    public void setTextStyle(int style) {
        if (style == 0) return;
        badgeTextStyle = style;
        initBadge();
    }

    /**
     * Null or empty text is ignored, so this setter cannot turn the badge back into a bare dot;
     * getBadge can.
     */
    public void setBadgeText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            initBadge();
        }
    }
}
