/*
 * Builds a title bar by inflating a fixed layout into itself and exposing setters for its title
 * text or image, a left back image, a left close image, a right text action, two right images, a
 * highlight strip and a bottom split line. When XML attributes are given, init applies them
 * through the same public setters that callers use later, and a resource id of -1 means "not set".
 * The six child views' clicks are routed to public onXxx methods, and each one forwards to a
 * listener only if that listener has been assigned, so listeners can be set before or after
 * inflation.
 */
package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.hello.rover.R;

/**
 * 标题栏
 *
 */
public class TopBar extends RelativeLayout {
    /**
     * Fired when the left back image is clicked; wired through onLeftBackArrowClick.
     */
    public interface OnLeftActionClickListener {
        void onAction();
    }

    public interface OnRightActionClickListener {
        void onAction();
    }

    public interface OnRightImgActionClickListener {
        void onAction();
    }

    public interface OnRightOtherImgClickListener {
        void onAction();
    }

    public interface OnLeftCloseClickListener {
        void onCloseClick();
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    /**
     * Passes a null AttributeSet, so no attributes are read and no setter runs in init. Only the
     * click wiring is applied; every child keeps whatever state the inflated layout gives it.
     */
    public TopBar(Context context) {
        super(context);
        init(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The layout must be inflated first, because every setter and the click wiring below look up
     * children by id in it.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.bl_top_bar, this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.TopBar);
            if (a != null) {
                // A missing title attribute gives null, which still shows the title TextView with
                // empty text and hides the title image.
                setTitle(a.getString(9));
                // Attributes are read as integers by index. Gravity.CENTER is the default, and it
                // leaves the title's position as the layout defines it.
                setTitleGravity(a.getInteger(11, Gravity.CENTER));
                setTitleStyle(a.getInteger(12, 0));
                // This runs after setTitle on purpose: when a title image is given it hides the
                // title text again, so the image wins if both attributes are set.
                setTitleImage(a.getResourceId(7,-1));
                setRightAction(a.getString(2));
                setRightImage(a.getResourceId(5, -1));
                setRightOtherImage(a.getResourceId(6, -1));
                // Without the attribute the back icon is shown. Only an explicit resource yields a
                // different image, and -1 can never be returned here, so the left image is not
                // hidden by init.
                setLeftImage(a.getResourceId(1, R.drawable.back_icon));
                // The background is applied to the inner main_rlt view through the overridden
                // setBackgroundResource, not to this layout itself.
                int bckColor = a.getResourceId(8, -1);
                if (bckColor != -1) {
                    setBackgroundResource(bckColor);
                }
                setTitleColor(a.getResourceId(10, -1));
                setRightActionColor(a.getResourceId(3, -1));
                // Read as a pixel size, and -1 means "keep the layout's text size".
                setRightActionSize(a.getDimensionPixelSize(4, -1));
                setBottomSplit(a.getBoolean(0, true));
                // The TypedArray is recycled only after every value has been read from it.
                a.recycle();
            }
        }
        // Each click goes to a public onXxx method rather than straight to a listener, so code can
        // also trigger the same action by calling that method.
        this.findViewById(R.id.left_img).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onLeftBackArrowClick();
            }
        });

        this.findViewById(R.id.right_action).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightActionClick();
            }
        });

        this.findViewById(R.id.title).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onTitleClick();
            }
        });

        this.findViewById(R.id.right_img).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightImgClick();
            }
        });

        this.findViewById(R.id.right_other_img).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightOtherImgClick();
            }
        });

        this.findViewById(R.id.left_close_img).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onLeftCloseImgClick();
            }
        });
    }

    /**
     * One listener slot per clickable child. A newer setter call replaces the older listener, and
     * null disables the action.
     */
    private OnLeftActionClickListener onBackClickListener;
    private OnRightActionClickListener onRightActionClickListener;
    private OnLeftCloseClickListener onLeftCloseClickListener;

    private OnTitleClickListener onTitleClickListener;

    /**
     * Does nothing when no back listener is set; any default back behaviour has to come from the
     * listener.
     */
    public void onLeftBackArrowClick() {
        if (this.onBackClickListener != null) {
            this.onBackClickListener.onAction();
        }
    }

    public void onRightActionClick() {
        if (this.onRightActionClickListener != null) {
            this.onRightActionClickListener.onAction();
        }
    }
    public void onLeftCloseImgClick() {
        if (this.onLeftCloseClickListener != null) {
            this.onLeftCloseClickListener.onCloseClick();
        }
    }

    public void onTitleClick() {
        if (this.onTitleClickListener != null) {
            this.onTitleClickListener.onTitleClick();
        }
    }


    private OnRightImgActionClickListener onRightImgActionClickListener;
    private OnRightOtherImgClickListener onRightOtherImgClickListener;



    /**
     * 右侧图片点击事件
     */
    public void onRightImgClick() {
        if (this.onRightImgActionClickListener != null) {
            this.onRightImgActionClickListener.onAction();
        }
    }

    /**
     * 高亮状态
     */
    public void onHighLightGone(){
        // Hides the highlight strip without changing its color.
        this.findViewById(R.id.top_bar_light_view).setVisibility(View.GONE);
    }

    /**
     * 设置高亮状态
     */
    public void onHighLightVisible(int colorId){
        // The argument is used as a color int, not resolved as a resource. 0 hides the strip
        // instead of painting it, so a fully transparent color cannot be shown this way.
        if(colorId != 0){
            this.findViewById(R.id.top_bar_light_view).setBackgroundColor(colorId);
            this.findViewById(R.id.top_bar_light_view).setVisibility(View.VISIBLE);
        }else {
            this.findViewById(R.id.top_bar_light_view).setVisibility(View.GONE);
        }
    }

    /**
     * 第二个右上角点击事件
     */
    public void onRightOtherImgClick() {
        if (this.onRightOtherImgClickListener != null) {
            this.onRightOtherImgClickListener.onAction();
        }
    }



    /**
     * Both background overrides redirect to main_rlt, so colors and drawables set on the bar land
     * on its inner container.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        findViewById(R.id.main_rlt).setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        findViewById(R.id.main_rlt).setBackgroundResource(resid);
    }

    public void setOnLeftClickListener(OnLeftActionClickListener onLeftActionClickListener) {
        this.onBackClickListener = onLeftActionClickListener;
    }

    public void setOnRightActionClickListener(OnRightActionClickListener onRightActionClickListener) {
        this.onRightActionClickListener = onRightActionClickListener;
    }

    public void setOnRightImgActionClickListener(OnRightImgActionClickListener onRightActionClickListener) {
        this.onRightImgActionClickListener = onRightActionClickListener;
    }

    public void setOnRightOtherImgClickListener(OnRightOtherImgClickListener onRightOtherImgClickListener) {
        this.onRightOtherImgClickListener = onRightOtherImgClickListener;
    }

    /**
     * 关闭按钮点击事件
     */
    public void setOnLeftCloseClickListener(OnLeftCloseClickListener onLeftCloseClickListener) {
        this.onLeftCloseClickListener = onLeftCloseClickListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * Resolves the string resource and then takes the same path as setTitle(String), including
     * hiding the title image.
     */
    public void setTitle(@StringRes int title) {
        this.setTitle(getContext().getString(title));
    }

    /**
     * Switching to text always hides the title image, so text and image are never shown together
     * through these setters.
     */
    public void setTitle(String title) {
        TextView titleTv = (TextView) this.findViewById(R.id.title);
        titleTv.setText(title);
        this.findViewById(R.id.title_img).setVisibility(GONE);
        titleTv.setVisibility(VISIBLE);
    }

    public void setTitleGravity(Integer titleGravity) {
        TextView titletv = (TextView) this.findViewById(R.id.title);
        LinearLayout topCenterLlt = (LinearLayout)findViewById(R.id.top_center_llt);

        // Only Gravity.LEFT changes the layout. It places the center block right of the left image
        // and drops its centering. Every other value, CENTER included, leaves the current rules
        // unchanged, so a later call with CENTER does not undo a LEFT layout.
        switch (titleGravity) {
            case Gravity.LEFT:
                ViewGroup.LayoutParams lp = topCenterLlt.getLayoutParams();
                if (lp != null && lp instanceof LayoutParams) {
                    LayoutParams lv = (LayoutParams) lp;
                    lv.addRule(RIGHT_OF, R.id.left_img);
                    lv.removeRule(CENTER_IN_PARENT);
                }
                // Setting the params again and asking main_rlt for a layout pass makes the changed
                // rules take effect on a bar that is already shown.
                topCenterLlt.setLayoutParams(lp);
                findViewById(R.id.main_rlt).requestLayout();
                break;
            case Gravity.CENTER:
            default:
                break;
        }
    }

    public void setTitleStyle(Integer titleStyle) {
        TextView titletv = (TextView) this.findViewById(R.id.title);
        // 0 to 3 map to normal, bold, italic and bold italic. Any other value keeps the current
        // typeface.
        switch (titleStyle) {
            case 0:
                titletv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                titletv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 2:
                titletv.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            case 3:
                titletv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                break;
            default:
                break;
        }
    }

    public CharSequence getTitle() {
        return ((TextView) this.findViewById(R.id.title)).getText();
    }

    public TextView getCenterTextView(){
        return (TextView) this.findViewById(R.id.title);
    }

    /**
     * Takes a color resource id and resolves it. -1 keeps the current color; for a raw color int
     * use setTitleColorValue.
     */
    public void setTitleColor(@ColorRes int title_color) {
        if (title_color != -1) {
            ((TextView) this.findViewById(R.id.title)).setTextColor(getResources().getColor(title_color));
        }
    }
    public void setTitleColorValue(int titleColor) {
            ((TextView) this.findViewById(R.id.title)).setTextColor(titleColor);
    }

    /**
     * 设置中间的图片
     */
    public void setTitleImage(@DrawableRes int title_img) {
        // -1 leaves both the title text and the image as they are. Any other id shows the image
        // and hides the text.
        if(title_img!=-1) {
            ((ImageView) this.findViewById(R.id.title_img)).setImageResource(title_img);
            this.findViewById(R.id.title_img).setVisibility(VISIBLE);
            this.findViewById(R.id.title).setVisibility(GONE);
        }
    }

    public void setRightActionColor(@ColorRes int rightActionColor) {
        if (rightActionColor != -1) {
            ((TextView) this.findViewById(R.id.right_action)).setTextColor(getResources().getColor(rightActionColor));
        }
    }

    /**
     * Only called from init with a size in pixels. COMPLEX_UNIT_PX keeps that size from being
     * scaled a second time as sp.
     */
    private void setRightActionSize(int rightActionSize) {
        if (rightActionSize != -1) {
            ((TextView) this.findViewById(R.id.right_action)).setTextSize(TypedValue.COMPLEX_UNIT_PX, rightActionSize);
        }
    }

    public void setBottomSplit(boolean isBottomSplit) {
        this.findViewById(R.id.bottom_split).setVisibility(isBottomSplit ? VISIBLE : GONE);
    }


    public void setRightAction(@StringRes int title) {
        this.setRightAction(getContext().getString(title));
    }

    public void setRightAction(String title) {
        TextView actionTv = (TextView) this.findViewById(R.id.right_action);
        // A null or empty string hides the action rather than showing an empty clickable view.
        if (!TextUtils.isEmpty(title)) {
            actionTv.setVisibility(VISIBLE);
            actionTv.setText(title);
        } else {
            actionTv.setVisibility(GONE);
        }
    }
    public void setRightActionVisibility(int visibility){
        findViewById(R.id.right_action).setVisibility(visibility);
    }

    /**
     * -1 hides the right image; any other id sets it and makes it visible.
     */
    public void setRightImage(@DrawableRes int rightImgRes) {
        ImageView iv = (ImageView) this.findViewById(R.id.right_img);
        if (rightImgRes != -1) {
            iv.setImageResource(rightImgRes);
            iv.setVisibility(VISIBLE);
        } else {
            iv.setVisibility(GONE);
        }
    }

    /**
     * Unlike setRightImage, -1 does nothing here and visibility is never changed, so this only
     * swaps the drawable of an image whose visibility is managed elsewhere.
     */
    public void setRightImageResId(@DrawableRes int rightImgRes) {
        ImageView iv = (ImageView) this.findViewById(R.id.right_img);
        if (rightImgRes != -1) {
            iv.setImageResource(rightImgRes);
        }
    }

    public void setRightImgVisibility(int rightImgVisibility) {
        findViewById(R.id.right_img).setVisibility(rightImgVisibility);
    }

    public void setRightOtherImage(@DrawableRes int rightOtherImgRes) {
        ImageView iv = (ImageView) this.findViewById(R.id.right_other_img);
        if (rightOtherImgRes != -1) {
            iv.setImageResource(rightOtherImgRes);
            iv.setVisibility(VISIBLE);
        } else {
            iv.setVisibility(GONE);
        }
    }
    public void setRightOtherImgVisibility(int rightOtherImgVisibility){
        findViewById(R.id.right_other_img).setVisibility(rightOtherImgVisibility);
    }

    /**
     * -1 hides the left image. Init never passes -1, because it falls back to the back icon.
     */
    public void setLeftImage(@DrawableRes int leftImgRes) {
        ImageView iv = (ImageView) this.findViewById(R.id.left_img);
        if (leftImgRes != -1) {
            iv.setImageResource(leftImgRes);
            iv.setVisibility(VISIBLE);
        } else {
            iv.setVisibility(GONE);
        }
    }

    public void setLeftImageVisible(boolean visible) {
        ((ImageView) this.findViewById(R.id.left_img)).setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * Init never calls this, so the close image starts in whatever state the layout gives it until
     * this or setLeftCloseVisible is called.
     */
    public void setLeftCloseImage(@DrawableRes int leftCloseImgRes) {
        ImageView iv = (ImageView) this.findViewById(R.id.left_close_img);
        if (leftCloseImgRes != -1) {
            iv.setImageResource(leftCloseImgRes);
            iv.setVisibility(VISIBLE);
        } else {
            iv.setVisibility(GONE);
        }
    }

    public void setLeftCloseVisible(boolean leftCloseVisibility) {
        this.findViewById(R.id.left_close_img).setVisibility(leftCloseVisibility?VISIBLE:GONE);
    }
}
