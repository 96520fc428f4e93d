/*
 * Handles web page requests for the title bar, its right-hand action, the progress indicator, the
 * status bar and back navigation under the service name "NavBar". Each method parses the call's
 * JSON model and sends the request to the host object when it implements NavBarListener, and
 * otherwise falls back to the web view's own methods or to a WebShareController. That controller
 * is kept in navBar, created on first need and released in onDestroy. setStatusBar only delegates
 * to setStatusBarColor, which either lets the web view style the status bar itself or configures
 * ImmersionBar on the activity.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.phWeb.client.WebViewHost;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.web.navbar.NavBarListener;
import com.cytavel.bundlelibrary.webshare.WebShareController;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "NavBar")
public class HybridNavBarService extends BaseHybridService {

    /**
     * Null until a right-button request reaches a host that does not implement NavBarListener;
     * ensureNavBarHelper creates it then.
     */
    private WebShareController navBar;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller may never have been created, so it is released only when present.
        if (navBar != null) {
            navBar.release();
        }
    }

    /**
     * 右按钮icon
     */
    private static final int TYPE_RIDE_SHARE = 1;
    /**
     * Values of the page's "type" field in initRightActionOrIcon; any other number is ignored.
     */
    private static final int TYPE_CUST_SERVICE = 2;
    private static final int TYPE_EVENT_SHARE = 3;
    private static final int TYPE_URL = 4;

    /**
     * 初始化右按钮类型, 图标等
     */
    @HybridMethod
    public void initRightActionOrIcon(JsCallProto jsCallProto) {
        // A missing "type", or a missing "proData" or "url" for the chosen type, throws
        // JSONException and is only printed.
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            int type = jsonObject.getInt("type");
            switch (type) {
                case TYPE_RIDE_SHARE:
                    // A model that fails to parse gives null, which setRightRideShare ignores.
                    setRightRideShare(JsonUtils2.fromJson(jsonObject.getString("proData"), RideSharePro.class));
                    break;
                case TYPE_CUST_SERVICE:
                    setRightCustService();
                    break;
                case TYPE_EVENT_SHARE:
                    EventSharePro eventSharePro = JsonUtils2.fromJson(jsonObject.getString("proData"), EventSharePro.class);
                    // If "proData" does not parse but "ubtData" is present, attachUbtData creates
                    // a new EventSharePro, so the share button can be set from tracking data
                    // alone.
                    eventSharePro = attachUbtData(jsonObject, eventSharePro);
                    setRightEventShare(eventSharePro);
                    break;
                case TYPE_URL:
                    String url = jsonObject.getString("url");
                    setRightUrlAction(url);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setRightUrlAction(String url) {
        // A PhWebFragment host receives the URL with a null title; other hosts ignore the URL and
        // get the deal-history action.
        if (getHost().getHostObject() instanceof PhWebFragment) {
           getPhWebHandler().setTitleAndUrl(null, url);
        } else {
            getNavBarHandler().setRightDealHistory();
        }
    }

    /**
     * Returns the share data unchanged when "ubtData" is empty; if parsing fails partway through,
     * the exception is swallowed and the data is returned without tracking info.
     */
    private EventSharePro attachUbtData(JSONObject jsonObject, EventSharePro eventSharePro) {
        try {
            if (TextUtils.isEmpty(jsonObject.optString("ubtData"))) {
                return eventSharePro;
            }
            JSONObject ubtData = new JSONObject(jsonObject.getString("ubtData"));
            String pageId = ubtData.optString("pageId");
            String businessInfo = ubtData.optString("businessInfo");
            HashMap<String, String> attribute = null;
            if (!TextUtils.isEmpty(businessInfo)) {
                // businessInfo is itself JSON text, for example {"a":"1"} becomes a map of a to 1;
                // when it is empty, the map stays null.
                attribute = JsonUtils2.fromJson(businessInfo, HashMap.class);
            }
            ShareUBTInfo shareUBTInfo = new ShareUBTInfo(attribute, pageId);
            if (eventSharePro == null) {
                eventSharePro = new EventSharePro();
            }
            eventSharePro.setUbtData(shareUBTInfo);
        } catch (Exception e) {
        }

        return eventSharePro;
    }

    @HybridMethod
    public void showNaviRightMenu(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // optBoolean defaults to false, so a model without "isShow" hides the menu.
            boolean isShow = jsonObject.optBoolean("isShow", false);
            if (getHost().getHostObject() instanceof NavBarListener) {
                ((NavBarListener)getHost().getHostObject()).showRightAction(isShow);
            } else {
                getWebView().showOptionMenu(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:showNaviRightMenu");
        }
    }

    private void setRightRideShare(RideSharePro proData) {
        if (proData == null) {
            return;
        }
        getNavBarHandler().setNavBarRightRideShare(proData);
    }

    /**
     * 客服
     */
    private void setRightCustService() {
        getNavBarHandler().setNavBarRightCustService();
    }

    private void setRightEventShare(EventSharePro eventSharePro) {
        if (eventSharePro == null) {
            return;
        }
        getNavBarHandler().setNavBarRightShare(eventSharePro);
    }

    /**
     * The host handles the request when it can; otherwise the cached controller is used, and it is
     * built on first use.
     */
    private NavBarListener getNavBarHandler() {
        if (getHost().getHostObject() instanceof NavBarListener) {
            return (NavBarListener)getHost().getHostObject();
        } else {
            return ensureNavBarHelper();
        }
    }

    private WebShareController ensureNavBarHelper() {
        if (navBar == null) {
            // The controller needs both the activity and the web view, and initHandlers runs only
            // once because the instance is cached.
            navBar = new WebShareController(getActivity(), getWebView());
            navBar.initHandlers();
        }
        return navBar;
    }

    private WebViewHost getPhWebHandler() {
        return (WebViewHost)getHost().getHostObject();
    }


    @HybridMethod
    public void showNaviBar(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // Unlike showNaviRightMenu, a missing "isShow" throws here and leaves the bar
            // unchanged.
            boolean isShow = jsonObject.getBoolean("isShow");
            if (getHost().getHostObject() instanceof NavBarListener) {
                ((NavBarListener)getHost().getHostObject()).setNaviBarVisible(isShow);
            } else {
                getWebView().showTitleView(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:showNaviBar");
        }
    }

    @HybridMethod
    public void showProgressView(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            boolean isShow = jsonObject.getBoolean("isShow");
            if (getHost().getHostObject() instanceof NavBarListener) {
                ((NavBarListener)getHost().getHostObject()).setProgressVisible(isShow);
            } else {
                getWebView().showTitleLoading(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:GoBack");
        }
    }

    /**
     * Takes no model; the host's left-button action takes the place of web history navigation when
     * the host supports it.
     */
    @HybridMethod
    public void goBack() {
        try {
            if (getHost().getHostObject() instanceof NavBarListener) {
                ((NavBarListener)getHost().getHostObject()).onPerformLeftClick();
            } else {
                getWebView().goBack();
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:GoBack");
        }
    }

    @HybridMethod
    public void setPageTitle(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String title = jsonObject.getString("title");
            if (getHost().getHostObject() instanceof NavBarListener) {
                ((NavBarListener)getHost().getHostObject()).setNavBarTitle(title);
            } else {
                getWebView().setTitle(title);
            }

        } catch (Exception e) {
            traceException(e, "HybridMethod:setPageTitle");
        }
    }

    @HybridMethod
    public void setStatusBar(JsCallProto jsCallProto) {
        setStatusBarColor(jsCallProto);
    }

    @HybridMethod
    public void setStatusBarColor(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // Defaults when fields are missing: white colour, status bar shown, dark font.
            String colorCode = jsonObject.optString("colorCode", "#ffffff");
            boolean isShowStatusBar = jsonObject.optBoolean("isShowStatusBar", true);
            boolean isDarkFont = jsonObject.optBoolean("isDarkFont", true);
            // This kind of web view applies the status bar settings itself; the other branch
            // configures ImmersionBar directly.
            if (getWebView().isAPWebView()) {
                getWebView().setStatusBar(colorCode, isShowStatusBar, isDarkFont);
            } else {
                ImmersionBar bar = ImmersionBar.with(getActivity());
                // A shown bar keeps content below it and takes the colour; a hidden bar becomes
                // transparent and the content draws underneath.
                if (isShowStatusBar) {
                    bar
                            .fitsSystemWindows(true)
                            .statusBarColor(colorCode);
                } else {
                    bar.transparentStatusBar();
                    bar.fitsSystemWindows(false);
                }
                // init() applies every setting chained before it, so it must come last.
                bar.statusBarDarkFont(isDarkFont)
                        .keyboardEnable(true)
                        .init();
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:setStatusBarColor");
        }
    }
}
