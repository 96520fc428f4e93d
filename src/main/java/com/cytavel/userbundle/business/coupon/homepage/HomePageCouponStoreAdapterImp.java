/*
 * Shows sellable coupon and card goods as a horizontally scrolling, snapping two-row grid on the
 * home page, and reports exposures and clicks to analytics. onCreate renders any previously cached
 * response, and refresh fetches a new one on an IO thread, then caches and renders it on the main
 * thread. Both paths go through refreshCouponStoreData, which stores the goods list and "see more"
 * URL in fields that the click handlers, exposure events and business-info builder read later.
 * Rendering uses the recycler view, layout manager and adapter created in onViewCreate.
 */
package com.cytavel.userbundle.business.coupon.homepage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hello.rover.R;
import com.cytavel.adapter.compose.BaseSimpleLazyView;
import com.cytavel.advertbundle.utils.CacheStore;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.observer.ApiObserver;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.ui.util.NoDoubleClickListener2;
import com.cytavel.userbundle.business.coupon.homepage.adapter.CardAndCouponAdapter;
import com.cytavel.userbundle.business.coupon.homepage.model.api.HomePageCouponStoreRequest;
import com.cytavel.userbundle.business.coupon.homepage.model.entity.CouponAndCardGoods;
import com.cytavel.userbundle.business.coupon.homepage.model.entity.HomePageStoreInfo;
import com.cytavel.userbundle.business.coupon.homepage.model.entity.PropertyDetail;
import com.cytavel.userbundle.business.coupon.homepage.model.service.CouponNetService;
import com.cytavel.userbundle.business.coupon.homepage.snaphelper.GallerySnapHelper;
import com.cytavel.userbundle.business.login.LoginHelperKt;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.utils.UbtTracker;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class HomePageCouponStoreAdapterImp extends BaseSimpleLazyView {
    /**
     * Key under which each successful response is saved and from which onCreate reads its first
     * render.
     */
    private static final String HOMEPAGE_COUPON_STORE_CACHE_KEY = "homepage_coupon_store_cache";
    /**
     * Serves as both the module id in exposure events and the prefix of the "see more" click name.
     */
    private static final String MODULE_ID = "cardcoupon_sales";

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private CardAndCouponAdapter adapter;

    private String homeUrl;
    /**
     * Goods last rendered, in adapter order, so adapter positions map straight back to goods; null
     * until data arrives.
     */
    private List<CouponAndCardGoods> list;

    @Override
    public View onViewCreate() {
        View view = LayoutInflater.from(requireAppcompatActivity()).inflate(R.layout.user_home_page_coupon_and_card, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The grid is narrowed by 24dp in total; for example, a 1080px screen at density 3 gives
        // 1080 - 72 = 1008px.
        layoutParams.width = DensityUtils.getScreenWidth(requireAppcompatActivity()) - DensityUtils.dp2px(requireAppcompatActivity(), 24.0F);
        recyclerView.setLayoutParams(layoutParams);
        GallerySnapHelper snapHelper = new GallerySnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // On API 26 and up the int overload also sets the focusable mode explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recyclerView.setFocusable(View.NOT_FOCUSABLE);
        }
        // Two rows scrolled horizontally, so goods fill column by column: positions 0 and 1 share
        // the first column.
        layoutManager = new GridLayoutManager(requireAppcompatActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 8dp above and below each item, giving a 16dp gap between the two rows.
                int size = DensityUtils.dp2px(recyclerView.getContext(), 8.0F);
                outRect.set(0, size, 0, size);
            }
        });
        adapter = new CardAndCouponAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getCoupon bounds-checks the position; the click is still tracked when no goods
                // match, just with an empty business-info map.
                CouponAndCardGoods coupon = getCoupon(position);
                if (coupon != null) {
                    jumpWeb(coupon.getGoodsDetailUrl());
                }
                UbtTracker.trackClick("platform", "app_home_new", "cardcoupon_sales", getBusinessInfo(position));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is idle, so exposure fires when scrolling stops, for the first visible
                // position and the item below it in the same column.
                if (newState == 0) {
                    HomePageCouponStoreAdapterImp.this.addModelExposeEvent(HomePageCouponStoreAdapterImp.this.layoutManager.findFirstVisibleItemPosition());
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        View moreLayout = view.findViewById(R.id.moreLayout);
        moreLayout.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                jumpWeb(HomePageCouponStoreAdapterImp.this.homeUrl);
                UbtTracker.trackClick("platform", "app_home_new", MODULE_ID + "_" + "seemore", null);
            }
        });
        return view;
    }

    /**
     * Returns null for a missing list or an out-of-range position; with three goods only 0 to 2
     * resolve.
     */
    private CouponAndCardGoods getCoupon(int position) {
        if (list == null) {
            return null;
        }
        if (position < 0 || position > list.size() - 1) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A null result leaves the module unchanged, because refreshCouponStoreData returns early
        // on null.
        HomePageStoreInfo cache = CacheStore.INSTANCE.getCache(HOMEPAGE_COUPON_STORE_CACHE_KEY, HomePageStoreInfo.class);
        refreshCouponStoreData(cache);
    }

    @Override
    public void refresh() {
        // Starting from a dummy item and building the request inside flatMap defers the service
        // call to subscription time, so it runs on the IO scheduler.
        Observable.just("")
                .flatMap(new Function<String, ObservableSource<HiResponse<HomePageStoreInfo>>>() {
                    @Override
                    public ObservableSource<HiResponse<HomePageStoreInfo>> apply(String s) throws Exception {
                        HomePageCouponStoreRequest homePageCouponStoreRequest = new HomePageCouponStoreRequest();
                        return ServiceFactory2.create(CouponNetService.class).getHomePageCouponStoreInfo(homePageCouponStoreRequest);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HomePageStoreInfo>() {
                    @Override
                    public void onApiSuccess(HiResponse<HomePageStoreInfo> response) {
                        super.onApiSuccess(response);
                        // With no context the module is detached, so the response is neither
                        // cached nor rendered.
                        if (getContext() == null) {
                            return;
                        }
                        // Caching first means the next onCreate can show this data before its own
                        // refresh completes.
                        CacheStore.INSTANCE.putCache(HomePageCouponStoreAdapterImp.HOMEPAGE_COUPON_STORE_CACHE_KEY, response.getData());
                        refreshCouponStoreData(response.getData());
                    }

                    @Override
                    public void onApiFailed(int errorCode, String fail) {
                        // On failure the goods already shown stay as they are.
                        super.onApiFailed(errorCode, fail);
                    }
                });
    }

    private void refreshCouponStoreData(HomePageStoreInfo data) {
        if (data == null) {
            return;
        }
        // homeUrl is replaced even when the new list turns out to be empty.
        homeUrl = data.getHomeUrl();
        list = data.getCouponAndCardGoodsList();
        // An empty or missing list hides the whole module instead of showing an empty grid.
        if (list == null || list.size() == 0) {
            getSimpleAdapter().setShowView(false);
        } else {
            getSimpleAdapter().setShowView(true);
            // With a single item, one span keeps it in one row rather than leaving an empty row
            // below it.
            if (list.size() == 1) {
                layoutManager.setSpanCount(1);
            } else {
                layoutManager.setSpanCount(2);
            }
            // Scrolling back to the start before swapping data keeps the exposure below, for
            // positions 0 and 1, in line with what is on screen.
            recyclerView.scrollToPosition(0);
            adapter.replaceData(list);
            addModelExposeEvent(0);
        }
    }

    /**
     * Reports the given position and the next one only when each exists; with three goods and
     * position 2, only position 2 is reported.
     */
    private void addModelExposeEvent(int position) {
        if (list.size() > position) {
            UbtUtil.addModelExposeEvent("platform", "app_home_new", MODULE_ID, MODULE_ID, getBusinessInfo(position));
        }
        if (list.size() > position + 1) {
            UbtUtil.addModelExposeEvent("platform", "app_home_new", MODULE_ID, MODULE_ID, getBusinessInfo(position + 1));
        }
    }

    /**
     * Builds the analytics payload for one item; an unresolved position yields an empty map, which
     * clicks still send.
     */
    private HashMap<String, String> getBusinessInfo(int position) {
        CouponAndCardGoods coupon = getCoupon(position);
        HashMap<String, String> businessInfo = new HashMap<>();
        if (coupon == null) {
            return businessInfo;
        }
        BigDecimal originPrice = coupon.getOriginalPrice();
        if (originPrice != null) {
            String price = originPrice.toString();
            businessInfo.put("origin_price", price);
        }

        BigDecimal salePrice = coupon.getSalePrice();
        if (salePrice != null) {
            String price = salePrice.toString();
            businessInfo.put("coupon_price", price);
        }

        // Rank is the zero-based adapter position, not a display number.
        businessInfo.put("rank", String.valueOf(position));

        // The spu id is reported under the sku key; when it is blank, category "101" maps to
        // "bike_card", "103" to "ebike_card" and any other category to an empty string.
        String skuId = coupon.getSpuId();
        if (TextUtils.isEmpty(skuId)) {
            String categoryId = coupon.getCategoryId();
            if ("101".equals(categoryId)) {
                skuId = "bike_card";
            } else if ("103".equals(categoryId)) {
                skuId = "ebike_card";
            } else {
                skuId = "";
            }
        }
        businessInfo.put("home_coupon_skuid", skuId);

        ArrayList<PropertyDetail> propertyDetails = coupon.getPropertyDetailList();
        if (propertyDetails != null && propertyDetails.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PropertyDetail detail : propertyDetails) {
                builder.append(detail.getVirtualId()).append(",");
            }
            // Strips the trailing comma, so virtual ids 7 and 9 become "7,9"; the list is
            // non-empty here, so there is always a comma to remove.
            businessInfo.put("couponlist", builder.substring(0, builder.length() - 1));
        }

        return businessInfo;
    }

    private void jumpWeb(String url) {
        // Only null is rejected; an empty URL is still handed to the router.
        if (url == null) {
            return;
        }
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        // Routing is passed as a callback to the login helper, capturing the context checked just
        // above.
        LoginHelperKt.runOrLoginSimple(ctx, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (ctx == null) {
                    return null;
                }
                UrlRouter.with(ctx).to(url).open();
                return null;
            }
        });
    }
}
