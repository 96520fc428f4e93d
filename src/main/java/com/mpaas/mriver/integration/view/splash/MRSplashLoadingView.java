/*
 * Shows a full-screen splash while a mini app loads: a back button at the top left, a centered
 * icon and title, three pulsing dots under the title, a percentage line and a bottom tip. All
 * children are created in code, sized from dimension resources in onMeasure and placed at fixed
 * offsets in onLayout. onStart starts a 200 ms Timer whose ticks move the lit dot and, on the main
 * thread, redraw and later raise the percentage; onStop cancels it. Appearance changes go through
 * sendMessage as keyed maps that onHandleMessage applies on the view's thread, and onExit shrinks
 * the icon and slides the title toward the title bar over 400 ms.
 */
package com.mpaas.mriver.integration.view.splash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antui.iconfont.manager.TypefaceCache;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * miniapp 加载页面
 *
 */
public class MRSplashLoadingView extends FrameLayout implements ISplashView {
    private static final String TAG = "MrAriverInt:SplashLoadingView";

    /**
     * Callback run by cancel() when the back button is tapped, before the host activity is
     * finished.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * The only animation type doPerformAnimation acts on; any other string is just logged.
     */
    public static final String ANIMATION_STOP_LOADING_PREPARE = "ANIMATION_STOP_LOADING_PREPARE";
    /**
     * Map keys for MSG_UPDATE_APPEARANCE: color values are strings for Color.parseColor, the icon
     * is a Drawable, texts are Strings, and a missing key leaves that part unchanged.
     */
    public static final String DATA_UPDATE_APPEARANCE_BG_COLOR = "UPDATE_APPEARANCE_BG_COLOR";
    public static final String DATA_UPDATE_APPEARANCE_LOADING_TEXT_COLOR = "UPDATE_APPEARANCE_LOADING_TEXT_COLOR";
    public static final String DATA_UPDATE_APPEARANCE_LOADING_TEXT = "UPDATE_APPEARANCE_LOADING_TEXT";
    public static final String DATA_UPDATE_APPEARANCE_LOADING_ICON = "UPDATE_APPEARANCE_LOADING_ICON";
    public static final String DATA_UPDATE_APPEARANCE_LOADING_BOTTOM_TIP = "UPDATE_APPEARANCE_LOADING_BOTTOM_TIP";
    public static final String MSG_UPDATE_APPEARANCE = "UPDATE_APPEARANCE";
    /**
     * ARGB black with alpha 0x33 (about 20% opacity), used as the status bar color.
     */
    private static final int defaultAlphaColor = 0x33000000;

    /**
     * Milliseconds after the first percentage check before the percentage text starts to appear.
     */
    private static final long TIME_DELAY_FOR_SHOW_PERCENTAGE = 2000;

    private Context mContext;

    /**
     * Index 0..2 of the dot drawn in the light color; the timer thread advances it.
     */
    private int mLightDotIndex = 0;
    private int mDarkColor;
    private int mLightColor;
    /**
     * Edge-to-edge space between dots; dot centers lie mDotSize + mDarkGap apart.
     */
    private int mDarkGap;
    private int mDotSize;
    /**
     * X of the leftmost dot's center; dispatchDraw reuses it as a running cursor while drawing the
     * three dots.
     */
    private int mDarkDotX;
    private int mDarkDotY;
    private Paint mDotPaint;

    protected ImageView mLoadingIcon;
    protected TextView mLoadingTitle;
    protected TextView mBackButton;
    protected TextView mLoadingPercentTip;
    protected TextView mBottomTip;
    private Activity hostActivity;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Stays 0 until the percentage first shows, then jumps to 52 and rises by one per tick up to
     * 99; only initView sets it back to 0.
     */
    private int mPercentValue;
    /**
     * Guards startLoadingAnimation against a second start and gates dot drawing in dispatchDraw.
     */
    private boolean mPlayingStartAnim;
    /**
     * Set on the first isCanShowPercentage call and never reset, so after a stop and restart the
     * percentage shows at once.
     */
    private long mStartLoadingTime = 0L;  //开始加载时间
    private OnCancelListener onCancelListener;

    public MRSplashLoadingView(Context context) {
        this(context, null);
    }

    public MRSplashLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * time and moveSpeed are passed to FrameLayout as the attribute set and default style
     * attribute. Children must exist before the back button listener is attached.
     */
    public MRSplashLoadingView(final Context context, AttributeSet time, int moveSpeed) {
        super(context, time, moveSpeed);
        mContext = context;
        // The context must be an Activity; any other context throws ClassCastException here.
        hostActivity = (Activity) context;
        initView();
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener runs before the activity is finished, so it still sees a
                // live activity.
                cancel();
                if (context instanceof Activity) {
                    RVLogger.d(TAG, "user want close app when " + "splash loading");
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Does nothing when no listener is set.
     */
    public final void cancel() {
        if (null != onCancelListener) {
            onCancelListener.onCancel();
        }
    }

    /**
     * Builds every child and reads colors and sizes from resources; children added later draw
     * above earlier ones, so the back button sits over the icon and title.
     */
    public void initView() {
        mLoadingIcon = new ImageView(mContext);
        mLoadingIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mLoadingIcon.setImageResource(MriverResourceIds.drawable.mriver_default_loading_icon);

        mLoadingTitle = new TextView(mContext);
        mLoadingTitle.setGravity(Gravity.CENTER);
        mLoadingTitle.setTextColor(mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_text));
        mLoadingTitle.setSingleLine();
        mLoadingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mLoadingTitle.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams loadingTitleParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadingTitle.setLayoutParams(loadingTitleParams);

        addView(mLoadingIcon);
        addView(mLoadingTitle);

        mBackButton = new TextView(mContext);
        // The glyph set below comes from this icon font, so the text and the typeface must change
        // together.
        mBackButton.setTypeface(TypefaceCache.getTypeface(mContext, "", "mrv_titlebar.ttf"));
        mBackButton.setText("\ue608");
        mBackButton.setTextColor(mContext.getResources().getColor(MriverResourceIds.color.mriver_title_bar_icon_color));
        mBackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(MriverResourceIds.dimen.mriver_title_nav_back_icon_size));
        mBackButton.setGravity(Gravity.CENTER);
        addView(mBackButton);

        //百分比
        mPercentValue = 0;
        // Created empty; text appears only once the timer decides the percentage may show.
        mLoadingPercentTip = new TextView(mContext);
        mLoadingPercentTip.setGravity(Gravity.CENTER);
        mLoadingPercentTip.setTextColor(mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_bottom_tip_text));
        mLoadingPercentTip.setSingleLine();
        mLoadingPercentTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLoadingPercentTip.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams loadingPercentTipParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadingPercentTip.setLayoutParams(loadingPercentTipParams);
        mLoadingPercentTip.setText("");
        addView(mLoadingPercentTip);

        mBottomTip = new TextView(mContext);
        mBottomTip.setTextColor(mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_bottom_tip_text));
        mBottomTip.setTextSize(12f);
        mBottomTip.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams bottomTipParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomTip.setLayoutParams(bottomTipParam);
        addView(mBottomTip);

        // mDotSize is the dot diameter; dispatchDraw draws circles of radius mDotSize / 2.
        mDarkColor = mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_dot_dark_new);
        mLightColor = mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_dot_light_new);
        mDotSize = getDimen(MriverResourceIds.dimen.mriver_loading_dot_size);
        mDotPaint = new Paint();
        mDotPaint.setStyle(Paint.Style.FILL);
        mDarkGap = getDimen(MriverResourceIds.dimen.mriver_loading_dot_margin);
        setBackgroundColor(mContext.getResources().getColor(MriverResourceIds.color.mriver_web_loading_default_bg));
    }

    /**
     * Icon, back button and bottom tip width get EXACTLY specs from resources, while title and
     * percent widths and the bottom tip height are only upper bounds.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iconSize = getDimen(MriverResourceIds.dimen.mriver_loading_icon_size);
        mLoadingIcon.measure(makeMeasureSpec(iconSize), makeMeasureSpec(iconSize));

        int titleHeight = getDimen(MriverResourceIds.dimen.mriver_loading_title_height);
        int titlewidth = getDimen(MriverResourceIds.dimen.mriver_loading_title_width);
        // AT_MOST width caps the single-line title so a long title is ellipsized at the end
        // instead of widening the view.
        mLoadingTitle.measure(MeasureSpec.makeMeasureSpec(titlewidth, MeasureSpec.AT_MOST), makeMeasureSpec(titleHeight));

        int percentHeight = getDimen(MriverResourceIds.dimen.mriver_loading_title_height);
        int percentwidth = getDimen(MriverResourceIds.dimen.mriver_loading_title_width);
        mLoadingPercentTip.measure(MeasureSpec.makeMeasureSpec(percentwidth, MeasureSpec.AT_MOST), makeMeasureSpec(percentHeight));

        int bottomTipWidth = getDimen(MriverResourceIds.dimen.mriver_loading_bottom_tip_width);
        int bottomTipHeight = getDimen(MriverResourceIds.dimen.mriver_loading_bottom_tip_height);
        mBottomTip.measure(makeMeasureSpec(bottomTipWidth), MeasureSpec.makeMeasureSpec(bottomTipHeight, MeasureSpec.AT_MOST));

        int backBtnWidth = getDimen(MriverResourceIds.dimen.mriver_loading_back_button_width);
        int titleBarHeightd = getDimen(MriverResourceIds.dimen.mriver_loading_titlebar_height);
        // The back button spans the full title bar height, so its center lines up with the title
        // bar.
        mBackButton.measure(makeMeasureSpec(backBtnWidth), makeMeasureSpec(titleBarHeightd));

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Ignores the given bounds and places children from the measured size: back button at 0,0,
     * icon below the title bar plus margin, title below the icon, dots below the title, bottom tip
     * anchored to the bottom edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mBackButton.layout(0, 0, mBackButton.getMeasuredWidth(), 0 + mBackButton.getMeasuredHeight());

        int loadingIconLeft = (getMeasuredWidth() - mLoadingIcon.getMeasuredWidth()) / 2;
        int loadingIconTop = getDimen(MriverResourceIds.dimen.mriver_loading_titlebar_height) +
                getDimen(MriverResourceIds.dimen.mriver_loading_icon_margin_top);
        mLoadingIcon.layout(loadingIconLeft, loadingIconTop, loadingIconLeft + mLoadingIcon.getMeasuredWidth(), loadingIconTop + mLoadingIcon.getMeasuredHeight());

        int loadingTitleLeft = (getMeasuredWidth() - mLoadingTitle.getMeasuredWidth()) / 2;
        int loadingTitleTop = loadingIconTop + mLoadingIcon.getMeasuredHeight() + getDimen(MriverResourceIds.dimen.mriver_loading_title_margin_top);
        mLoadingTitle.layout(loadingTitleLeft, loadingTitleTop, loadingTitleLeft + mLoadingTitle.getMeasuredWidth(), loadingTitleTop + mLoadingTitle.getMeasuredHeight());

        // Only the first value; dispatchDraw recomputes it each frame because its loop moves it.
        mDarkDotX = (getMeasuredWidth() / 2) - mDotSize - mDarkGap;
        mDarkDotY = loadingTitleTop + mLoadingTitle.getMeasuredHeight() + getDimen(MriverResourceIds.dimen.mriver_loading_dot_margin_top);

        //百分比
        int loadingPercentTipLeft = (getMeasuredWidth() - mLoadingPercentTip.getMeasuredWidth()) / 2;
        // Title and percent tip are measured with the same exact height, so this top equals
        // mDarkDotY and the percent text starts at the dots' center line.
        int loadingPercentTitleTop = loadingTitleTop + mLoadingPercentTip.getMeasuredHeight() + getDimen(MriverResourceIds.dimen.mriver_loading_dot_margin_top);
        mLoadingPercentTip.layout(loadingPercentTipLeft, loadingPercentTitleTop, loadingPercentTipLeft + mLoadingPercentTip.getMeasuredWidth(),
                loadingPercentTitleTop + mLoadingPercentTip.getMeasuredHeight());

        int loadingBottomTipLeft = (getMeasuredWidth() - mBottomTip.getMeasuredWidth()) / 2;
        // Measured from the bottom so the tip keeps the same bottom margin on any screen height.
        int loadingBottomTipTop = getMeasuredHeight() - getDimen(MriverResourceIds.dimen.mriver_loading_bottom_tip_margin_bottom) - mBottomTip.getMeasuredHeight();
        mBottomTip.layout(loadingBottomTipLeft, loadingBottomTipTop,
                loadingBottomTipLeft + mBottomTip.getMeasuredWidth(), loadingBottomTipTop + mBottomTip.getMeasuredHeight());
    }

    /**
     * Children draw first, so the dots are painted over them, and only while the loading animation
     * is flagged as playing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPlayingStartAnim) {

            mDotPaint.setColor(mDarkColor);
            // Reset because the loop below moves it; without this the dots would drift right on
            // every frame.
            mDarkDotX = (getMeasuredWidth() / 2) - mDotSize - mDarkGap;

            for (int i = 0; i < 3; i++) {
                // Example: width 1080, dot size 20, gap 10 gives centers at 510, 540 and 570; with
                // mLightDotIndex 1 only the middle one is light.
                mDotPaint.setColor(mLightDotIndex == i ? mLightColor : mDarkColor);
                canvas.drawCircle(mDarkDotX, mDarkDotY,
                        mDotSize / 2, mDotPaint);
                mDarkDotX = mDarkDotX + mDarkGap + mDotSize;

            }
        }
    }

    /**
     * Always returns true, so touches on the splash never reach views below it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Runs the task at once and then every 200 ms on the Timer's own thread; a second call while
     * playing returns early.
     */
    public void startLoadingAnimation() {
        if (mPlayingStartAnim) {
            return;
        }
        mPlayingStartAnim = true;
        if (null == mTimerTask) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Cycles 0, 1, 2, 0 on the timer thread; the main thread reads it when
                    // drawing.
                    mLightDotIndex++;
                    if (mLightDotIndex > 2) {
                        mLightDotIndex = 0;
                    }
                    // Redraw and text updates must run on the main thread, so each tick hands them
                    // over here.
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();

                            // The first check starts the 2 s clock. After that the value goes 0 to
                            // 52, then rises by one per 200 ms tick, reaching 99 about 9.4 s later
                            // and staying there.
                            if (isCanShowPercentage()) {
                                if (mPercentValue == 0) {
                                    mPercentValue = 52;
                                } else {
                                    if (mPercentValue < 99) {
                                        mPercentValue = mPercentValue + 1;
                                    }
                                }
                                mLoadingPercentTip.setText(String.format("%d%%", mPercentValue));
                            }
                        }
                    });
                }
            };
        }
        // A cancelled Timer or TimerTask cannot be reused, so stopLoadingAnimation nulls both and
        // this creates fresh ones; scheduling failures are logged, not thrown.
        if (null == mTimer) {
            try {
                mTimer = new Timer();
                mTimer.schedule(mTimerTask, 0, 200);
            } catch (Throwable throwable) {
                RVLogger.e(TAG, "printMonitor error", throwable);
            }
        }
        RVLogger.d(TAG, "SplashLoadingView... startLoading Animation");
    }

    /**
     * Clears the flag first so the final invalidate redraws without dots; the nulled timer and
     * task let a later start build new ones.
     */
    public void stopLoadingAnimation() {
        mPlayingStartAnim = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        invalidate();
        RVLogger.d(TAG, "SplashLoadingView... stopLoading Animation");
    }

    /**
     * Converts a dimension resource to whole pixels.
     */
    private int getDimen(int dimen) {
        return mContext.getResources().getDimensionPixelSize(dimen);
    }

    private int makeMeasureSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    /**
     * Shows the percent line and starts the timer; the percent text stays empty until 2 s after
     * the first tick.
     */
    @Override
    public void onStart() {
        updateStatusBar();
        mLoadingPercentTip.setVisibility(VISIBLE);
        startLoadingAnimation();
    }

    @Override
    public void onStop() {
        stopLoadingAnimation();
        mLoadingPercentTip.setVisibility(GONE);
        RVLogger.d(TAG, "SplashLoadingView... stop");
    }

    /**
     * Stops the animation, then queues a title change to the poor-network string and clears the
     * bottom tip; both apply on the next run of the view's queue.
     */
    @Override
    public void onFail() {
        onStop();
        Map<String, Object> loadingAppearance = new HashMap<>();
        loadingAppearance.put(DATA_UPDATE_APPEARANCE_LOADING_TEXT,
                MRAppUtil.getAppContext().getResources().getString(MriverResourceIds.string.mriver_network_poor));
        loadingAppearance.put(DATA_UPDATE_APPEARANCE_LOADING_BOTTOM_TIP, "");
        sendMessage(MSG_UPDATE_APPEARANCE, loadingAppearance);
    }

    /**
     * Ignores unknown message types. A wrong value type or an unparsable color throws, and
     * sendMessage catches it, so keys handled after the failing one are skipped. Texts are applied
     * even when empty, while empty color strings are skipped.
     */
    public void onHandleMessage(String type, Map<String, Object> data) {
        if (MSG_UPDATE_APPEARANCE.equals(type)) {
            String bgColor = (String) data.get(DATA_UPDATE_APPEARANCE_BG_COLOR);
            if (!TextUtils.isEmpty(bgColor)) {
                setBackgroundColor(Color.parseColor(bgColor));
            }

            Drawable icon = (Drawable) data.get(DATA_UPDATE_APPEARANCE_LOADING_ICON);
            if (null != icon) {
                mLoadingIcon.setImageDrawable(icon);
            }
            String text = (String) data.get(DATA_UPDATE_APPEARANCE_LOADING_TEXT);
            if (null != text) {
                mLoadingTitle.setText(text);
            }
            String textColor = (String) data.get(DATA_UPDATE_APPEARANCE_LOADING_TEXT_COLOR);
            if (!TextUtils.isEmpty(textColor)) {
                mLoadingTitle.setTextColor(Color.parseColor(textColor));
            }
            String bottomTip = (String) data.get(DATA_UPDATE_APPEARANCE_LOADING_BOTTOM_TIP);
            if (null != bottomTip) {
                mBottomTip.setText(bottomTip);
            }
        }
    }

    /**
     * On the main thread the animation starts right away; from other threads it is posted to the
     * view.
     */
    public void performAnimation(final String animationType,
                                 final Animator.AnimatorListener animationListener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doPerformAnimation(animationType, animationListener);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    doPerformAnimation(animationType, animationListener);
                }
            });
        }
    }

    /**
     * Needs a parent, or the call only logs. The dots stop drawing at once, but the timer is not
     * cancelled here and keeps invalidating.
     */
    private void doPerformAnimation(String animationType, final Animator.AnimatorListener animationListener) {
        if (getParent() == null) {
            RVLogger.e(TAG, "loading view has not added to parent container");
            return;
        }
        if (ANIMATION_STOP_LOADING_PREPARE.equals(animationType)) {
            mPlayingStartAnim = false;
            // The icon moves to a quarter of the title bar height while scaling to 0, so it
            // vanishes on the way up.
            int loadingIconTop = getDimen(MriverResourceIds.dimen.mriver_loading_titlebar_height) / 4;
            float loadingTitleLeft;
            // The title ends just right of the back button, or at getTitleLeftMargin() when a
            // subclass hides the button.
            if (isBackButtonVisible()) {
                loadingTitleLeft = mBackButton.getX() + mBackButton.getMeasuredWidth();
            } else {
                loadingTitleLeft = getTitleLeftMargin();
            }
            // Centers the title vertically in the title bar, using integer division before
            // conversion to float.
            float loadingTitleTop = (getDimen(MriverResourceIds.dimen.mriver_loading_titlebar_height) -
                    mLoadingTitle.getMeasuredHeight()) / 2;

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(400);
            if (null != animationListener) {
                animatorSet.addListener(animationListener);
            }
            // All five animators share the set's 400 ms duration and start together from the
            // views' current positions and scales.
            animatorSet.play(
                    ObjectAnimator.ofFloat(mLoadingIcon, "y", mLoadingIcon.getY(), loadingIconTop)).
                    with(ObjectAnimator.ofFloat(mLoadingIcon, "scaleX", mLoadingIcon.getScaleX(), 0F)).
                    with(ObjectAnimator.ofFloat(mLoadingIcon, "scaleY", mLoadingIcon.getScaleY(), 0F)).
                    with(ObjectAnimator.ofFloat(mLoadingTitle, "x", mLoadingTitle.getX(), loadingTitleLeft)).
                    with(ObjectAnimator.ofFloat(mLoadingTitle, "y", mLoadingTitle.getY(), loadingTitleTop));
            animatorSet.start();
        } else {
            RVLogger.d(TAG, "unsupported animation type: " + animationType);
        }
    }

    /**
     * The title is queued at once; the icon follows after the asynchronous image load. A null
     * title leaves the current title as it is.
     */
    @Override
    public void updateLoadingInfo(EntryInfo entryInfo) {
        Map<String, Object> loadingInfo = new HashMap<>();
        loadingInfo.put(DATA_UPDATE_APPEARANCE_LOADING_TEXT, entryInfo.title);
        sendMessage(MSG_UPDATE_APPEARANCE, loadingInfo);

        H5ImageUtil.loadImage(entryInfo.iconUrl, null, new H5ImageListener() {
            @Override
            public void onImage(Bitmap image) {
                RVLogger.d(TAG, "onBitmapLoaded!");
                Map<String, Object> loadingInfo = new HashMap<>();
                int iconSize = getResources().getDimensionPixelSize(MriverResourceIds.dimen.mriver_loading_icon_size);
                // Scaled to the square icon size so the drawable matches the measured icon view.
                image = ImageUtil.scaleBitmap(image, iconSize, iconSize);
                loadingInfo.put(DATA_UPDATE_APPEARANCE_LOADING_ICON, new BitmapDrawable(image));
                sendMessage(MSG_UPDATE_APPEARANCE, loadingInfo);
            }
        });
    }

    /**
     * The listener only logs, so nothing is done when the exit animation ends.
     */
    @Override
    public void onExit() {
        performAnimation(ANIMATION_STOP_LOADING_PREPARE, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                RVLogger.d(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RVLogger.d(TAG, "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                RVLogger.d(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Acts only for a host activity of the one class named in the check, and only when
     * StatusBarUtils reports config support.
     */
    private void updateStatusBar() {
        // 此处仅切换加载态的时候，调用状态栏切换
        if (hostActivity != null && hostActivity.getClass().getName().equals("com.alipay.mobile.core.loading.impl.LoadingPage")
                && StatusBarUtils.isConfigSupport()) {
            StatusBarUtils.setTransparentColor(hostActivity, defaultAlphaColor);
        }
    }


    /**
     * Has a side effect: its first call sets the start time, so the 2 s delay counts from the
     * first timer tick, not from construction.
     */
    private boolean isCanShowPercentage() {
        if (mStartLoadingTime == 0L) {
            mStartLoadingTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - mStartLoadingTime) > TIME_DELAY_FOR_SHOW_PERCENTAGE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always posts, even on the main thread, so updates apply asynchronously in call order; any
     * exception from handling is logged instead of thrown.
     */
    public final void sendMessage(final String msg, final Map<String, Object> data) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleMessage(msg, data);
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
        });
    }

    /**
     * 是否显示返回按钮
     */
    protected boolean isBackButtonVisible() {
        // Subclass hook: true places the title beside the back button in the exit animation.
        return true;
    }

    /**
     * Left x the title slides to when isBackButtonVisible returns false.
     */
    protected float getTitleLeftMargin() {
        return 0;
    }

    /**
     * The splash is the view itself, so callers add this object to their container.
     */
    @Override
    public View getView() {
        return this;
    }
}
