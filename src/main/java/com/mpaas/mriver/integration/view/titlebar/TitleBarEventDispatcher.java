/*
 * Routes title-bar user actions for one Page. Title clicks and back presses are handed to the
 * page's extension points, built fresh for each event with the page as their node. Option-menu and
 * home clicks are sent as named events to the page's render.
 */
package com.mpaas.mriver.integration.view.titlebar;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.app.api.point.view.TitleBarTitleClickPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.ITitleEventDispatcher;

class TitleBarEventDispatcher implements ITitleEventDispatcher {

    private final Page mPage;

    public TitleBarEventDispatcher(Page page) {
        mPage = page;
    }

    @Override
    public void onTitleClick() {
        TitleBarTitleClickPoint titleClickPoint = ExtensionPoint.as(TitleBarTitleClickPoint.class).node(mPage).create();
        titleClickPoint.onTitleClick();
    }

    @Override
    public void onOptionMenuClick(int index) {
        JSONObject params = new JSONObject();
        // The payload carries the tapped button index, with fromMenu always false for this path.
        params.put("index", index);
        params.put("fromMenu", false);
        MREngineUtils.sendToRender(mPage.getRender(), "optionMenu", params, null);
    }

    @Override
    public void onBackPressed() {
        BackPressedPoint backPressedPoint = ExtensionPoint.as(BackPressedPoint.class).node(mPage).create();
        backPressedPoint.handleBackPressed(mPage);
    }

    @Override
    public void onHomeClick() {
        // The home event goes out with no parameters.
        MREngineUtils.sendToRender(mPage.getRender(), "onBackHomeClick", null, null);
    }
}
