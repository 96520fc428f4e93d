// Stand-in for ImmersionBar (com.gyf.barlibrary 2.3.0), which no registry serves: the status bar
// settings the files chain, applied to the activity's window on init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private Integer statusBarColor;
    private Integer navigationBarColor;
    private boolean darkFont;
    private boolean transparent;
    private boolean fits;
    private boolean keyboard;
    private View titleBar;
    private View statusBarView;
    private boolean fullScreen;
    private BarHide barHide;
    private Integer transformColor;
    private float barAlpha;
    private final java.util.List<View> transformViews = new java.util.ArrayList<>();

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The bars of the fragment's activity. */
    public static ImmersionBar with(androidx.fragment.app.Fragment fragment) {
        return new ImmersionBar(fragment.requireActivity());
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    /** Content is laid out under the navigation bar too. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        this.transparent = true;
        this.statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** A colour resource id. */
    public ImmersionBar statusBarColor(int colorRes) {
        this.transparent = false;
        this.statusBarColor = activity.getResources().getColor(colorRes);
        return this;
    }

    /** A colour as "#RRGGBB" text. */
    public ImmersionBar statusBarColor(String color) {
        this.transparent = false;
        this.statusBarColor = Color.parseColor(color);
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        this.navigationBarColor = activity.getResources().getColor(colorRes);
        return this;
    }

    /** A colour as "#RRGGBB" text. */
    public ImmersionBar navigationBarColor(String color) {
        this.navigationBarColor = Color.parseColor(color);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboard = enable;
        return this;
    }

    /** The view that is padded by the status bar's height when the bar is drawn over. */
    public ImmersionBar titleBar(int viewId) {
        this.titleBar = activity.findViewById(viewId);
        return this;
    }

    public ImmersionBar titleBar(View view) {
        this.titleBar = view;
        return this;
    }

    /** A view standing in for the status bar: init sets its height to the status bar's. */
    public ImmersionBar statusBarView(int viewId) {
        this.statusBarView = activity.findViewById(viewId);
        return this;
    }

    /** A colour resource the status bar (and the views added below) turn to as barAlpha rises. */
    public ImmersionBar statusBarColorTransform(int colorRes) {
        this.transformColor = activity.getResources().getColor(colorRes);
        return this;
    }

    public ImmersionBar addViewSupportTransformColor(View view) {
        transformViews.add(view);
        return this;
    }

    /** 0 keeps the bar's own colour, 1 shows the transform colour fully. */
    public ImmersionBar barAlpha(float alpha) {
        this.barAlpha = alpha;
        return this;
    }

    /** Which bars to hide on init(). */
    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarColor != null) {
            window.setStatusBarColor(statusBarColor);
        }
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        if (transformColor != null) {
            int from = statusBarColor != null ? statusBarColor : Color.TRANSPARENT;
            int blended = androidx.core.graphics.ColorUtils.blendARGB(from, transformColor, barAlpha);
            window.setStatusBarColor(blended);
            for (View view : transformViews) {
                if (view != null) {
                    view.setBackgroundColor(blended);
                }
            }
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (transparent && !fits) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (titleBar != null) {
                titleBar.setPadding(titleBar.getPaddingLeft(), getStatusBarHeight(activity),
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decor.setSystemUiVisibility(flags);
        if (statusBarView != null && statusBarView.getLayoutParams() != null) {
            statusBarView.getLayoutParams().height = getStatusBarHeight(activity);
            statusBarView.requestLayout();
        }
        if (keyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void destroy() {
        titleBar = null;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
