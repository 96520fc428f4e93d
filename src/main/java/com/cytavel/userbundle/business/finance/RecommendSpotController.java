/*
 * Inflates a finance component holding a banner ad slot and a grid ad slot, attaches it to the
 * given parent and starts both loads. The component is shown while at least one slot has loaded
 * and hidden once both have failed. Each slot's listener updates its own flag and then recomputes
 * visibility, so the result follows the latest event from each slot.
 */
package com.cytavel.userbundle.business.finance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hello.rover.R;
import com.cytavel.ads.widget.container.HBContainerAdView;

public class RecommendSpotController {
    
    /**
     * Both start false, so if one slot fails before the other reports, the component is hidden
     * until some slot succeeds.
     */
    private boolean bannerLoaded = false;
    private boolean gridLoaded = false;
    /**
     * Holds the inflated component, not the parent; inside bindAds the parameter of the same name
     * shadows it.
     */
    private View container = null;
    
    public void bindAds(ViewGroup container, String bannerUnitId, String gridUnitId) {
        // If any argument is null, nothing is inflated, added or loaded.
        if (bannerUnitId == null || gridUnitId == null || container == null) {
            return;
        }

        // Inflated without a parent, so the layout root's own layout params are dropped and
        // addView applies the parent's default params.
        this.container = LayoutInflater.from(container.getContext()).inflate(R.layout.user_view_finance_component, null);
        HBContainerAdView bannerAdView = (HBContainerAdView) this.container.findViewById(R.id.user_finance_banner);
        HBContainerAdView gridAdView = (HBContainerAdView) this.container.findViewById(R.id.user_finance_grid);
        bannerAdView.setAdUnitId(bannerUnitId);
        bannerAdView.setItemRadius(8.0F);
        gridAdView.setAdUnitId(gridUnitId);
        gridAdView.setItemRadius(8.0F);

        // This adds the new component to the parameter, the parent group passed in.
        container.addView(this.container);

        // Each listener is set before loadAd so that no load event is missed.
        bannerAdView.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLoaded = true;
                updateVisibility();
            }

            @Override
            public void onAdFailedToLoad(int i, String s) {
                super.onAdFailedToLoad(i, s);
                // A later failure clears an earlier success for this slot, which can hide the
                // component again if the other slot has also failed.
                bannerLoaded = false;
                updateVisibility();
            }
        });
        bannerAdView.loadAd();
        
        gridAdView.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                gridLoaded = true;
                updateVisibility();
            }

            @Override
            public void onAdFailedToLoad(int i, String s) {
                super.onAdFailedToLoad(i, s);
                gridLoaded = false;
                updateVisibility();
            }
        });
        gridAdView.loadAd();
    }
    
    /**
     * 两个广告位都未加载成功时隐藏整个组件
     */
    private void updateVisibility() {
        // Guards against events that arrive while the field is null, since it is only set inside
        // bindAds.
        if (container == null) {
            return;
        }
        // For example, banner loaded and grid failed leaves the component visible; only both flags
        // false hides it.
        if (!bannerLoaded && !gridLoaded) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }
}
