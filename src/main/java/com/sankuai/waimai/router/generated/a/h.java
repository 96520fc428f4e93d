/*
 * Registers the advertising bundle's home-page pieces with the ServiceLoader: container
 * components, Lego page cards, home-dialog interceptors, banner views and one preloader. Some
 * classes appear under more than one key, and one key is reused across two interfaces.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.advertbundle.ads.homepage.HomeInsertAdInterceptor;
import com.cytavel.advertbundle.ads.homepage.RedPacketInterceptor;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterImp;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterV3;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerCard;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerPreloader;
import com.cytavel.advertbundle.ads.homepage.giftcard.NewHomeGiftPositionImp;
import com.cytavel.advertbundle.ads.homepage.marketing.MarketingModule;
import com.cytavel.advertbundle.ads.homepage.marketing.PromotionMarketingModule;
import com.cytavel.advertbundle.ads.homepage.marketing.ToolbarPlaceholderModule;
import com.cytavel.advertbundle.magiccube.ContainerAdComponent;
import com.cytavel.homepage.preload.provider.PreloadEntityProvider;
import com.cytavel.library.lego.protocol.LegoPage;
import com.cytavel.magiccube.v2.bridge.Component;
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2;
import com.sankuai.waimai.router.service.ServiceLoader;

public class h {
    public static void a() {
        // ContainerAdComponent is bound to two Component keys, so both "c-previewAdsBanner" and
        // "c_AdsComponent" resolve to it. The first key uses a hyphen and the second an
        // underscore, and a lookup must match each exactly.
        ServiceLoader.put(Component.class, "c-previewAdsBanner", ContainerAdComponent.class, false);
        ServiceLoader.put(Component.class, "c_AdsComponent", ContainerAdComponent.class, false);
        ServiceLoader.put(LegoPage.class, "homepage_banner_3", HomePageBannerCard.class, false);
        // The two "waist" keys map to different classes: "waist_adv_big_sale_top" to
        // ToolbarPlaceholderModule and "waist_adv_big_sale" to PromotionMarketingModule.
        ServiceLoader.put(LegoPage.class, "waist_adv_big_sale_top", ToolbarPlaceholderModule.class, false);
        ServiceLoader.put(LegoPage.class, "waist_adv_big_sale", PromotionMarketingModule.class, false);
        // MarketingModule serves both "adv_big_sale" and "head_adv_big_sale".
        ServiceLoader.put(LegoPage.class, "adv_big_sale", MarketingModule.class, false);
        ServiceLoader.put(LegoPage.class, "head_adv_big_sale", MarketingModule.class, false);
        // The two Interceptor2 keys here sit beside "helloCommand" and "msgInform", which are
        // registered for the same interface elsewhere in this package.
        ServiceLoader.put(Interceptor2.class, "activityAppUsageScene", RedPacketInterceptor.class, false);
        ServiceLoader.put(Interceptor2.class, "marketAd", HomeInsertAdInterceptor.class, false);
        // "homepage_banner_3" is also the LegoPage key for HomePageBannerCard above. Under
        // BaseView it resolves to HomePageBannerAdapterV3 instead, so the class you get depends on
        // the interface asked for.
        ServiceLoader.put(BaseView.class, "homepage_banner_3", HomePageBannerAdapterV3.class, false);
        ServiceLoader.put(BaseView.class, "homepage_gift", NewHomeGiftPositionImp.class, false);
        ServiceLoader.put(BaseView.class, "homepage_banner", HomePageBannerAdapterImp.class, false);
        // This is the only entry here that passes true as the singleton flag.
        ServiceLoader.put(PreloadEntityProvider.class, "HomePageBannerAdCardPreload", HomePageBannerPreloader.class, true);
    }
}
