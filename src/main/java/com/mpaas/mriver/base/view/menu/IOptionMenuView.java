/*
 * Declares what a title bar option menu view offers: its root and container views, an event
 * handler and page to bind, showing the menu for a page, and applying a title bar theme.
 */
package com.mpaas.mriver.base.view.menu;

import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.base.view.TitleBarTheme;

public interface IOptionMenuView {

    int ID_CLOSE_OPTTION_CONTAINER = 103;
    int ID_FAVORITE_CONTAINER = 104;
    int ID_ROOT_CONTAINER = 105;

    View getView();

    View getRightOptionMenuContainer();

    View getInternalOptionMenuContainer();

    void setEventHandler(IOptionMenuEventHandler eventHandler);

    void setPage(Page page);

    boolean showOptionMenu(Page page);

    void applyTheme(TitleBarTheme theme);
}
