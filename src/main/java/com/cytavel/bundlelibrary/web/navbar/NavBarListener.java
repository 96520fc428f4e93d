/*
 * Callbacks that let web content drive the host's navigation bar: title, visibility, back action,
 * right-side actions including share, and progress visibility. The deprecated members still need
 * implementations.
 */
package com.cytavel.bundlelibrary.web.navbar;

import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;

public interface NavBarListener {

    void setNavBarTitle(String title);

    void setNaviBarVisible(boolean state);

    void onPerformLeftClick();

    void showRightAction(boolean isShow);

    void setRightDealHistory();

    @Deprecated
    void setNavBarRightCustService();

    @Deprecated
    void setNavBarRightRideShare(RideSharePro ridePro);

    void setNavBarRightShare(EventSharePro eventSharePro);

    void setProgressVisible(boolean visible);
}
