/*
 * Drives the half-screen container UI around a SlidingUpPanelLayout: it paints the blurred or
 * masked backdrop, sets margins, padding, height and rounding of the content container, and shows
 * or hides the drag title as the panel moves. handleSlideStatus is the entry point; it picks a
 * handler from the mode stored through HalfscreenUtils and registers panel listeners that later
 * call the slide and state helpers. The mode value is shared state that the listeners both read
 * and rewrite (3, 4, 1 and 2 are written here), and the app flag "addFirstFragmentLifeCycle" makes
 * sure a first-fragment lifecycle listener is added only once per app. Open, close, to-full and
 * to-half transitions are announced through LocalBroadcastManager, and full or half changes are
 * also pushed to each fragment's render.
 */
package com.mpaas.mriver.integration.halfscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alipay.mobile.antui.basic.AUTextView;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.api.HalfScreenNavUtils;
import com.mpaas.mriver.integration.config.ConfigUtils;
import com.mpaas.mriver.integration.halfscreen.slideuppanel.SlidingUpPanelLayout;
import com.mpaas.mriver.integration.halfscreen.slideuppanel.SpecialTouchCallback;
import com.mpaas.mriver.integration.halfscreen.titlebar.RoundedRelativeLayout;
import com.mpaas.mriver.integration.view.titlebar.MRTitleView;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

import java.util.Set;

/**
 * 处理layout上下滚动对应UI和状态
 */

public final class HalfscreenUIUtils {

    private HalfscreenUIUtils() {
        // no instance
    }

    /**
     * The style comes from the start param "halfscreenStyle" and defaults to GAUSS_BG when the key
     * is absent. GAUSS_BG sets the cached blur bitmap for the appId as background, if one exists.
     * Every style except NONE, GAUSS_BG included, also gets a semi-transparent black foreground
     * layer. A null app or a missing mask view leaves the UI untouched.
     */
    public static void setHalfscreenBackground(Activity activity, ViewGroup rootView, App app) {
        if (app == null) {
            return;
        }
        FrameLayout halfScreenMaskView = findViewById(activity, rootView, MriverResourceIds.id.halfscreen_mask_view);
        if (halfScreenMaskView == null) {
            return;
        }
        int halfScreenBGStyle = BundleUtils.getInt(app.getStartParams(), "halfscreenStyle", HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle());
        if (halfScreenBGStyle == HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle()) {
            // 高斯模糊
            Bitmap bitmap = HalfscreenCacheManager.getInstance().getBlurImage(app.getAppId());
            if (bitmap != null){
                halfScreenMaskView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
        if (halfScreenBGStyle != HalfScreenNavUtils.HalfScreenBGStyle.NONE.getStyle()){
            // 遮罩
            halfScreenMaskView.setForeground(new ColorDrawable(0x99000000));
        }
    }

    /**
     * 设置标题
     * @param context
     * @param appinfoTextView
     * @param title
     * @param nannyStr
     * @param shopTypeDrawable
     */
    public static void setHalfScreenTitleText(Context context, App app, AUTextView appinfoTextView, String title, String nannyStr, Drawable shopTypeDrawable) {
        // The shown text is the title, one space, then nannyStr. A null or empty title leaves the
        // view's current text unchanged, and no other parameter is read.
        if (!TextUtils.isEmpty(title)) {
            appinfoTextView.setText(title + " " + nannyStr);
        }
    }

    /**
     * Searches inside rootView when one is given, so an embedded tree is searched in place of the
     * whole window, otherwise in the activity. The cast is unchecked, so a wrong target type only
     * fails at the caller's assignment.
     */
    public static <T extends View> T findViewById(Activity activity, ViewGroup rootView, int id) {
        if (rootView != null) {
            return (T) rootView.findViewById(id);
        } else {
            return (T) activity.findViewById(id);
        }
    }

    /**
     * 根据半屏的模式设置滑动处理
     *
     */
    public static void handleSlideStatus(final Activity activity, final ViewGroup rootView, App app, final FinishActivityDirectly finishOp) {
        if (app == null) {
            return;
        }

        final View halfTitle = findViewById(activity, rootView, MriverResourceIds.id.halfscreen_main_title);
        final View containerView = findViewById(activity, rootView, MriverResourceIds.id.nebulax_wrapper_view);
        final RoundedRelativeLayout fragmentContainer = findViewById(activity, rootView, MriverResourceIds.id.fragment_container);
        final SlidingUpPanelLayout slidingUpPanelLayout = findViewById(activity, rootView, MriverResourceIds.id.nebulax_root_view);
        // All four views are required. If any is missing, no slide handling is set up and the open
        // broadcast is not sent either.
        if (halfTitle == null || containerView == null || fragmentContainer == null || slidingUpPanelLayout == null){
            return;
        }
        // Only modes 0, 3 and 1 configure the panel. Any other stored mode, such as 2 or 4, falls
        // through and still sends the open broadcast.
        int halfscreenMode = HalfscreenUtils.getHalfScreenMode(app);

        if (halfscreenMode == 0) {
            handleNormalMode(activity, halfTitle, containerView, fragmentContainer, slidingUpPanelLayout, app, finishOp);

        } else if (halfscreenMode == 3) {
            handleFirstScreenMode(activity, halfTitle, containerView, fragmentContainer, slidingUpPanelLayout, app, finishOp);

        } else if (halfscreenMode == 1) {
            handleLiveMode(activity, rootView, halfTitle, containerView, fragmentContainer, slidingUpPanelLayout, app, finishOp);
        }

        sendOpenAndCloseBroadcast(activity, app, "halfscreen_Open");
    }

    /**
     * Rounds the container, makes the half title the drag handle and pushes the content down by
     * the computed half-screen margin. Collapsing the panel finishes the activity through finishOp
     * and then broadcasts the close.
     */
    private static void handleNormalMode(final Activity activity,
                                         final View halfTitle, final View containerView,
                                         final RoundedRelativeLayout fragmentContainer,
                                         final SlidingUpPanelLayout slidingUpPanelLayout,
                                         final App app,
                                         final FinishActivityDirectly finishOp) {
        fragmentContainer.setRounded(true);
        slidingUpPanelLayout.addDragView(halfTitle);
        ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        containerLayoutParams.topMargin = getHalfScreenMarginY(activity, app.getStartParams());
        containerView.setLayoutParams(containerLayoutParams);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState,
                                            SlidingUpPanelLayout.PanelState targetState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (finishOp != null) {
                        finishOp.finish(activity);
                    }
                    sendOpenAndCloseBroadcast(activity, app, "halfscreen_Close");
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }
        });
        // Uses the same 40dp figure that getHalfScreenMarginY subtracts from the top margin.
        slidingUpPanelLayout.addDragViewOffsetY(DimensionUtil.dip2px(activity, 40));
    }

    /**
     * Same setup as normal mode. In addition, every EXPANDED state asks
     * handleFirstScreenModeExpandedState to attach the first-fragment listener, which the shared
     * flag limits to one registration.
     */
    private static void handleFirstScreenMode(final Activity activity,
                                              final View halfTitle, final View containerView,
                                              final RoundedRelativeLayout fragmentContainer,
                                              final SlidingUpPanelLayout slidingUpPanelLayout,
                                              final App app,
                                              final FinishActivityDirectly finishOp) {
        fragmentContainer.setRounded(true);
        slidingUpPanelLayout.addDragView(halfTitle);
        ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        containerLayoutParams.topMargin = getHalfScreenMarginY(activity, app.getStartParams());
        containerView.setLayoutParams(containerLayoutParams);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState,
                                            SlidingUpPanelLayout.PanelState targetState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (finishOp != null) {
                        finishOp.finish(activity);
                    }
                    sendOpenAndCloseBroadcast(activity, app, "halfscreen_Close");
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    handleFirstScreenModeExpandedState(activity, halfTitle, containerView, slidingUpPanelLayout, app);
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }
        });
        slidingUpPanelLayout.addDragViewOffsetY(DimensionUtil.dip2px(activity, 40));
    }

    /**
     * The flag is set before the listener is added, and it is the same key the ANCHORED branch of
     * handleLiveModeSlideStateChanged uses. Whichever path registers first therefore blocks the
     * other for this app. Without a first fragment, nothing is recorded.
     */
    private static void handleFirstScreenModeExpandedState(final Activity activity, final View halfTitle, final View containerView,
                                                           final SlidingUpPanelLayout slidingUpPanelLayout, App app) {
        final RVFragment firstFragment = getFirstFragment(app);
        if (firstFragment == null || app.getBooleanValue("addFirstFragmentLifeCycle")) {
            return;
        }
        app.putBooleanValue("addFirstFragmentLifeCycle", true);
        firstFragment.addLifeCycleListener(new RVFragment.FragmentLifecycleListener() {
            @Override
            public void onCreateView(FragmentManager fm, Fragment f) {
                super.onCreateView(fm, f);
                // Matches by identity, so only the first fragment's view creation restores the
                // half-screen layout: margin, visible title, mode 3, drag handle and touch. Other
                // fragments are ignored.
                if (f == firstFragment) {
                    // 如果是第一个fragment加载完成，需要将标题，背景和后退按钮适配成半屏样式
                    ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
                    containerLayoutParams.topMargin = getHalfScreenMarginY(activity, app.getStartParams());
                    containerView.setLayoutParams(containerLayoutParams);
                    halfTitle.setVisibility(View.VISIBLE);
                    HalfscreenUtils.setHalfScreenMode(app, 3);
                    slidingUpPanelLayout.addDragView(halfTitle);
                    // 设置手势开关
                    slidingUpPanelLayout.setTouchEnabled(true);
                }
            }

            @Override
            public void onDestroyView(FragmentManager fm, Fragment f) {
                super.onDestroyView(fm, f);
                // When the first fragment's view goes away, the layout becomes full height with no
                // title. Mode 4 is stored and panel gestures are turned off until the first
                // fragment's view is created again.
                if (f == firstFragment) {
                    // 如果是第一个fragment销毁后，需要将标题，背景和后退按钮还原
                    ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
                    containerLayoutParams.topMargin = 0;
                    containerView.setLayoutParams(containerLayoutParams);
                    HalfscreenUtils.setHalfScreenMode(app, 4);
                    halfTitle.setVisibility(View.GONE);
                    // 取消手势开关
                    slidingUpPanelLayout.setTouchEnabled(false);
                }
            }
        });
    }

    /**
     * This mode uses an anchor stop between collapsed and expanded. The panel scrolls with the
     * fragment container, and its slide and state callbacks drive the dynamic layout below.
     */
    private static void handleLiveMode(final Activity activity, final ViewGroup rootView,
                                       final View halfTitle, final View containerView,
                                       final RoundedRelativeLayout fragmentContainer,
                                       final SlidingUpPanelLayout slidingUpPanelLayout,
                                       final App app,
                                       final FinishActivityDirectly finishOp) {
        fragmentContainer.setRounded(true);
        slidingUpPanelLayout.setSpecialTouchCallback(new SpecialTouchCallback() {
            @Override
            public boolean interceptTouchEvent(float x, float y, float downX, float downY, App app) {
                // The callback's own App parameter is checked, not the outer one. While that app
                // is in mode 1, expansion is posted to run after the current event, and false is
                // returned so the touch itself is never intercepted here.
                if (HalfscreenUtils.getHalfScreenMode(app) == 1) {
                    slidingUpPanelLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                    });
                }
                return false;
            }
        });

        slidingUpPanelLayout.attachApp(app);
        View containerHost = findViewById(activity, rootView, MriverResourceIds.id.fragment_container);
        // Looks up the same fragment_container id as fragmentContainer, now passed as the panel's
        // scrollable view.
        slidingUpPanelLayout.setScrollableView(containerHost);
        // The anchor is the fraction computed by getHalfScreenAnchor, for example 0.66; see that
        // method for the derivation.
        slidingUpPanelLayout.setAnchorPoint(getHalfScreenAnchor(activity, app.getStartParams()));
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            // A rising offset means the panel moves up (-1), a falling one down (1), and an equal
            // offset keeps the previous direction. Example: 0.60 followed by 0.65 gives -1.
            private int direction = 0;// 滑动方向：-1向上，0不动，1向下
            // Starts at 0, so the first positive offset reported is read as upward movement.
            private float lastSlideOffset = 0.0f;

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // 记录方向
                if (slideOffset - lastSlideOffset > 0) {
                    direction = -1;
                } else if (slideOffset - lastSlideOffset < 0) {
                    direction = 1;
                }
                lastSlideOffset = slideOffset;
                handleLiveModePanelSlide(app, activity, halfTitle, containerView, fragmentContainer, slidingUpPanelLayout, slideOffset, direction);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState,
                                            SlidingUpPanelLayout.PanelState targetState) {
                handleLiveModeSlideStateChanged(app, activity, halfTitle, containerView, fragmentContainer,
                        finishOp, slidingUpPanelLayout, newState, targetState);
            }
        });
    }

    private static void handleLiveModePanelSlide(App app, Activity activity,
                                                 View halfTitle, final View containerView,
                                                 RoundedRelativeLayout fragmentContainer,
                                                 SlidingUpPanelLayout slidingUpPanelLayout,
                                                 float slideOffset, int direction) {
        // Only offsets above the anchor adjust layout here, and only once the panel has been
        // measured (height > 0). A zero height with an offset above the anchor matches neither
        // branch and does nothing.
        if (slideOffset > slidingUpPanelLayout.getAnchorPoint() && slidingUpPanelLayout.getHeight() > 0){
            // 从锚点位置向上滑动时，容器要跟随显示全
            if (direction == -1){
                final FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
                // The container grows with the panel only while moving up. Example: offset 0.8 on
                // a 2000 px panel gives a height of 1600 px.
                containerLayoutParams.height = (int) ((slideOffset) * slidingUpPanelLayout.getHeight());
                containerView.setLayoutParams(containerLayoutParams);
            }
            //计算1/3完全打开的距离
            float allDistance = 1 - (float)StatusBarUtils.getStatusBarHeight(activity) / slidingUpPanelLayout.getHeight();
            // endPoint lies two thirds of the way from the anchor to allDistance. Example: anchor
            // 0.6 and allDistance 0.96 give 0.6 + 2 × 0.36 / 3 = 0.84.
            float endPoint =  slidingUpPanelLayout.getAnchorPoint() + 2 * (allDistance - slidingUpPanelLayout.getAnchorPoint()) / 3;
            if (slideOffset <= endPoint) {
                //逐渐隐藏顶部title栏
                halfTitle.setAlpha((endPoint - slideOffset) / (endPoint - slidingUpPanelLayout.getAnchorPoint()));
                // A zero top padding means the reset below has already happened, so the return
                // skips redundant visibility and padding work.
                if (containerView.getPaddingTop() == 0) {
                    return;
                }
                if (halfTitle.getVisibility() != View.VISIBLE) {
                    halfTitle.setVisibility(View.VISIBLE);
                }
                containerView.setPadding(0, 0, 0, 0);
            } else {
                // Beyond endPoint, the work runs only while the top padding is 0. Each branch then
                // sets a nonzero padding, so it runs once until the padding is cleared again below
                // endPoint or by a state change.
                halfTitle.setAlpha(0f);
                if (containerView.getPaddingTop() == 0) {
                    if (halfTitle.getVisibility() == View.VISIBLE) {
                        // The first pass past endPoint hides the still-visible title and gives the
                        // container a 40dp top padding.
                        halfTitle.setVisibility(View.GONE);
                        //恢复半屏容器的top的 padding
                        containerView.setPadding(0, DimensionUtil.dip2px(activity, 40), 0, 0);
                    } else {
                        // When the title was already gone (for example after EXPANDED cleared the
                        // padding), the top fragment's status-bar adjust view is hidden and the
                        // padding becomes the status bar height.
                        RVFragment topFragment = getTopFragment(app);
                        if (topFragment == null) {
                            return;
                        }
                        TitleBar titleBar = topFragment.getTitleBar();
                        if (titleBar instanceof NebulaTitleBar) {
                            ITitleView title = ((NebulaTitleBar) titleBar).getTitleView();
                            if (title instanceof MRTitleView) {
                                ((MRTitleView) title).showTranslucentStatusBarAdjustView(false);
                            }
                        }
                        containerView.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
                    }
                }
            }
        } else if (slideOffset <= slidingUpPanelLayout.getAnchorPoint()){
            // At or below the anchor the container is rounded again. Only the top fragment's tiny
            // menu and status-bar adjust view are restored here, whereas handleTinyMenu walks
            // every fragment.
            fragmentContainer.setRounded(true);
            //还原菜单
            RVFragment topFragment = getTopFragment(app);
            if (topFragment == null) {
                return;
            }
            TitleBar titleBar = topFragment.getTitleBar();
            if (titleBar instanceof NebulaTitleBar) {
                NebulaTitleBar nebulaTitleBar = ((NebulaTitleBar) titleBar);
                if (nebulaTitleBar.needTinyPopMenu()) {
                    nebulaTitleBar.hideTinyMenu();
                }
                ITitleView title = nebulaTitleBar.getTitleView();
                if (title instanceof MRTitleView) {
                    ((MRTitleView) title).showTranslucentStatusBarAdjustView(false);
                }
            }
        }
    }

    private static void handleLiveModeSlideStateChanged(App app, Activity activity,
                                                        View halfTitle, View containerView,
                                                        RoundedRelativeLayout fragmentContainer,
                                                        FinishActivityDirectly finishOp,
                                                        SlidingUpPanelLayout slidingUpPanelLayout,
                                                        SlidingUpPanelLayout.PanelState newState,
                                                        SlidingUpPanelLayout.PanelState targetState) {
        // COLLAPSED is treated as closing the page: finishOp runs first, then the close broadcast
        // goes out.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            // 关闭的时候会走到这里
            RVLogger.d("HalfscreenUIUtils", "onPanelStateChanged: COLLAPSED");
            if (finishOp != null) {
                finishOp.finish(activity);
            }
            sendOpenAndCloseBroadcast(activity, app, "halfscreen_Close");
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // 全屏状态
            RVLogger.d("HalfscreenUIUtils", "onPanelStateChanged: EXPANDED");
            // Entering EXPANDED hides the title, stores mode 2, clears the padding and squares the
            // corners. It then shows tiny menus with a translucent status bar on every fragment
            // and sends halfscreen_ToFull.
            if (halfTitle.getVisibility() != View.GONE) {
                halfTitle.setVisibility(View.GONE);
            }
            //显示全屏标记
            HalfscreenUtils.setHalfScreenMode(app, 2);
            containerView.setPadding(0, 0, 0, 0);
            fragmentContainer.setRounded(false);
            //显示菜单
            handleTinyMenu(app, true);
            sendBroadcastToLive(activity, app, "halfscreen_ToFull");
        } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            // 锚点状态
            RVLogger.d("HalfscreenUIUtils", "onPanelStateChanged: ANCHORED");
            // A panel that settles at ANCHORED while its target was EXPANDED is sent to COLLAPSED,
            // which closes the page. Because of this return, the lines that follow only run when
            // the target is not EXPANDED.
            if (targetState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return;
            }
            // 锚点状态下，需要展示title
            if (halfTitle.getVisibility() != View.VISIBLE) {
                halfTitle.setVisibility(View.VISIBLE);
            }
            // Restores full alpha because the slide fade may have left the title partly
            // transparent.
            if (halfTitle.getAlpha() < 1) {
                halfTitle.setAlpha(1f);
            }

            // isFromFull is true when the app was in full mode (2) before settling at the anchor,
            // so the ToHalf broadcast below is sent when coming down from full screen.
            boolean isFromFull = HalfscreenUtils.getHalfScreenMode(app) == 2;
            //还原菜单
            handleTinyMenu(app, false);
            // Registered at most once per app through the shared flag. If the first fragment's
            // view is destroyed while still in mode 1, the panel is forced to EXPANDED.
            final RVFragment firstFragment = getFirstFragment(app);
            if (firstFragment != null) {
                if (!app.getBooleanValue("addFirstFragmentLifeCycle")) {
                    app.putBooleanValue("addFirstFragmentLifeCycle", true);
                    firstFragment.addLifeCycleListener(new RVFragment.FragmentLifecycleListener() {
                        @Override
                        public void onDestroyView(FragmentManager fm, Fragment f) {
                            super.onDestroyView(fm, f);
                            if (f == firstFragment) {
                                if (HalfscreenUtils.getHalfScreenMode(app) == 1) {
                                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                                }
                            }
                        }
                    });
                }
            }
            // isFromFull must be read before this line, since afterwards the stored mode is always
            // 1.
            HalfscreenUtils.setHalfScreenMode(app, 1);
            containerView.setPadding(0, 0, 0, 0);

            // 半屏高度重置为锚点高度
            final FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
            // Undoes the height growth done while sliding up. Example: anchor 0.66 on a 2000 px
            // panel gives 1320 px.
            containerLayoutParams.height = (int) (slidingUpPanelLayout.getAnchorPoint() * slidingUpPanelLayout.getHeight());
            containerView.setLayoutParams(containerLayoutParams);
            fragmentContainer.setRounded(true);
            if (isFromFull) {
                sendBroadcastToLive(activity, app, "halfscreen_ToHalf");
            }
        }
    }

    /**
     * The event string is the intent action. The start param
     * "halfScreenContainerActivityExtraParams" is copied only if it is a Bundle or a String; any
     * other type is left out. Delivery stays within the app process through LocalBroadcastManager.
     */
    private static void sendBroadcastToLive(Activity activity, App app, String event) {
        Intent intent = new Intent(event);
        Bundle startParams = app.getStartParams();
        if (startParams != null) {
            Object customExtraParams = startParams.get("halfScreenContainerActivityExtraParams");
            if (customExtraParams != null) {
                if (customExtraParams instanceof Bundle) {
                    intent.putExtra("halfScreenContainerActivityExtraParams", ((Bundle) customExtraParams));
                } else if (customExtraParams instanceof String) {
                    intent.putExtra("halfScreenContainerActivityExtraParams", ((String) customExtraParams));
                }
            }
        }

        LocalBroadcastManager
                .getInstance(activity)
                .sendBroadcast(intent);
    }

    /**
     * Carries the appId so receivers can tell which app opened or closed. The app must be
     * non-null.
     */
    public static void sendOpenAndCloseBroadcast(Activity activity, App app, String event) {
        Intent intent = new Intent(event);
        intent.putExtra("appId",app.getAppId());
        LocalBroadcastManager
                .getInstance(activity)
                .sendBroadcast(intent);
    }

    /**
     * True only when the appId is listed in the config array "ta_halfScreenFullDisableScrollList";
     * otherwise false is the default.
     */
    public static boolean isDisableHalfScreenFullScroll(String appId) {
        return ConfigUtils.valueInConfigJsonArray("ta_halfScreenFullDisableScrollList", appId, false);
    }

    /**
     * A null app, context or fragment manager gives null. The cast requires the AppContext to be a
     * BaseAppContext.
     */
    public static RVFragment getTopFragment(App app) {
        RVFragment topFragment = null;
        if (app != null) {
            AppContext appContext = app.getAppContext();
            if (appContext != null) {
                IFragmentManager fragmentManager = ((BaseAppContext) appContext).getFragmentManager();
                if (fragmentManager != null){
                    topFragment = fragmentManager.getTopFragment();
                }
            }
        }
        return topFragment;
    }

    /**
     * Same lookup chain as getTopFragment, returning the manager's first fragment or null.
     */
    public static RVFragment getFirstFragment(App app) {
        RVFragment fragment = null;
        if (app != null) {
            AppContext appContext = app.getAppContext();
            if (appContext != null) {
                IFragmentManager fragmentManager = ((BaseAppContext) appContext).getFragmentManager();
                if (fragmentManager != null){
                    fragment = fragmentManager.getFirstFragment();
                }
            }
        }
        return fragment;
    }

    /**
     * Same lookup chain, returning the manager's fragment set or null. Callers must handle null.
     */
    public static Set<RVFragment> getFragments(App app) {
        Set<RVFragment> fragments = null;
        if (app != null) {
            AppContext appContext = app.getAppContext();
            if (appContext != null) {
                IFragmentManager fragmentManager = ((BaseAppContext) appContext).getFragmentManager();
                if (fragmentManager != null){
                    fragments = fragmentManager.getFragments();
                }
            }
        }
        return fragments;
    }

    /**
     * With isFull, every fragment with a NebulaTitleBar shows its tiny menu when needed and opens
     * translucent status-bar support with a dark translucent tint. Otherwise the menu is hidden
     * and the adjust view removed.
     */
    private static void handleTinyMenu(App app, boolean isFull){
        if (app == null){
            return;
        }
        Set<RVFragment> fragments = getFragments(app);
        if (fragments == null) {
            return;
        }
        for (RVFragment fragment : fragments) {
            TitleBar titleBar = fragment.getTitleBar();
            if (titleBar instanceof NebulaTitleBar) {
                if (isFull) {
                    NebulaTitleBar nebulaTitleBar = ((NebulaTitleBar) titleBar);
                    if (nebulaTitleBar.needTinyPopMenu()) {
                        nebulaTitleBar.showTinyMenu();
                    }
                    ITitleView title = nebulaTitleBar.getTitleView();
                    if (title instanceof MRTitleView) {
                        ((MRTitleView) title).openTranslucentStatusBarSupport(Color.argb(0x4F, 0x00, 0x00, 0x00));
                    }
                } else {
                    NebulaTitleBar nebulaTitleBar = ((NebulaTitleBar) titleBar);
                    if (nebulaTitleBar.needTinyPopMenu()) {
                        nebulaTitleBar.hideTinyMenu();
                    }
                    ITitleView title = nebulaTitleBar.getTitleView();
                    if (title instanceof MRTitleView) {
                        ((MRTitleView) title).showTranslucentStatusBarAdjustView(false);
                    }
                }
            }
            // The render event goes to each fragment with a page, whatever its title bar type.
            // Fragments without a page are skipped.
            Page page = fragment.getPage();
            if (page == null){
                continue;
            }
            MREngineUtils.sendToRender(page.getRender(), isFull ? "halfscreenEvent_adjustToFull" : "halfscreenEvent_adjustToHalf", null, null);
        }
    }

    /**
     * "halfscreenHeight" is a percentage of the screen. Values outside 0 to 100 fall back to the
     * default. Example: 60 gives 0.6, and 150 gives the default.
     */
    private static float getHalfScreenOffsetRatio(Bundle startParam) {
        int halfScreenHeight = BundleUtils.getInt(startParam, "halfscreenHeight", HalfScreenNavUtils.HALFSCREEN_HEIGHT_DEFAULT.getHeight());
        if (halfScreenHeight > 100 || halfScreenHeight < 0) {
            halfScreenHeight = HalfScreenNavUtils.HALFSCREEN_HEIGHT_DEFAULT.getHeight();
        }
        return ((float) halfScreenHeight) / 100;
    }

    /**
     * Example: screen 2000 px plus an 80 px status bar gives 2080. With ratio 0.6 that is 0.4 ×
     * 2080 = 832, minus 40dp (120 px at density 3), so 712.
     */
    private static int getHalfScreenMarginY(Context context, Bundle startParam) {
        // 先找到除顶部留出的40dp，看剩下的部分到顶部还有多高
        return (int) ((1 - getHalfScreenOffsetRatio(startParam)) * (getScreenHeight(context) + StatusBarUtils.getStatusBarHeight(context))) - DimensionUtil.dip2px(context, 40);
    }

    /**
     * Adds 40dp to the half-screen height before dividing by the full height, then rounds to two
     * decimals. Example: (0.6 × 2080 + 120) / 2080 ≈ 0.6577, so Math.round(65.77) = 66 and the
     * anchor is 0.66.
     */
    private static float getHalfScreenAnchor(Context context, Bundle startParam) {
        // 锚点位置：占总高的比例，取两位小数，第三位四舍五入
        float halfScreenOffsetRatio = getHalfScreenOffsetRatio(startParam);
        float fullScreenHeight = getScreenHeight(context) + StatusBarUtils.getStatusBarHeight(context);
        float offsetRatio = (halfScreenOffsetRatio * fullScreenHeight + DimensionUtil.dip2px(context, 40)) / fullScreenHeight;
        return (float) Math.round(offsetRatio * 100) / 100;
    }

    /**
     * Returns heightPixels of the default display. Every caller here adds the status bar height to
     * this value.
     */
    private static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Same formula as getHalfScreenMarginY without the 40dp subtraction. Example: 0.4 × 2080 =
     * 832.
     */
    public static int getHalfScreenOffsetY(Context context, Bundle startParam) {
        return (int) ((1 - getHalfScreenOffsetRatio(startParam)) * (getScreenHeight(context) + StatusBarUtils.getStatusBarHeight(context)));
    }

    /**
     * Only tiny apps can be true. For them, result stays true unless extendInfos has
     * "usePresetPopmenu" equal to NO in any case; a missing AppModel or key keeps true. The app
     * must be non-null.
     */
    public static boolean needShowAppInfo(App app) {
        boolean result = true;
        if (app.isTinyApp()) {
            // 表示是小程序，添加打开小程序info
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null) {
                String usePresetStr = JSONUtils.getString(appModel.getExtendInfos(), "usePresetPopmenu");
                result = !"NO".equalsIgnoreCase(usePresetStr);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Called on COLLAPSED by each panel handler, before the close broadcast. Passing null skips
     * finishing the activity.
     */
    public interface FinishActivityDirectly {
        void finish(Activity activity);
    }
}
