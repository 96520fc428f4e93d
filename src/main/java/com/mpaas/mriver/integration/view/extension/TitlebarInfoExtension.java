/*
 * Answers the getMenuButtonBoundingClientRect bridge call by reporting where the title bar's menu
 * buttons sit on screen. The action finds the page's title bar content and picks the option menu
 * view with id 105. It classifies the native right-side menu with queryOptionMenu, then lets the
 * build helpers write bounds into one shared JSONObject that is sent back. Every bound is read
 * with getLocationOnScreen and converted from pixels to dip, so right and bottom are left or top
 * plus the measured size. A missing title bar or option menu view produces an error response
 * instead of the JSON result.
 */
package com.mpaas.mriver.integration.view.extension;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

public class TitlebarInfoExtension implements BridgeExtension {

    private static final String TAG = "TitlebarInfoExtension";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Returns null, so this extension supplies no Permission object of its own.
     */
    @Override
    public Permission permit() {
        return null;
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getMenuButtonBoundingClientRect (@BindingNode(Page.class) Page page,
                                                 @BindingCallback BridgeCallback bridgeCallback) {
        // The page context and its title bar may each be absent, and either case falls through to
        // the error response below.
        TitleBar titleBar = page.getPageContext() == null ? null : page.getPageContext().getTitleBar();
        View titleBarView = titleBar == null ? null : titleBar.getContent();

        if (titleBarView == null) {
            RVLogger.e(TAG, "h5page titleBar is null");
            // A missing title bar answers with error code 0, while a missing option menu view
            // below answers with code 1111.
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(0,"h5page titleBar is null"));
            return;
        }

        JSONObject jsonObject = new JSONObject();

        // 右侧选项菜单视图的 id
        View iv = titleBarView.findViewById(105);
        if (iv == null) {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(1111,"not titleBar"));
            return;
        }

        // The menu state comes from the native title view's two option containers, not from iv, so
        // iv only supplies positions.
        OptionMenuEnum optionMenu = queryOptionMenu(page);
        // Every branch writes the close-side bounds (height, width, left, right, bottom, top) when
        // iv is an IOptionMenuView; the branches differ in which optionMenu* bounds are added and
        // how optionMenuStatus is set.
        switch (optionMenu) {
            case FAVORITE:
            case UN_FAVORITE:
            case UN_STORE:
            case SHARE:
            case UNKNOWN:
                // 映射title栏图标位置
                if (iv instanceof IOptionMenuView) {
                    IOptionMenuView menuView = (IOptionMenuView) iv;
                    buildOptionButtonPosition(menuView, jsonObject);
                    buildCloseRightButtonPosition(menuView, jsonObject);
                }
                // Put after buildOptionButtonPosition, this overwrites any status that helper took
                // from the container tag, so these five cases always report Unknown.
                jsonObject.put("optionMenuStatus", OptionMenuEnum.UNKNOWN.getCode());
                break;
            case CUSTOM:
                if (iv instanceof IOptionMenuView) {
                    IOptionMenuView menuView = (IOptionMenuView) iv;
                    // 映射第一个图标位置，固定位置
                    buildCloseRightButtonPosition(menuView, jsonObject);
                    // 映射右侧自定义菜单位置
                    buildActionButtonPosition(page.getPageContext().getTitleBar(), jsonObject);
                }
                // Reports Custom, with the optionMenu* keys taken from the title view's second
                // option container rather than from iv.
                jsonObject.put("optionMenuStatus", optionMenu.getCode());
                break;
            case STORE:
                if (iv instanceof IOptionMenuView) {
                    IOptionMenuView menuView = (IOptionMenuView) iv;
                    buildOptionButtonPosition(menuView, jsonObject);
                    buildCloseRightButtonPosition(menuView, jsonObject);
                }
                // No status is put here, so optionMenuStatus appears only if
                // buildOptionButtonPosition set it from a String tag or reported None for a
                // missing container.
                break;
            case NONE:
                if (iv instanceof IOptionMenuView) {
                    IOptionMenuView menuView = (IOptionMenuView) iv;
                    buildCloseRightButtonPosition(menuView, jsonObject);
                }
                jsonObject.put("optionMenuStatus", optionMenu.getCode());
                // 映射第一个图标位置
                break;
        }
        // success is true even when a helper wrote no bounds because a view had zero size.
        jsonObject.put("success", true);

        bridgeCallback.sendJSONResponse(jsonObject);
    }

    /**
     * 获取自定义菜单位置信息
     */
    private void buildActionButtonPosition(TitleBar titleBar, JSONObject result) {
        // Without a title bar no keys are written.
        if (titleBar == null) {
            return;
        }
        if (result == null) {
            result = new JSONObject();
        }
        // Only a NebulaTitleBar exposes its title view, so other title bar types add nothing.
        if (titleBar instanceof NebulaTitleBar) {
            ITitleView nebulaTitleView = ((NebulaTitleBar) titleBar).getTitleView();
            // Container index 1 is the same one queryOptionMenu checks second; its bounds go under
            // the optionMenu* keys.
            View viewGroup = nebulaTitleView.getOptionMenuContainer(1);
            if (viewGroup == null) {
                return;
            }
            int optionHeight = viewGroup.getHeight();
            int optionWidth = viewGroup.getWidth();
            // A zero or negative size, as before layout, writes no keys at all rather than empty
            // bounds.
            if (optionHeight <= 0 || optionWidth <= 0) {
                return;
            }
            // getLocationOnScreen fills x then y of the top-left corner in pixels; for example x
            // 900 with width 120 gives a right edge of 1020 px before conversion to dip.
            int[] location = {0, 0};
            viewGroup.getLocationOnScreen(location);
            int xLocation = location[0];
            int yLocation = location[1];

            result.put("optionMenuHeight", DimensionUtil.px2dip(viewGroup.getContext(), optionHeight));
            result.put("optionMenuWidth", DimensionUtil.px2dip(viewGroup.getContext(), optionWidth));
            result.put("optionMenuTop", DimensionUtil.px2dip(viewGroup.getContext(), yLocation));
            result.put("optionMenuRight", DimensionUtil.px2dip(viewGroup.getContext(), xLocation + optionWidth));
            result.put("optionMenuLeft", DimensionUtil.px2dip(viewGroup.getContext(), xLocation));
            result.put("optionMenuBottom", DimensionUtil.px2dip(viewGroup.getContext(), yLocation + optionHeight));
        }
    }
    /**
     *
     * @param iv TitleBar 选项菜单
     */
    private void buildOptionButtonPosition(IOptionMenuView iv, JSONObject result) {
        if (iv == null) {
            return;
        }
        if (result == null) {
            result = new JSONObject();
        }
        // Bounds come from the menu's internal container; a missing container reports None, while
        // a present but unsized one writes nothing, not even a status.
        View viewGroup = iv.getInternalOptionMenuContainer();
        if (viewGroup != null) {
            int optionHeight = viewGroup.getHeight();
            int optionWidth = viewGroup.getWidth();
            if (optionHeight <= 0 || optionWidth <= 0) {
                return;
            }
            int[] location = {0, 0};
            viewGroup.getLocationOnScreen(location);
            int xLocation = location[0];
            int yLocation = location[1];

            result.put("optionMenuHeight", DimensionUtil.px2dip(viewGroup.getContext(), optionHeight));
            result.put("optionMenuWidth", DimensionUtil.px2dip(viewGroup.getContext(), optionWidth));
            result.put("optionMenuTop", DimensionUtil.px2dip(viewGroup.getContext(), yLocation));
            result.put("optionMenuRight", DimensionUtil.px2dip(viewGroup.getContext(), xLocation + optionWidth));
            result.put("optionMenuLeft", DimensionUtil.px2dip(viewGroup.getContext(), xLocation));
            result.put("optionMenuBottom", DimensionUtil.px2dip(viewGroup.getContext(), yLocation + optionHeight));
            // The container's String tag names the current icon and is mapped through
            // convertToEnum; a tag of any other type leaves the status unset here.
            if (viewGroup.getTag() instanceof String) {
                String tag = (String) viewGroup.getTag();
                result.put("optionMenuStatus", convertToEnum(tag).getCode());
            }
        } else {
            result.put("optionMenuStatus", OptionMenuEnum.NONE.getCode());
        }
    }

    private void buildCloseRightButtonPosition(IOptionMenuView iv, JSONObject resultJson) {
        if (iv == null) {
            return;
        }
        if (resultJson == null) {
            resultJson = new JSONObject();
        }
        // Uses the right-hand container and plain keys (height, width, left, right, bottom, top),
        // so these sit alongside the optionMenu* keys without overwriting them.
        View viewGroup = iv.getRightOptionMenuContainer();
        if (viewGroup != null) {
            int optionHeight = viewGroup.getHeight();
            // Only a zero height skips; the width is not checked, so a zero width still yields
            // left equal to right.
            if (optionHeight == 0) {
                return;
            }
            int optionWidth = viewGroup.getWidth();
            int[] location = {0, 0};
            viewGroup.getLocationOnScreen(location);
            int xLocation = location[0];
            int yLocation = location[1];
            resultJson.put("height", DimensionUtil.px2dip(viewGroup.getContext(), optionHeight));
            resultJson.put("width", DimensionUtil.px2dip(viewGroup.getContext(), optionWidth));
            resultJson.put("left", DimensionUtil.px2dip(viewGroup.getContext(), xLocation));
            resultJson.put("right", DimensionUtil.px2dip(viewGroup.getContext(), xLocation + optionWidth));
            resultJson.put("bottom", DimensionUtil.px2dip(viewGroup.getContext(), yLocation + optionHeight));
            resultJson.put("top", DimensionUtil.px2dip(viewGroup.getContext(), yLocation));
        }
    }

    /**
     * Maps the known tag strings to menu states and anything else to UNKNOWN; the only caller
     * passes a tag that passed an instanceof String check, so it is never null here.
     */
    private OptionMenuEnum convertToEnum(String tag) {
        switch (tag) {
            case "titlebar_favorite":
                return OptionMenuEnum.FAVORITE;
            case "titlebar_unfavorite":
                return OptionMenuEnum.UN_FAVORITE;
            case "titlebar_add":
                return OptionMenuEnum.STORE;
            case "titlebar_remove":
                return OptionMenuEnum.UN_STORE;
            case "titlebar_share":
                return OptionMenuEnum.SHARE;
        }
        return OptionMenuEnum.UNKNOWN;
    }

    /**
     * Each constant carries the text sent back as optionMenuStatus; STORE and UN_STORE map to
     * AddToHome and RemoveFromHome.
     */
    public enum OptionMenuEnum {
        NONE("None"), FAVORITE("Favorite"), UN_FAVORITE("UnFavorite"),
        CUSTOM("Custom"), STORE("AddToHome"), UN_STORE("RemoveFromHome"),
        SHARE("Share"), UNKNOWN("Unknown");

        private String code;

        OptionMenuEnum(String code) {
            this.code = code;
        }

        public final String getCode() {
            return code;
        }
    }

    /**
     * 获取framework原生右侧导航栏状态
     */
    private OptionMenuEnum queryOptionMenu(Page page) {
        TitleBar titleBar = page.getPageContext().getTitleBar();
        // A title bar that is not a NebulaTitleBar cannot be inspected and yields UNKNOWN.
        if (titleBar instanceof NebulaTitleBar) {
            ITitleView nebulaTitleView = ((NebulaTitleBar) titleBar).getTitleView();
            View firstContainer = nebulaTitleView.getOptionMenuContainer(0);
            // A visible container counts only when it is a ViewGroup, because hasVisibleChild
            // casts it.
            boolean hasImage = firstContainer instanceof ViewGroup && firstContainer.getVisibility() == View.VISIBLE;

            // 容器可见且含有可见的子视图时视为自定义菜单
            if (hasImage && hasVisibleChild(firstContainer)) {
                return OptionMenuEnum.CUSTOM;
            }

            View secondContainer = nebulaTitleView.getOptionMenuContainer(1);
            boolean hasText = secondContainer instanceof ViewGroup && secondContainer.getVisibility() == View.VISIBLE;

            // 容器可见且含有可见的子视图时视为自定义菜单
            if (hasText && hasVisibleChild(secondContainer)) {
                return OptionMenuEnum.CUSTOM;
            }

            // A visible container whose children are all hidden or are option menu views gives
            // STORE, and two hidden containers give NONE; for example, container 0 visible with
            // only an IOptionMenuView child and container 1 gone gives STORE.
            if (hasImage || hasText) {
                return OptionMenuEnum.STORE;
            } else {
                return OptionMenuEnum.NONE;
            }
        }
        return OptionMenuEnum.UNKNOWN;
    }

    private boolean hasVisibleChild(View optionMenuContainer) {
        // The cast relies on both callers having checked instanceof ViewGroup first.
        ViewGroup customOptionMenuContainer = (ViewGroup) optionMenuContainer;
        int appIconCount = customOptionMenuContainer.getChildCount();
        for (int i = 0; i < appIconCount; ++i) {
            View iconView = customOptionMenuContainer.getChildAt(i);
            if (iconView != null) {
                // Children that are themselves IOptionMenuView are skipped, so only other visible
                // children mark the container as custom; null children are ignored too.
                if (iconView instanceof IOptionMenuView) {
                    continue;
                }
                if (iconView.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }
}
