/*
 * Builds a captcha widget in code: a puzzle image view on top, the custom swipe bar below it
 * aligned to its edges, and an invisible error line under the bar, all configured from styled
 * attributes read once in init. The container listens to the bar. Touch start sets the bar's max
 * to the puzzle's maximum swipe value, each progress change moves the puzzle piece, and release
 * hands the piece's x offset to OnCaptchaCallback. createCaptcha and resetCaptcha start a round by
 * hiding the error, regenerating the puzzle at a y offset and returning the bar to 0; judging the
 * offset is left to the callback.
 */
package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cytavel.hellobikeatlas.R;

/**
 * Des: 滑块验证码视图，由拼图区域、滑动条和错误提示组成.
 */
public class SwipeCaptchaView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private SwipeCaptchaMatchView mSwipeCaptchaMatchView;
    private SwipeCaptchaSeekBar mSeekBar;
    private SwipeCaptchaErrorView swipeCaptchaErrorView;
    private OnCaptchaCallback onCaptchaCallback;
    /**
     * mYOffset keeps the last y passed to createCaptcha so resetCaptcha can rebuild the puzzle at
     * the same height.
     */
    private int mYOffset, errorViewTopMargin;

    /**
     * A 0 in these attribute-driven values means unset: generateView then falls back to
     * MATCH_PARENT or skips the matching setter.
     */
    private int matchImageWidth,matchImageHeight;
    private int matchRefreshImageWidth,matchRefreshImageHeight;
    private int matchRefreshImageTopMargin,matchRefreshImageRightMargin;
    private int matchRefreshImageResId;
    private int seekBarWidth,seekBarHeight;
    private int seekBarMarginTop;
    private Drawable seekBarProgressDrawable,seekBarThumb;
    private int seekBarTextLeftMargin;
    private int seekBarTextColor;
    private int seekBarTextSize;
    private String seekBarText;
    private int errorImageWidth,errorImageHeight;
    private int errorImageResId;
    private int errorTextColor ;
    private int errorTextSize;
    private int errorTextLeftMargin;

    /**
     * The shorter constructors chain to the three-argument one, so init always runs exactly once
     * per instance.
     */
    public SwipeCaptchaView(Context context) {
        this(context, null);
    }


    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Attributes are read by raw index from R.styleable.SwipeCaptchaView and must be in place
     * before generateView, which builds and configures every child from them.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwipeCaptchaView, defStyleAttr, 0);
        if (typeArray != null) {
            matchImageWidth = typeArray.getDimensionPixelSize(8, 0);
            matchImageHeight = typeArray.getDimensionPixelSize(7, 0);
            matchRefreshImageWidth = typeArray.getDimensionPixelSize(13, 0);
            matchRefreshImageHeight = typeArray.getDimensionPixelSize(11, 0);
            matchRefreshImageTopMargin = typeArray.getDimensionPixelSize(12, 0);
            matchRefreshImageRightMargin = typeArray.getDimensionPixelSize(9, 0);
            matchRefreshImageResId = typeArray.getResourceId(10, 0);
            seekBarWidth = typeArray.getDimensionPixelSize(23, 0);
            seekBarHeight = typeArray.getDimensionPixelSize(14, 0);
            seekBarMarginTop = typeArray.getDimensionPixelSize(15, 0);
            seekBarProgressDrawable = typeArray.getDrawable(16);
            seekBarThumb = typeArray.getDrawable(21);
            seekBarTextLeftMargin = typeArray.getDimensionPixelSize(19, 0);
            // A colour of 0 means unset, so generateView skips setTextColor and the bar keeps its
            // own default colour.
            seekBarTextColor = typeArray.getColor(18, 0);
            seekBarTextSize = typeArray.getDimensionPixelSize(20, 0);
            seekBarText = typeArray.getString(17);
            errorImageWidth = typeArray.getDimensionPixelSize(2,0);
            errorImageHeight = typeArray.getDimensionPixelSize(1,0);
            errorImageResId = typeArray.getResourceId(0,0);
            errorTextColor = typeArray.getColor(3,0);
            errorTextSize = typeArray.getDimensionPixelSize(5,0);
            errorTextLeftMargin = typeArray.getDimensionPixelSize(4,0);
            errorViewTopMargin = typeArray.getDimensionPixelSize(6,0);
            typeArray.recycle();
        }
        generateView(context);
    }


    /**
     * 生成验证码
     */
    public void createCaptcha(int yOffset) {
        // Hides the error, regenerates the puzzle, re-enables the bar, then setProgress(0) makes
        // the bar draw its hint text and schedules the thumb's return to the left.
        hideErrorView();
        mYOffset = yOffset;
        mSwipeCaptchaMatchView.createCaptcha(yOffset);
        mSeekBar.setEnabled(true);
        mSeekBar.setProgress(0);
    }


    /**
     * 设置的Bitmap
     */
    public void setBitmap(Bitmap resMatchCaptchaBitmap, Bitmap resMatchBitmap) {
        mSwipeCaptchaMatchView.setBitmap(resMatchCaptchaBitmap, resMatchBitmap);
    }

    public void resetCaptcha() {
        // Rebuilds with the last y offset, so no new position is supplied for the puzzle piece.
        createCaptcha(mYOffset);
        hideErrorView();
    }

    /**
     * 设置滑动距离
     *
     * @param currentSwipeValue 当前进度
     */
    public void setCurrentSwipeValue(int currentSwipeValue) {
        mSwipeCaptchaMatchView.setCurrentSwipeValue(currentSwipeValue);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Bar progress goes unchanged to the puzzle view; because the bar reports progress on
        // every draw, this also runs each frame, not just during drags.
        mSwipeCaptchaMatchView.setCurrentSwipeValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Setting the max at touch start makes bar progress units equal the puzzle's swipe units,
        // which is why onProgressChanged can pass progress straight through.
        mSeekBar.setMax(mSwipeCaptchaMatchView.getMaxSwipeValue());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (onCaptchaCallback != null) {
            // Reports the puzzle's x offset with y fixed at 0; without a callback, release does
            // nothing here.
            onCaptchaCallback.onCaptchaOffset(mSwipeCaptchaMatchView.getXOffset(),0);
        }
    }

    public OnCaptchaCallback getOnCaptchaCallback() {
        return onCaptchaCallback;
    }

    /**
     * 进行验证交给开发者进行验证,屏蔽验证方式
     */
    public SwipeCaptchaView setOnCaptchaCallback(OnCaptchaCallback onCaptchaCallback) {
        this.onCaptchaCallback = onCaptchaCallback;
        // Returns this so the call can be chained after construction.
        return this;
    }


    /**
     * Receives the piece's offset on release; this class always passes 0 for y.
     */
    public interface OnCaptchaCallback {
        void onCaptchaOffset(int x,int y);
    }

    private void generateView(Context context) {

        // Each child is added before its params are fetched, since addView gives it RelativeLayout
        // params the casts rely on, and each gets a generated id so later siblings can use BELOW
        // and ALIGN rules against it.
        mSwipeCaptchaMatchView = new SwipeCaptchaMatchView(context);
        mSwipeCaptchaMatchView.setId(View.generateViewId());
        mSwipeCaptchaMatchView.setRefreshImageWidth(matchRefreshImageWidth);
        mSwipeCaptchaMatchView.setRefreshImageHeight(matchRefreshImageHeight);
        mSwipeCaptchaMatchView.setRefreshImageResId(matchRefreshImageResId);
        mSwipeCaptchaMatchView.setRefreshImageTopMargin(matchRefreshImageTopMargin);
        mSwipeCaptchaMatchView.setRefreshImageRightMargin(matchRefreshImageRightMargin);
        addView(mSwipeCaptchaMatchView);
        LayoutParams resCaptchaLayoutParams = (LayoutParams) mSwipeCaptchaMatchView.getLayoutParams();
        // A size of 0 from attributes means fill the parent in that direction.
        resCaptchaLayoutParams.width = matchImageWidth == 0 ? LayoutParams.MATCH_PARENT: matchImageWidth;
        resCaptchaLayoutParams.height = matchImageHeight == 0 ? LayoutParams.MATCH_PARENT: matchImageHeight;
        resCaptchaLayoutParams.addRule(CENTER_HORIZONTAL);
        mSwipeCaptchaMatchView.setLayoutParams(resCaptchaLayoutParams);


        mSeekBar = new SwipeCaptchaSeekBar(context);
        mSeekBar.setId(View.generateViewId());
        // The height goes through the minimum height because the bar's onMeasure raises itself to
        // its minimum while its layout height stays WRAP_CONTENT.
        if (seekBarHeight != 0) {
            mSeekBar.setMinimumHeight(seekBarHeight);
        }
        // Schedules the thumb at the left edge for the first layout pass.
        mSeekBar.setProgress(0);
        // A transparent background leaves only the bar's own background and progress layers
        // visible.
        mSeekBar.setBackground(getResources().getDrawable(android.R.color.transparent));
        if (seekBarProgressDrawable != null) {
            seekBarProgressDrawable.setBounds(0, 0, seekBarProgressDrawable.getMinimumWidth(), seekBarProgressDrawable.getMinimumHeight());
            mSeekBar.setProgressDrawable(seekBarProgressDrawable);
        }
        if (seekBarThumb != null) {
            mSeekBar.setThumb(seekBarThumb);
        }
        mSeekBar.setTextLeftMargin(seekBarTextLeftMargin);
        if (seekBarTextColor != 0) {
            mSeekBar.setTextColor(seekBarTextColor);
        }
        mSeekBar.setTextSize(seekBarTextSize);
        if (!TextUtils.isEmpty(seekBarText)) {
            mSeekBar.setSwipeText(seekBarText);
        }
        // The container becomes the bar's listener, replacing its default whose methods do
        // nothing.
        mSeekBar.setOnSeekBarChangeListener(this);
        addView(mSeekBar);
        LayoutParams seekBarLayoutParams = (LayoutParams) mSeekBar.getLayoutParams();
        seekBarLayoutParams.width = seekBarWidth == 0 ? LayoutParams.MATCH_PARENT : seekBarWidth;
        seekBarLayoutParams.height = LayoutParams.WRAP_CONTENT;
        seekBarLayoutParams.addRule(CENTER_HORIZONTAL);
        seekBarLayoutParams.addRule(BELOW, mSwipeCaptchaMatchView.getId());
        seekBarLayoutParams.addRule(ALIGN_LEFT, mSwipeCaptchaMatchView.getId());
        seekBarLayoutParams.addRule(ALIGN_RIGHT, mSwipeCaptchaMatchView.getId());
        seekBarLayoutParams.topMargin = seekBarMarginTop;
        mSeekBar.setLayoutParams(seekBarLayoutParams);

        swipeCaptchaErrorView = new SwipeCaptchaErrorView(context);
        if (errorImageWidth != 0){
            swipeCaptchaErrorView.setErrorImageWidth(errorImageWidth);
        }
        if (errorImageHeight!= 0){
            swipeCaptchaErrorView.setErrorImageHeight(errorImageHeight);
        }

        if (errorImageResId != 0){
            swipeCaptchaErrorView.setErrorImageResId(errorImageResId);
        }

        if (errorTextColor != 0){
            swipeCaptchaErrorView.setErrorTextColor(errorTextColor);
        }

        if (errorTextSize != 0){
            // The size is converted from pixels with px2dp before it reaches the error view.
            swipeCaptchaErrorView.setErrorTextSize(px2dp(context,errorTextSize));
        }

        if (errorTextLeftMargin != 0){
            swipeCaptchaErrorView.setTextLeftMargin(errorTextLeftMargin);
        }
        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when an
        // error appears.
        swipeCaptchaErrorView.setVisibility(INVISIBLE);
        addView(swipeCaptchaErrorView);
        LayoutParams errorViewLayoutParam = (LayoutParams) swipeCaptchaErrorView.getLayoutParams();
        errorViewLayoutParam.width = LayoutParams.MATCH_PARENT;
        errorViewLayoutParam.height = LayoutParams.WRAP_CONTENT;
        errorViewLayoutParam.topMargin = errorViewTopMargin;
        // Sits under the bar and matches its left and right edges.
        errorViewLayoutParam.addRule(BELOW, mSeekBar.getId());
        errorViewLayoutParam.addRule(ALIGN_LEFT, mSeekBar.getId());
        errorViewLayoutParam.addRule(ALIGN_RIGHT, mSeekBar.getId());
        swipeCaptchaErrorView.setLayoutParams(errorViewLayoutParam);

    }

    /**
     * 刷新事件
     *
     * @param onRefreshClick
     */
    public void setOnRefreshClickListener(SwipeCaptchaMatchView.OnRefreshClick onRefreshClick) {
        mSwipeCaptchaMatchView.setOnRefreshClickListener(onRefreshClick);
    }

    public void setErrorViewTopMargin(int errorViewTopMargin) {
        this.errorViewTopMargin = errorViewTopMargin;
        // Params are reapplied through setLayoutParams so the new margin triggers a layout.
        if(swipeCaptchaErrorView != null){
            LayoutParams errorViewLayoutParam = (LayoutParams) swipeCaptchaErrorView.getLayoutParams();
            errorViewLayoutParam.topMargin = errorViewTopMargin;
            swipeCaptchaErrorView.setLayoutParams(errorViewLayoutParam);
        }
    }

    /**
     * 隐藏验证失败提示
     */
   public void hideErrorView() {
        if (swipeCaptchaErrorView!= null) {
            // Clearing the text as well means a later show never briefly displays an old message.
            swipeCaptchaErrorView.setErrorText("");
            swipeCaptchaErrorView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示验证失败提示
     *
     * @param errorString
     */
    public void showErrorView(String errorString) {
        // Null or empty messages are ignored and leave the error view as it was.
        if (swipeCaptchaErrorView!= null && !TextUtils.isEmpty(errorString)) {
            swipeCaptchaErrorView.setErrorText(errorString);
            swipeCaptchaErrorView.setVisibility(VISIBLE);
        }
    }

    public int px2dp(Context context, int pxValue) {
        // Divides by display density and rounds half away from zero: 30px at density 2.0 gives 15
        // + 0.5, truncated to 15, while 31px gives 15.5 + 0.5 = 16.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + (pxValue >= 0 ? 1 : -1) * 0.5f);
    }
}
