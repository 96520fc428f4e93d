/*
 * A custom title bar view that inflates one layout holding a back icon, a title, a right text, two
 * right images, a tab layout and a bottom divider, then drives their visibility, colors and
 * clicks. Each constructor calls init, which first finds the child views and wires their clicks,
 * then applies XML attributes in a fixed order: layout style, theme, title, right text, divider,
 * right images. The right text and the right images hide each other, so whichever is set last
 * wins. Each click goes through a private dispatch method that calls the matching registered
 * callback only when one is set.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.ui.util.NoDoubleClickListener2;
import com.cytavel.ui.xtablayout.HMUITabLayout;

public class HMUITopBar extends RelativeLayout {
    private HMUITabLayout tabLayout;
    private RelativeLayout topBarRl;
    private ImageView leftIv;
    private TextView titleTv;
    private TextView rightTextTv;
    private ImageView rightIv;
    private ImageView rightOtherIv;
    private View bottomSplit;
    private OnLeftActionClickListener onBackClickListener;
    private OnRightTextClickListener onRightTextClickListener;
    private OnTitleClickListener onTitleClickListener;
    private OnRightImgClickListener onRightImgClickListener;
    private OnRightOtherImgClickListener onRightOtherImgClickListener;
    /**
     * Layout style 0 is the plain bar; it shares the value 0 with the theme constant below, but
     * the two are read from different attributes.
     */
    public static final int DEFALUT_NORMAL_LAYOUT_STYLE_TYPR = 0;
    public static final int DEFALUT_THEME_STYLE_TYPR = 0;
    /**
     * Value 1 is the layout style that initLayoutStyle tests for as a literal.
     */
    public static final int DEFALUT_Tab_LAYOUT_STYLE_TYPR = 1;

    public HMUITopBar(Context context) {
        super(context);
        init(context, null);
    }

    public HMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public HMUITopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * initView must run before any attribute is applied, because every setter dereferences the
     * view fields it fills. When attrs is null, as with the one-argument constructor, no theme is
     * applied, so colors, back icon and background stay as the inflated layout defines them.
     */
    private void init(Context context, AttributeSet attrs) {
        initView(context);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar);
            if (typedArray != null) {
                // The raw indices must match the positions of the attributes in the
                // R.styleable.HMUITopBar array, since they are not read through the generated
                // index constants.
                int layoutStyle = typedArray.getInt(1, 0);
                initLayoutStyle(layoutStyle);
                int viewThemeStyle = typedArray.getInt(11, 0);
                // -1 is the "no resource" value used throughout this class; setRightImage and
                // setRightOtherImage read it as "hide".
                int bgResId = typedArray.getResourceId(12, -1);
                initViewThemeStyle(viewThemeStyle, bgResId);
                String titleText = typedArray.getString(13);
                setTitleText(titleText);
                String rightText = typedArray.getString(7);
                setRightText(rightText);
                // The divider is hidden unless the attribute is set to true.
                boolean showBottomSplit = typedArray.getBoolean(0, false);
                setBottomSplit(showBottomSplit);
                // The images are applied after the right text, so in XML they override it: right
                // text "Save" plus a right image leaves the text GONE and the image visible.
                // Likewise, with layout style 1 a title attribute makes the title visible again
                // after initLayoutStyle hid it.
                int rightImgResId = typedArray.getResourceId(4, -1);
                setRightImage(rightImgResId);
                int rightOtherImgResId = typedArray.getResourceId(5, -1);
                setRightOtherImage(rightOtherImgResId);
                typedArray.recycle();
            }

        }

    }

    /**
     * Theme 0 forces dark text, the black back icon and a white background, and ignores bgResId.
     * Any other theme uses white text and the white icon, and changes the background only when a
     * resource id other than -1 was given.
     */
    private void initViewThemeStyle(int viewThemeStyle, int bgResId) {
        if (viewThemeStyle == DEFALUT_THEME_STYLE_TYPR) {
            titleTv.setTextColor(getResources().getColor(com.hello.rover.R.color.hmui_config_color_333333));
            rightTextTv.setTextColor(getResources().getColor(com.hello.rover.R.color.hmui_config_color_333333));
            leftIv.setImageResource(com.hello.rover.R.drawable.top_bar_back_icon_black);
            setBackgroundResource(com.hello.rover.R.color.hmui_config_color_white);
        } else {
            titleTv.setTextColor(getResources().getColor(com.hello.rover.R.color.hmui_config_color_white));
            rightTextTv.setTextColor(getResources().getColor(com.hello.rover.R.color.hmui_config_color_white));
            leftIv.setImageResource(com.hello.rover.R.drawable.top_bar_back_icon_white);
            if (bgResId != -1) {
                setBackgroundResource(bgResId);
            }
        }
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this RelativeLayout,
        // so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(com.hello.rover.R.layout.hmui_top_bar, this);
        tabLayout = (HMUITabLayout) findViewById(com.hello.rover.R.id.top_tablayout);
        topBarRl = (RelativeLayout) findViewById(com.hello.rover.R.id.top_bar_rl);
        leftIv = (ImageView) findViewById(com.hello.rover.R.id.left_iv);
        titleTv = (TextView) findViewById(com.hello.rover.R.id.title_tv);
        rightTextTv = (TextView) findViewById(com.hello.rover.R.id.right_tv);
        rightIv = (ImageView) findViewById(com.hello.rover.R.id.right_second_iv);
        rightOtherIv = (ImageView) findViewById(com.hello.rover.R.id.right_third_iv);
        bottomSplit = findViewById(com.hello.rover.R.id.bottom_split);
        leftIv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onLeftBackArrowClick();
            }
        });
        rightTextTv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightTextClick();
            }
        });
        titleTv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onTitleClick();
            }
        });
        rightIv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightImgClick();
            }
        });
        rightOtherIv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightOtherImgClick();
            }
        });
    }

    /**
     * Returns the tab layout found at inflation; both branches of the ternary yield the same field
     * value.
     */
    public HMUITabLayout getTabLayout() {
        return tabLayout == null ? null : tabLayout;
    }

    /**
     * Both null and "" hide the title, so it takes up no space.
     */
    public void setTitleText(String titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            titleTv.setText(titleText);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
    }


    /**
     * Non-empty text hides both right images. Empty or null text hides only the text and leaves
     * the images as they are.
     */
    public void setRightText(String rightText) {
        if (TextUtils.isEmpty(rightText)) {
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightTextTv.setVisibility(View.VISIBLE);
            rightTextTv.setText(rightText);
            rightIv.setVisibility(View.GONE);
            rightOtherIv.setVisibility(View.GONE);
        }
    }

    public void setBottomSplit(boolean visible) {
        bottomSplit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike setRightImage, this only toggles visibility and leaves the right text and the
     * drawable untouched.
     */
    public void showRightImgView(boolean visible) {
        rightIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing an image hides the right text but not the other image, so both right images can be
     * visible together. Passing -1 hides this image only.
     */
    public void setRightImage(int resId) {
        if (resId != -1) {
            rightIv.setImageResource(resId);
            rightIv.setVisibility(View.VISIBLE);
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightIv.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as setRightImage, applied to the third icon slot.
     */
    public void setRightOtherImage(int resId) {
        if (resId != -1) {
            rightOtherIv.setImageResource(resId);
            rightOtherIv.setVisibility(View.VISIBLE);
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightOtherIv.setVisibility(View.GONE);
        }
    }

    public void showRightOtherImgView(boolean visible) {
        rightOtherIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only value 1 changes anything: it reveals the tabs and hides the title and all right-side
     * views. Any other value keeps the visibility defined in the inflated layout.
     */
    private void initLayoutStyle(int layoutStyle) {
        if (layoutStyle == 1) {
            tabLayout.setVisibility(View.VISIBLE);
            rightTextTv.setVisibility(View.GONE);
            rightIv.setVisibility(View.GONE);
            rightOtherIv.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Each listener kind holds a single slot, so a later call replaces the earlier listener.
     * Passing null silences that click, since the dispatch methods check for null.
     */
    public void setOnLeftClickListener(OnLeftActionClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setOnRightTextClickListener(OnRightTextClickListener onRightTextClickListener) {
        this.onRightTextClickListener = onRightTextClickListener;
    }

    public void setOnRightImgClickListener(OnRightImgClickListener onRightImgClickListener) {
        this.onRightImgClickListener = onRightImgClickListener;
    }

    public void setOnRightOtherImgClickListener(OnRightOtherImgClickListener onRightOtherImgClickListener) {
        this.onRightOtherImgClickListener = onRightOtherImgClickListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * This and the dispatch methods below are reached only through the NoDoubleClickListener2
     * handlers set in initView. They do nothing when no listener has been registered.
     */
    private void onLeftBackArrowClick() {
        if (onBackClickListener != null) {
            onBackClickListener.onClick();
        }
    }

    private void onRightTextClick() {
        if (onRightTextClickListener != null) {
            onRightTextClickListener.onClick();
        }
    }

    private void onTitleClick() {
        if (onTitleClickListener != null) {
            onTitleClickListener.onClick();
        }
    }

    private void onRightImgClick() {
        if (onRightImgClickListener != null) {
            onRightImgClickListener.onClick();
        }
    }

    private void onRightOtherImgClick() {
        if (onRightOtherImgClickListener != null) {
            onRightOtherImgClickListener.onClick();
        }
    }

    /**
     * The callbacks take no arguments, so a listener cannot tell which bar instance fired it
     * unless it keeps its own reference.
     */
    public interface OnLeftActionClickListener {
        void onClick();
    }

    public interface OnRightTextClickListener {
        void onClick();
    }

    public interface OnRightImgClickListener {
        void onClick();
    }

    public interface OnRightOtherImgClickListener {
        void onClick();
    }

    public interface OnTitleClickListener {
        void onClick();
    }
}
