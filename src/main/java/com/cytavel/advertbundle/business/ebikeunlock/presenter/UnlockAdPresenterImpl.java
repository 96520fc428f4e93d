/*
 * Shows one advert stored as JSON in preferences and reports its views and clicks. The constructor
 * parses the advert once. showAdvert loads the title icon and the banner image asynchronously,
 * hands each to the view on the main thread and reports a title page view. onBannerShown tracks
 * whether the banner is expanded and reports one expanded-banner view after each showAdvert call.
 * onAdvertClick reports a click whose resource code depends on the last expanded state, then
 * routes to the advert URL. guid and title are set only by showAdvert, so reports sent before it
 * carry null values.
 */
package com.cytavel.advertbundle.business.ebikeunlock.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.advertbundle.business.ebikeunlock.model.EvOpenLockPosInfo;
import com.cytavel.advertbundle.utils.UbtReporter;
import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.imageloader.AsyncImageLoader;
import com.cytavel.imageloader.ImageOptions;
import com.cytavel.imageloader.ImageRequestConfig;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.JsonUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class UnlockAdPresenterImpl extends BasePresenter
        implements UnlockAdPresenter {
    private UnlockAdView advertView;
    /**
     * May be null, in which case showAdvert and onAdvertClick return without doing anything.
     */
    private EvOpenLockPosInfo posInfo;
    private String title;
    private String guid;
    /**
     * Set by showAdvert and cleared by the first expanded onBannerShown, so the expanded-banner
     * view is reported at most once per showAdvert call.
     */
    private boolean impressionPending;
    /**
     * Last value passed to onBannerShown; it stays false until that is called, and trackClick uses
     * it to pick the resource code.
     */
    private boolean bannerExpanded;

    public UnlockAdPresenterImpl(Context context, UnlockAdView view) {
        super(context, view);
        advertView = view;
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        String jsonData = helper.getString("sp_ev_openlock_pos_info");
        // The preference is read only here, so changes made to it after construction are not seen
        // by this presenter.
        posInfo = JsonUtils2.fromJson(jsonData, EvOpenLockPosInfo.class);
    }

    @Override
    public void showAdvert() {
        //显示广告
        if (posInfo == null) return;
        guid = posInfo.getGuid();
        title = posInfo.getTitle();
        // These fields are set before the context check, so onBannerShown and trackClick still
        // have guid and title even when the loads and the title page view are skipped.
        impressionPending = true;
        if (null == context) return;
        try {
            //加载标题图标
            AsyncImageLoader.loadDrawableAsync(ImageRequestConfig.fromUrl(posInfo.getIconUrl()), context)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new Consumer<Drawable>() {
                        @Override
                        public void accept(Drawable drawable) throws Exception {
                            // The shown text comes from getDocument, while the title field is used
                            // only in reports; the view gets the title only if the icon load
                            // succeeds, because the error consumer just logs.
                            advertView.showAdvertTitle(posInfo.getDocument(), drawable);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger2.error(throwable.toString());
                        }
                    });
            //加载广告图片
            AsyncImageLoader.loadDrawableAsync(ImageOptions.builderWithPlaceholderAndErrorRes(R.drawable.ad_icon_libao, R.drawable.ad_icon_libao).toUrlRequest(posInfo.getPosPicUrl()), context)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new Consumer<Drawable>() {
                        @Override
                        public void accept(Drawable drawable) throws Exception {
                            advertView.showAdvertImage(drawable);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger2.error(throwable.toString());
                        }
                    });
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        // The title page view is reported right after the loads are started, without waiting for
        // either load to succeed.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("flagType", guid);
        maps.put("flagValue", title);
        UbtReporter.reportPageView("营销", "APP_确认开锁页_助力车_标题", maps);
    }

    @Override
    public void onBannerShown(boolean expanded) {
        bannerExpanded = expanded;
        // A collapsed call only updates bannerExpanded and does not report anything.
        if (expanded) {
            if (impressionPending) {
                impressionPending = false;
                HashMap<String, String> maps = new HashMap<>();
                maps.put("flagType", guid);
                maps.put("flagValue", title);
                UbtReporter.reportPageView("营销", "APP_确认开锁页_助力车_上拉banner", maps);
            }
        }
    }

    @Override
    public void onAdvertClick() {
        if (posInfo == null) return;
        final String url = posInfo.getUrl();
        // Clicks are ignored when the URL is null or empty; otherwise the click is reported before
        // the router starts.
        if (!TextUtils.isEmpty(url)) {
            trackClick();
            UrlRouter.from(context)
                    .url(url)
                    .start();
        }
    }

    private void trackClick() {
        // For example, after onBannerShown(true) the code is "zlc_opn_b02"; before any call, or
        // after onBannerShown(false), it is "zlc_opn_b01".
        String code = bannerExpanded ? "zlc_opn_b02" : "zlc_opn_b01";
        HashMap<String, String> maps = new HashMap<>();
        maps.put("contentId", guid);
        maps.put("contentName", title);
        maps.put("resourceId", code);
        maps.put("resourceType", "2");
        UbtReporter.reportClick("营销", "APP_确认开锁页_助力车", code, maps);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing context after super.onDestroy makes any later showAdvert return before loading
        // anything.
        context = null;
    }
}
