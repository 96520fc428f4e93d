package com.cytavel.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 为半透明（FLAG_TRANSLUCENT_STATUS / FLAG_TRANSLUCENT_NAVIGATION）的系统栏着色：
 * 在 DecorView 上叠加与状态栏、导航栏同样大小的 View，给它们设置颜色或图片。
 */
public class SystemBarTintManager {

    private final boolean statusBarAvailable;
    private final boolean navBarAvailable;
    private final int statusBarHeight;
    private final int navigationBarHeight;

    private boolean statusBarTintEnabled;
    private boolean navBarTintEnabled;
    private View statusBarTintView;
    private View navBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        WindowManager.LayoutParams winParams = win.getAttributes();
        statusBarAvailable = (winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        navBarAvailable = (winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;

        statusBarHeight = getInternalDimensionSize(activity, "status_bar_height");
        navigationBarHeight = getInternalDimensionSize(activity, "navigation_bar_height");

        if (statusBarAvailable) {
            setupStatusBarView(activity, decorViewGroup);
        }
        if (navBarAvailable) {
            setupNavBarView(activity, decorViewGroup);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        if (statusBarAvailable) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navBarTintEnabled = enabled;
        if (navBarAvailable) {
            navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 同时为状态栏和导航栏着色
     */
    public void setTintColor(int color) {
        setStatusBarTintColor(color);
        setNavigationBarTintColor(color);
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarAvailable) {
            statusBarTintView.setBackgroundColor(color);
        }
    }

    public void setStatusBarTintDrawable(Drawable drawable) {
        if (statusBarAvailable) {
            statusBarTintView.setBackground(drawable);
        }
    }

    public void setStatusBarAlpha(float alpha) {
        if (statusBarAvailable) {
            statusBarTintView.setAlpha(alpha);
        }
    }

    public void setNavigationBarTintColor(int color) {
        if (navBarAvailable) {
            navBarTintView.setBackgroundColor(color);
        }
    }

    public void setNavigationBarTintDrawable(Drawable drawable) {
        if (navBarAvailable) {
            navBarTintView.setBackground(drawable);
        }
    }

    public boolean isStatusBarTintEnabled() {
        return statusBarTintEnabled;
    }

    public boolean isNavBarTintEnabled() {
        return navBarTintEnabled;
    }

    private void setupStatusBarView(Context context, ViewGroup decorViewGroup) {
        statusBarTintView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(statusBarTintView);
    }

    private void setupNavBarView(Context context, ViewGroup decorViewGroup) {
        navBarTintView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, navigationBarHeight);
        params.gravity = Gravity.BOTTOM;
        navBarTintView.setLayoutParams(params);
        navBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(navBarTintView);
    }

    private static int getInternalDimensionSize(Context context, String key) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier(key, "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }
}
