// Stand-in for com.alibaba.ariver.app.api.ui.titlebar.TitleBar of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui.titlebar;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;

/** A page's title bar. */
public interface TitleBar {
    void attachPage(Page page);

    View getContent();

    void setTitle(String title, String subtitle, String imageUrl, String message, boolean fromJS);

    Bitmap getImgTitle();

    String getSubTitle();

    void setTitleColor(int color, boolean modifyBg, boolean modifyText);

    int getTitleColor();

    String getTransparentTitle();

    void setTransparentTitle(String alpha);

    String getTitle();

    void showTitleLoading(boolean show);

    void showBackButton(boolean show);

    void showOptionMenu(boolean show);

    View getDivider();

    void setDivider(View divider);

    void onDestroy();
}
