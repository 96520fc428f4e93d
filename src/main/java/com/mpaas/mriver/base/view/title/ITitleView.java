/*
 * Declares what a title bar view must support for one Page: home, back and option menu buttons,
 * title text or image, background and status bar colors, alpha, theme, loading indicator and
 * pass-through touch. It also exposes its content, divider and menu container views, accepts a
 * title event dispatcher, and has a release hook.
 */
package com.mpaas.mriver.base.view.title;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.base.view.ITitleEventDispatcher;
import com.mpaas.mriver.base.view.TitleBarTheme;

public interface ITitleView {

    void setPage(Page page);

    void showHomeButton(boolean showHome);

    void showOptionMenu(boolean showMenu);

    void setOptionMenu(Bitmap bitmap);

    View getOptionMenuContainer();

    View getOptionMenuContainer(int index);

    void setBackgroundColor(int backgroundColor);

    void setStatusBarColor(int color);

    void setTitle(String title);

    void setTitleImage(Bitmap bitmap, String icon);

    void setAlpha(int alpha, boolean needAnim);

    void addCapsuleButtonGroup(View capsuleContainer);

    void showTitleLoading(boolean showLoading);

    void showBackButton(boolean show);

    View getContentView();

    View getDivider();

    void applyTheme(TitleBarTheme theme);

    void setTitlePenetrate(boolean penetrate);

    void setTitleEventDispatcher(ITitleEventDispatcher dispatcher);

    boolean isShowHomeButton();

    String getTitle();

    void onRelease();
}
