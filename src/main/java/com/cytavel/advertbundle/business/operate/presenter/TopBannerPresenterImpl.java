/*
 * Shows a locally cached top banner for type 1, 2 or 5 and reports its exposure and clicks. The
 * constructor reads the banner JSON from the sp_cytavel_advert preferences. loadBanner copies the
 * guid and title into fields, picks a density-specific icon, shows the banner with its close flag
 * and reports a page view. A click without a login calls AdvertSdk.notifyContext and stops. With a
 * login, it opens the URL with the location and a per-type origin tag, routed with source dbyyw,
 * and then reports. Other types load nothing, so loadBanner returns at once.
 */
package com.cytavel.advertbundle.business.operate.presenter;

import android.content.Context;

import com.cytavel.advertbundle.AdvertSdk;
import com.cytavel.advertbundle.business.operate.mode.TopBannerInfo;
import com.cytavel.advertbundle.utils.AdvertStore2;
import com.cytavel.advertbundle.utils.UbtReporter;
import com.cytavel.advertbundle.utils.UrlUtils2;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

public class TopBannerPresenterImpl extends BasePresenter implements TopBannerPresenter {

    private int type;
    private TopBannerView2 view;
    private TopBannerInfo info;


    private String contentGuid;
    private String contentTitle;


    public TopBannerPresenterImpl(Context context, int type, TopBannerView2 view) {
        super(context, view);
        this.type = type;
        this.view = view;
        this.info = loadLocalInfo();
    }


    @Override
    public void loadBanner() {
        if (info == null) return;

        contentGuid = info.getGuid();
        contentTitle = info.getTitle();

        // Level 2 picks icon 2, level 3 picks icon 3, and any other level keeps icon 1. No single
        // icon field overrides this choice.
        String icon = info.getAndroidIcon1();
        int ppi = DensityUtils.getDensityLevel(context);
        if (ppi == 2) {
            icon = info.getAndroidIcon2();
        } else if (ppi == 3) {
            icon = info.getAndroidIcon3();
        }

        // The chosen icon goes to the view's msg parameter and the picture URL to imageUrl.
        view.showBanner(info.getTitle(), icon, info.getPosPicUrl(), info.getCanClose());

        reportExposure();
    }

    @Override
    public void onBannerClick() {
        // Without a login, nothing is opened or reported.
        if (!isLogin()) {
            AdvertSdk.notifyContext(context);
            return;
        }

        // Here the URL is opened first and the click is reported after.
        openUrl(info.getUrl());
        reportClick();
    }

    private void openUrl(String source) {
        // Example: type 5 appends the location, then app_taxi_map_b01. Any unknown type opens the
        // URL unchanged.
        switch (type) {
            case 1:
                source = AdvertStore2.appendLatLng(source);
                source = UrlUtils2.appendAccessOrigin(source, "app_dc_map_b01");
                break;
            case 2:
                source = AdvertStore2.appendLatLng(source);
                source = UrlUtils2.appendAccessOrigin(source, "app_zlc_map_b01");
                break;
            case 5:
                source = AdvertStore2.appendLatLng(source);
                source = UrlUtils2.appendAccessOrigin(source, "app_taxi_map_b01");
                break;
            default:
                break;
        }

        UrlRouter.from(context).url(source).source("dbyyw").start();
    }

    private TopBannerInfo loadLocalInfo() {
        PreferenceHelper helper = PreferenceHelper.getInstance(context, "sp_cytavel_advert");
        switch (type) {
            // The stored keys are last_top_operation for type 1, last_ev_top_operation for type 2
            // and last_taxi_top_operation for type 5.
            case 1: {
                String infoString = helper.getString("last_top_operation");
                return JsonUtils2.fromJson(infoString, TopBannerInfo.class);
            }
            case 2: {
                String infoString = helper.getString("last_ev_top_operation");
                return JsonUtils2.fromJson(infoString, TopBannerInfo.class);
            }
            case 5: {
                String infoString = helper.getString("last_taxi_top_operation");
                return JsonUtils2.fromJson(infoString, TopBannerInfo.class);
            }

            default:
                return null;
        }
    }


    private void reportExposure() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("flagType", contentGuid);
        properties.put("flagValue", contentTitle);
        UbtReporter.reportPageView("营销", getPageName(), properties);
    }

    private void reportClick() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("contentId", contentGuid);
        properties.put("contentName", contentTitle);
        properties.put("resourceId", getResourceId());
        properties.put("resourceType", "2");
        // Example: type 5 reports page APP_首页_网约车_banner with resource wyc_map_b01. The resource
        // id is sent both in the properties and as its own argument.
        UbtReporter.reportClick("营销", getPageName(), getResourceId(), properties);
    }

    private String getPageName() {
        switch (type) {
            case 1: {
                return "APP_首页_单车_banner";
            }
            case 2: {
                return "APP_首页_助力车_banner";
            }
            case 5: {
                return "APP_首页_网约车_banner";
            }
            default:
                // Any other type gets an empty page name and an empty resource id.
                return "";
        }
    }

    private String getResourceId() {
        switch (type) {
            case 1:
                return "dc_map_b01";
            case 2:
                return "zlc_map_b01";
            case 5: {
                return "wyc_map_b01";
            }
            default:
                return "";
        }
    }

}
