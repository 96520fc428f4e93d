/*
 * Loads the bottom advert data for one business type, hands it to the view, and reports page-view
 * and click events through UbtReporter. A load goes to the network service and is observed on the
 * main thread. It is dropped if the presenter is already destroyed; otherwise it is shown and then
 * tracked. At load, main groups take priority: when any exists, only main groups are reported,
 * otherwise the first two items of each sub group are. The remaining sub items are reported later
 * through onAdvertGroupsChanged. Clicks are reported before a login check decides whether
 * navigation happens.
 */
package com.cytavel.advertbundle.business.bikebottombanner.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.advertbundle.AdvertSdk;
import com.cytavel.advertbundle.business.bikebottombanner.model.api.BottomAdvertRequest;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertGroup;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertItem;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.BottomAdvertData;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.advertbundle.utils.UbtReporter;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 详细描述： 底部广告Presenter
 */
public class BottomAdvertPresenter extends BasePresenter implements BottomAdvertContract {

    private BottomAdvertView view;
    /**
     * Business type sent with the request; the two-argument constructor uses 1.
     */
    private int businessType;

    public BottomAdvertPresenter(Context context, BottomAdvertView view){
        this(context,view, 1);
    }

    public BottomAdvertPresenter(Context context, BottomAdvertView view,int businessType) {
        super(context,view);
        this.view  = view;
        this.businessType = businessType;
        // Adopts the activity as lifecycle owner only when the base class has none and the context
        // is a FragmentActivity; any other context leaves it unset.
        if(lifecycleOwner == null) {
            if(context instanceof FragmentActivity) {
                setLifecycleOwner((LifecycleOwner) context);
            }
        }
    }

    @Override
    public void loadAdvert() {
        // Results are observed on the main thread because the success path updates the view.
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
                .loadOldMainBottomBanner(new BottomAdvertRequest(businessType))
                 .observeOn(AndroidSchedulers.mainThread()).as(autoDispose())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onApiSuccess(Object o) {
                        onAdvertDataLoaded((BottomAdvertData) o);
                    }

                    public void onAdvertDataLoaded(BottomAdvertData data){
                        super.onApiSuccess(data);
                        // A response that arrives after destruction is ignored, so the view is not
                        // touched.
                        if(isDestroy()) {
                            return;
                        }
                        // The ubt ids that tracking reads are written onto items by
                        // AdvertGroupView.setUbtId while rendering, which is why the view gets the
                        // data before tracking runs.
                        view.showAdvert(data);
                        handleAdvertData(data);
                    }
                });
    }

    @Override
    public void onAdvertGroupsChanged(boolean main,List<AdvertGroup> adverts) {
        // Calls with main set to false are ignored, so those groups get no exposure events.
        if(main) {
            trackSubAdvertExposure(adverts);
        }
    }

    @Override
    public void onAdvertItemClick(AdvertItem advertItem) {

        // Items without a guid produce neither a click report nor navigation.
        if(advertItem == null || advertItem.getGuid() == null) {
            return;
        }
        HashMap<String,String> content = new HashMap<>();
        content.put("contentId", advertItem.getGuid());
        content.put("contentName", advertItem.getTitle());
        // The click is reported even when the user is not logged in.
        UbtReporter.reportClick("营销",advertItem.getUbtPageId(),advertItem.getUbtResourceId(),content);

        // Without login, the SDK is notified with the context and the url is not opened.
        if (!isLogin()) {
            AdvertSdk.notifyContext(context);
            return;
        }
        if (advertItem.getUrl() != null) {
            UrlRouter.from(getContext())
                    .url(advertItem.getUrl()).start();
        }
    }

    private void handleAdvertData(BottomAdvertData data) {
        if(data == null) {
            return;
        }
        List<AdvertGroup> adverts = data.getIndexOperationPos();
        // Null data or an empty group list reports nothing.
        if(adverts == null || adverts.size() == 0) {
            return;
        }
        // Exactly one branch runs, so when any main group is present, no sub group is reported at
        // load.
        if(hasMainAdvert(adverts)) {
            //主广告优先
            trackMainAdverts(adverts);
        }else {
            trackSubAdverts(adverts);
        }
    }

    private void trackMainAdverts(List<AdvertGroup> adverts) {
        for(AdvertGroup group:adverts) {
            List<AdvertItem> items = group.getAdvertItems();
            // Skips non-main groups and groups with no items; only the first item of each main
            // group is reported.
            if(!group.isMainAdvert() || items == null || items.isEmpty()) {
                continue;
            }
            AdvertItem advertItem = items.get(0);
            HashMap<String,String> content = new HashMap<>();
            content.put("flagType", advertItem.getGuid());
            content.put("flagValue", advertItem.getTitle());
            UbtReporter.reportPageView("营销",advertItem.getUbtPageId(),content);
        }
    }

    private void trackSubAdverts(List<AdvertGroup> adverts) {
        for(AdvertGroup group:adverts) {
            List<AdvertItem> items = group.getAdvertItems();
            // Only sub groups with items count, and at most two items each: a group of five yields
            // reports for items 0 and 1.
            if(!group.isSubAdvert() || items == null || items.isEmpty()) {
                continue;
            }
            //只取前面两个
            for(int i=0;i<Math.min(items.size(),2);i++) {
                AdvertItem advertItem = items.get(i);
                if(advertItem == null || advertItem.getGuid() == null) {
                    // Returns from the whole method, so later items and groups are not reported
                    // either.
                    return;
                }
                HashMap<String,String> content = new HashMap<>();
                content.put("flagType", advertItem.getGuid());
                content.put("flagValue", advertItem.getTitle());
                content.put("additionValue", "首屏");
                UbtReporter.reportPageView("营销",advertItem.getUbtPageId(),content);
            }
        }
    }

    private void trackSubAdvertExposure(List<AdvertGroup> adverts) {
        for(AdvertGroup group:adverts) {
            List<AdvertItem> items = group.getAdvertItems();
            if(!group.isSubAdvert() || items == null) {
                continue;
            }

            // Without a main group, the first two sub items were already reported at load, so a
            // group of two or fewer leaves nothing new and the method returns.
            if(!hasMainAdvert(adverts) && items.size() <= 2) {
                return;
            }
            // Example: no main group and five items gives start 2, reporting items 2, 3 and 4;
            // with a main group, all five are reported, since load-time tracking skipped sub
            // groups.
            int start = 2;
            if(hasMainAdvert(adverts)) {
                start = 0;
            }
            for(int i=start;i<items.size();i++) {
                AdvertItem advertItem = items.get(i);
                if(advertItem == null || advertItem.getGuid() == null) {
                    return;
                }
                HashMap<String,String> content = new HashMap<>();
                content.put("flagType", advertItem.getGuid());
                content.put("flagValue", advertItem.getTitle());
                UbtReporter.reportPageView("营销",advertItem.getUbtPageId(),content);
            }
        }
    }

    /**
     * Linear scan; trackSubAdvertExposure repeats it for every sub group it visits.
     */
    private boolean hasMainAdvert(List<AdvertGroup> groups) {
        for(AdvertGroup group : groups) {
            if(group.isMainAdvert()) {
                return true;
            }
        }
        return false;
    }
}
