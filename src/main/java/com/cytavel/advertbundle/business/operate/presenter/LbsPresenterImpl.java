/*
 * Shows a locally cached floating banner for one lbsType and reports its exposure and clicks. The
 * constructor reads the banner JSON from the sp_cytavel_advert preferences once. loadBanner then
 * copies the guid and title into fields that every report uses, shows the placeholder and the
 * banner, and reports a page view. A click reports and then opens the banner URL with per-type
 * query data added; a close only reports. Types 1 and 2 have stored keys, page names and resource
 * ids. Any other type gets no info, so loadBanner returns at once.
 */
package com.cytavel.advertbundle.business.operate.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.operate.mode.LBSInfo;
import com.cytavel.advertbundle.utils.AdvertStore2;
import com.cytavel.advertbundle.utils.UbtReporter;
import com.cytavel.advertbundle.utils.UrlUtils2;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

public class LbsPresenterImpl extends BasePresenter implements LbsPresenter {

    /**
     * Selects the preference key, the URL origin tag, the page name and the resource id.
     */
    private int lbsType;
    private LbsView2 view;
    /**
     * Read once at construction. It is null for any type other than 1 and 2.
     */
    private LBSInfo info;

    private String contentGuid;
    private String contentTitle;

    public LbsPresenterImpl(Context context, int lbsType, LbsView2 view) {
        super(context, view);
        this.lbsType = lbsType;
        this.view = view;
        this.info = loadLocalInfo();
    }

    @Override
    public void loadBanner() {
        if (info == null) return;

        // Stored here so that reportExposure and reportClick send the same values.
        contentGuid = info.getGuid();
        contentTitle = info.getTitle();
        view.showPlaceholder(info.getAdType());

        String iconUrl = info.getIcon();
        // A non-empty icon URL is used as is. Otherwise a density variant is chosen: level 2 picks
        // icon 2, level 3 picks icon 3, and any other level keeps icon 1.
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = info.getAndroidIcon1();
            int ppi = DensityUtils.getDensityLevel(context);
            if (ppi == 2) {
                iconUrl = info.getAndroidIcon2();
            } else if (ppi == 3) {
                iconUrl = info.getAndroidIcon3();
            }
        }

        // The icon description goes into the view's title parameter and the chosen icon URL into
        // its subtitle parameter.
        view.showBanner(info.getIconDesc(), iconUrl);

        reportExposure();
    }

    @Override
    public void onBannerClose() {
        // A close sends the same click event but with the close resource id, and opens nothing.
        reportClick(false);
    }

    @Override
    public void onBannerClick() {
        reportClick(true);
        // The click is reported before the URL is opened.
        openMapUrl(info.getUrl());
    }

    //打开地图的时候 加自己的渠道
    private void openMapUrl(String source) {
        // Types 1, 2 and 5 get the location appended and then an access origin tag. Other types
        // open the URL unchanged. Example: type 2 appends the location, then app_zlc_map_f01.
        switch (lbsType) {
            case 1:
                source = AdvertStore2.appendLatLng(source);
                source = UrlUtils2.appendAccessOrigin(source, "app_dc_map_f01");
                break;
            case 2:
                source = AdvertStore2.appendLatLng(source);
                source = UrlUtils2.appendAccessOrigin(source, "app_zlc_map_f01");
                break;
            case 5:
                source = AdvertStore2.appendLatLng(source);
                source = UrlUtils2.appendAccessOrigin(source, "app_wyc_map_f01");
                break;
        }

        UrlRouter.from(context).url(source).start();
    }

    private LBSInfo loadLocalInfo() {
        // Both stored keys are read from the sp_cytavel_advert preference file.
        PreferenceHelper helper = PreferenceHelper.getInstance(context, "sp_cytavel_advert");
        switch (lbsType) {
            case 1: {
                String infoString = helper.getString("last_lbs_operation");
                return JsonUtils2.fromJson(infoString, LBSInfo.class);
            }
            case 2: {
                String infoString = helper.getString("last_ev_lbs_operation");
                return JsonUtils2.fromJson(infoString, LBSInfo.class);
            }
            default:
                return null;
        }
    }


    private void reportExposure() {
        HashMap<String, String> properties = new HashMap<>();
        // Exposure sends the guid and title as flagType and flagValue. Clicks send the same two
        // values as contentId and contentName.
        properties.put("flagType", contentGuid);
        properties.put("flagValue", contentTitle);
        UbtReporter.reportPageView("营销", getPageName(), properties);
    }

    private void reportClick(boolean isContentClick) {
        //点击的时候 关闭区域和内容区域
        HashMap<String, String> properties = new HashMap<>();
        properties.put("contentId", contentGuid);
        properties.put("contentName", contentTitle);
        properties.put("resourceId", getResourceId(isContentClick));
        // The resource id goes both into the properties and as its own argument. Example: for type
        // 1, a content click gives dc_map_f01 and a close gives dc_map_f02.
        properties.put("resourceType", "2");
        UbtReporter.reportClick("营销", getPageName(), getResourceId(isContentClick), properties);
    }

    private String getPageName() {
        switch (lbsType) {
            case 1: {
                return "APP_首页_单车_浮标";
            }
            case 2: {
                return "APP_首页_助力车_浮标";
            }
            default:
                // An unknown type reports with an empty page name.
                return "";
        }
    }

    private String getResourceId(boolean isContentClick) {
        switch (lbsType) {
            case 1: {
                if (isContentClick) {
                    return "dc_map_f01";
                } else {
                    return "dc_map_f02";
                }
            }
            case 2: {
                if (isContentClick) {
                    return "zlc_map_f01";
                } else {
                    return "zlc_map_f02";
                }
            }
            default:
                return "";
        }
    }
}
