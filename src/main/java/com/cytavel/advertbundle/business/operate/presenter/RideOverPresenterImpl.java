/*
 * Shows a locally cached ride-end banner image for one type and reports its exposure and clicks.
 * The constructor reads the banner JSON from the sp_cytavel_advert preferences. loadBanner copies
 * the guid and title into fields, shows the picture and reports a page view. A click does
 * something only when info exists: it reports, then opens the URL with the location and a per-type
 * origin tag, routed with source grzx. Types 1 and 2 have stored keys; other types load nothing.
 */
package com.cytavel.advertbundle.business.operate.presenter;

import android.content.Context;

import com.cytavel.advertbundle.business.operate.mode.RideOverInfo;
import com.cytavel.advertbundle.utils.AdvertStore2;
import com.cytavel.advertbundle.utils.UbtReporter;
import com.cytavel.advertbundle.utils.UrlUtils2;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

public class RideOverPresenterImpl extends BasePresenter implements RideOverPresenter {

    private int type;
    private RideOverView view;
    private RideOverInfo info;


    /**
     * Set only by loadBanner. reportClick reads them, so a click before loadBanner sends null
     * values.
     */
    private String contentGuid;
    private String contentTitle;

    public RideOverPresenterImpl(Context context, int type, RideOverView view) {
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
        view.showImage(info.getPosPicUrl());

        reportExposure();
    }

    @Override
    public void onBannerClick() {
        // Guards against null info, which is the case for any type other than 1 and 2.
        if (info != null) {
            reportClick();
            openUrl(info.getUrl());
        }
    }

    private void openUrl(String  source) {
        // The location is added for every type, but only types 1 and 2 get an origin tag. Example:
        // type 1 yields the URL with the location, then app_dc_end_b01.
        source = AdvertStore2.appendLatLng(source);
        switch (type) {
            case 1:
                source = UrlUtils2.appendAccessOrigin(source, "app_dc_end_b01");
                break;
            case 2:
                source = UrlUtils2.appendAccessOrigin(source, "app_zlc_end_b01");
                break;
            default:
                break;
        }

        UrlRouter.from(getContext()).url(source).source("grzx").start();
    }

    private RideOverInfo loadLocalInfo() {
        PreferenceHelper helper = PreferenceHelper.getInstance(context, "sp_cytavel_advert");
        switch (type) {
            case 1: {
                // Type 1 reads last_end_operation and type 2 reads last_ev_end_operation.
                String infoString = helper.getString("last_end_operation");
                return JsonUtils2.fromJson(infoString, RideOverInfo.class);
            }
            case 2: {
                String infoString = helper.getString("last_ev_end_operation");
                return JsonUtils2.fromJson(infoString, RideOverInfo.class);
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
        // Each type has a single resource id and no separate close id: dc_end_b01 for type 1 and
        // zlc_end_b01 for type 2.
        UbtReporter.reportClick("营销", getPageName(), getResourceId(), properties);
    }

    private String getPageName() {
        switch (type) {
            case 1: {
                return "APP_骑行结束页_单车_banner";
            }
            case 2: {
                return "APP_骑行结束页_助力车_banner";
            }
            default:
                return "";
        }
    }

    private String getResourceId() {
        switch (type) {
            case 1:
                return "dc_end_b01";
            case 2:
                return "zlc_end_b01";
            default:
                return "";
        }
    }

}
