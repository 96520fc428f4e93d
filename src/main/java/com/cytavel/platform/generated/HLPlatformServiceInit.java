/*
 * Builds a fixed table of service classes by handing each one to HLPlatformServiceLoader.put,
 * grouped by the annotation type it is filed under: HybridService, ThirdPartyPayService,
 * SparrowService and ThirdPartyAuthService. Each call passes four things: the annotation class, a
 * string key, a small JSON text holding the annotation's attribute, and the implementing class.
 * The class keeps no state of its own. Whatever later resolves these services depends on init
 * having run, since nothing else here feeds the loader.
 */
package com.cytavel.platform.generated;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.ads.jsservice.MarketingExposeHybridService;
import com.cytavel.abtest.sparrow.AbTestSparrowService;
import com.cytavel.advertbundle.hybrid.service.HybridAdvertService;
import com.cytavel.advertbundle.hybrid.service.HybridMarketingService;
import com.cytavel.advertbundle.hybrid.service.HybridMarketingWebAdsService;
import com.cytavel.advertbundle.hybrid.service.HybridOpenAllAdsURLService;
import com.cytavel.advertbundle.hybrid.service.HybridRewardAdsPage;
import com.cytavel.advertbundle.hybrid.service.OpenAllAdsURLAndTrackSparrowService;
import com.cytavel.advertbundle.hybrid.service.MarketingExposeSparrowService;
import com.cytavel.advertbundle.service.OpenUrlService;
import com.cytavel.advertbundle.service.OrderShareRedPacketService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridContextService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridLocationService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridShareService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridSystemService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridThirdServiceV2;
import com.cytavel.bifrost.jsbridge.hybrid.HybridUIService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridBusinessService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridNavBarService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridPayService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdPayServie;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUBTBridgeService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUserService;
import com.cytavel.cmccauth.handler.CMCCPlatform;
import com.cytavel.component.cache.sparrow.CacheSparrowService;
import com.cytavel.h5offline.prerequest.HybridHitchService;
import com.cytavel.h5offline.prerequest.PreRequestHybridService;
import com.cytavel.h5offline.track.H5PerformanceHybridService;
import com.cytavel.identityverify.hybrid.HybridIdentityVerifyService;
import com.cytavel.messagekit.hybrid.HLMessageHybridService;
import com.cytavel.middle.securitycenter.birdge.SecurityCenterBridge;
import com.cytavel.mobtechauth.handler.MobTechPlatform;
import com.cytavel.payannotation.annotation.ThirdPartyPayService;
import com.cytavel.payservice.HybridAllPayService;
import com.cytavel.payservice.HybridThirdPayService;
import com.cytavel.platform.scan.internal.hybrid.ScanHybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.rewardad.bridge.HybridRewardAdService;
import com.cytavel.rewardad.bridge.RewardAdSparrowService;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.thirdpartyalipay.AliPayPlatform;
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService;
import com.cytavel.userbundle.business.ThirdAuth.bridge.UserThirdAuthHybridService;
import com.cytavel.userbundle.hybrid.UserHybridService;
import com.cytavel.wechatauth.hybrid.AppAuthHybridService;
import com.rentatix.sinan.service.CompassService;
import com.eltatra.business.album.hybrid.HybridRoverDefaultService;

/**
 * Has only the static init method and no fields, so nothing is built or held per instance; callers
 * use HLPlatformServiceLoader.init-style static access through HLPlatformServiceInit.init().
 */
public class HLPlatformServiceInit {

    /**
     * Makes one put call per service, in source order, with no branching, loops or return value.
     * Every key string passed in the body is different from every other, even where two entries
     * share an attribute value such as Third or ALIPAY.
     */
    public static void init() {
        // The key joins two slash-separated names with "@": first the annotation in JVM descriptor
        // form, an "L" prefix and a ";" suffix around com/carykey/hybrid/annotation/HybridService,
        // then the path of the class being filed. The Java literal for the third argument yields
        // the text {"name":"business\/thirdAuth"}, and a JSON parser reads "\/" as a plain slash,
        // so the attribute value is business/thirdAuth.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/business/ThirdAuth/bridge/UserThirdAuthHybridService",
                "{\"name\":\"business\\/thirdAuth\"}",
                UserThirdAuthHybridService.class
        );
        // Same key shape as the entry above. The "business/" prefix is part of the name value
        // only, so it has no bearing on the key, which follows the userbundle/hybrid package path.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/userbundle/hybrid/UserHybridService",
                "{\"name\":\"business\\/user\"}",
                UserHybridService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/identityverify/hybrid/HybridIdentityVerifyService",
                "{\"name\":\"identityVerify\"}",
                HybridIdentityVerifyService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/middle/securitycenter/birdge/SecurityCenterBridge",
                "{\"name\":\"safeCenter\"}",
                SecurityCenterBridge.class
        );
        // The entries from here through the share entry all use classes from the bifrost jsbridge
        // hybrid package, and their names are single lower-case words with no slash.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridLocationService",
                "{\"name\":\"location\"}",
                HybridLocationService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridSystemService",
                "{\"name\":\"system\"}",
                HybridSystemService.class
        );
        // The name Third is passed a second time further down, also under HybridService, for
        // HybridThirdService from the bundlelibrary package. The two entries differ only in their
        // key and class.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridThirdServiceV2",
                "{\"name\":\"Third\"}",
                HybridThirdServiceV2.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridUIService",
                "{\"name\":\"ui\"}",
                HybridUIService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridContextService",
                "{\"name\":\"context\"}",
                HybridContextService.class
        );
        // The name here is lower-case share, while the bundlelibrary HybridShareService entry
        // further down passes Share. The two name strings differ only in letter case.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridShareService",
                "{\"name\":\"share\"}",
                HybridShareService.class
        );
        // MarketingUbtEvent has no slash, unlike the other advertbundle names around it, which all
        // begin with business/ or cytavel/.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridAdvertService",
                "{\"name\":\"MarketingUbtEvent\"}",
                HybridAdvertService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridMarketingService",
                "{\"name\":\"business\\/marketing\"}",
                HybridMarketingService.class
        );
        // The literal decodes to cytavel/marketing/ads. Every "\\/" in these Java literals adds
        // one backslash before the slash in the JSON text.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridMarketingWebAdsService",
                "{\"name\":\"cytavel\\/marketing\\/ads\"}",
                HybridMarketingWebAdsService.class
        );
        // The name "cytavel/marketing/openAllAdsURLAndTrack" appears again below as a
        // SparrowService value with a different class, so it is likewise separated by annotation
        // type.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridOpenAllAdsURLService",
                "{\"name\":\"cytavel\\/marketing\\/openAllAdsURLAndTrack\"}",
                HybridOpenAllAdsURLService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/advertbundle/hybrid/service/HybridRewardAdsPage",
                "{\"name\":\"cytavel\\/thirdAds\\/rewardPage\"}",
                HybridRewardAdsPage.class
        );
        // The name MarketingExpose is used again as a SparrowService value for
        // MarketingExposeSparrowService. The two entries are kept apart by their annotation type
        // and key.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/ads/jsservice/MarketingExposeHybridService",
                "{\"name\":\"MarketingExpose\"}",
                MarketingExposeHybridService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/track/H5PerformanceHybridService",
                "{\"name\":\"platform\\/h5\"}",
                H5PerformanceHybridService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/prerequest/HybridHitchService",
                "{\"name\":\"business\\/h5offline\"}",
                HybridHitchService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/h5offline/prerequest/PreRequestHybridService",
                "{\"name\":\"business\\/ajax\"}",
                PreRequestHybridService.class
        );
        // This is the only class taken from the eltatra package. Its key therefore carries
        // com/eltatra/... after the "@" rather than a com/cytavel path.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/eltatra/business/album/hybrid/HybridRoverDefaultService",
                "{\"name\":\"RoverDefault\"}",
                HybridRoverDefaultService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/messagekit/hybrid/HLMessageHybridService",
                "{\"name\":\"business\\/message\"}",
                HLMessageHybridService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/platform/scan/internal/hybrid/ScanHybridService",
                "{\"name\":\"business\\/scan\"}",
                ScanHybridService.class
        );
        // The entries from here through User all come from the bundlelibrary web hybrid service
        // package, and their names start with an upper-case letter.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridBusinessService",
                "{\"name\":\"Business\"}",
                HybridBusinessService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridNavBarService",
                "{\"name\":\"NavBar\"}",
                HybridNavBarService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridPayService",
                "{\"name\":\"Pay\"}",
                HybridPayService.class
        );
        // The class is written fully qualified because the simple name HybridShareService is
        // already imported from the bifrost package. A Java file cannot import two types with the
        // same simple name.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridShareService",
                "{\"name\":\"Share\"}",
                com.cytavel.bundlelibrary.web.hybrid.service.HybridShareService.class
        );
        // Fully qualified for the same reason as the entry above: HybridSystemService is imported
        // from bifrost. The name value is SystemUtil, while the bifrost class was filed as system.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridSystemService",
                "{\"name\":\"SystemUtil\"}",
                com.cytavel.bundlelibrary.web.hybrid.service.HybridSystemService.class
        );
        // HybridThirdPayServie here is the bundlelibrary class, spelled as it is imported. It is a
        // different type from HybridThirdPayService in the payservice package, which is filed
        // later under NewAllPay.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdPayServie",
                "{\"name\":\"ThirdPay\"}",
                HybridThirdPayServie.class
        );
        // This is the second entry whose name is Third; see the HybridThirdServiceV2 entry above.
        // Its key ends in bundlelibrary/web/hybrid/service/HybridThirdService.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdService",
                "{\"name\":\"Third\"}",
                HybridThirdService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUBTBridgeService",
                "{\"name\":\"UBTBridge\"}",
                HybridUBTBridgeService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridUserService",
                "{\"name\":\"User\"}",
                HybridUserService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/wechatauth/hybrid/AppAuthHybridService",
                "{\"name\":\"authService\\/tripartite\"}",
                AppAuthHybridService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rewardad/bridge/HybridRewardAdService",
                "{\"name\":\"cytavel\\/marketing\\/rewardVideo\"}",
                HybridRewardAdService.class
        );
        // The names allpay and NewAllPay both belong to classes from the payservice package. Each
        // name appears only once in this method.
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridAllPayService",
                "{\"name\":\"allpay\"}",
                HybridAllPayService.class
        );
        HLPlatformServiceLoader.put(
                HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/payservice/HybridThirdPayService",
                "{\"name\":\"NewAllPay\"}",
                HybridThirdPayService.class
        );
        // This is the first entry not filed under HybridService. Its key's descriptor part
        // switches to the ThirdPartyPayService annotation, and its attribute is still called name.
        // The value ALIPAY appears again below under ThirdPartyAuthService, with a different
        // class.
        HLPlatformServiceLoader.put(
                ThirdPartyPayService.class,
                "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;@com/cytavel/thirdpartyalipay/AliPayPlatform",
                "{\"name\":\"ALIPAY\"}",
                AliPayPlatform.class
        );
        // SparrowService entries carry their attribute as value rather than name, so the JSON
        // reads {"value":"cache"}. Here the key path ends in HelloCacheSparrowService, while the
        // class passed is CacheSparrowService.
        HLPlatformServiceLoader.put(
                SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/component/cache/sparrow/HelloCacheSparrowService",
                "{\"value\":\"cache\"}",
                CacheSparrowService.class
        );
        HLPlatformServiceLoader.put(
                SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/abtest/sparrow/AbTestSparrowService",
                "{\"value\":\"galileosdk\"}",
                AbTestSparrowService.class
        );
        // The key names MarketingFlutterService in advertbundle/hybrid/service, while the class
        // passed is MarketingExposeSparrowService from that same package.
        HLPlatformServiceLoader.put(
                SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/hybrid/service/MarketingFlutterService",
                "{\"value\":\"MarketingExpose\"}",
                MarketingExposeSparrowService.class
        );
        // The key names OpenAllAdsURLAndTrackFlutterService, while the class is
        // OpenAllAdsURLAndTrackSparrowService. The decoded value is
        // cytavel/marketing/openAllAdsURLAndTrack.
        HLPlatformServiceLoader.put(
                SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/hybrid/service/OpenAllAdsURLAndTrackFlutterService",
                "{\"value\":\"cytavel\\/marketing\\/openAllAdsURLAndTrack\"}",
                OpenAllAdsURLAndTrackSparrowService.class
        );
        // The key path uses advertbundle/sparrow, while OpenUrlService is imported from the
        // advertbundle.service package. The same holds for OrderShareRedPacketService below.
        HLPlatformServiceLoader.put(
                SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OpenUrlService",
                "{\"value\":\"marketing\"}",
                OpenUrlService.class
        );
        HLPlatformServiceLoader.put(
                SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/advertbundle/sparrow/OrderShareRedPacketService",
                "{\"value\":\"OrderShareRedPacket\"}",
                OrderShareRedPacketService.class
        );
        // The key names CompassSparrowService under rentatix/sinan/sparrow, while the class
        // passed is CompassService from the sinan.service package.
        HLPlatformServiceLoader.put(
                SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/rentatix/sinan/sparrow/CompassSparrowService",
                "{\"value\":\"compass\"}",
                CompassService.class
        );
        // The key names SparrowRewardAdService, while the class is RewardAdSparrowService from the
        // rewardad bridge package. The value is rewardAd.
        HLPlatformServiceLoader.put(
                SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/rewardad/bridge/SparrowRewardAdService",
                "{\"value\":\"rewardAd\"}",
                RewardAdSparrowService.class
        );
        // The class is written fully qualified because the simple name AliPayPlatform is already
        // imported from the thirdpartyalipay package for the pay entry. This ALIPAY entry is filed
        // under ThirdPartyAuthService, so its key and annotation both differ from that one.
        HLPlatformServiceLoader.put(
                ThirdPartyAuthService.class,
                "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/alipayauth/base/AliPayPlatform",
                "{\"name\":\"ALIPAY\"}",
                com.cytavel.alipayauth.base.AliPayPlatform.class
        );
        // Like ALIPAY and MOBTECH, the name CMCC in this group is all upper case. All three
        // ThirdPartyAuthService entries use the name attribute.
        HLPlatformServiceLoader.put(
                ThirdPartyAuthService.class,
                "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/cmccauth/handler/CMCCPlatform",
                "{\"name\":\"CMCC\"}",
                CMCCPlatform.class
        );
        // This is the last put call, and init returns right after it with nothing further to do.
        HLPlatformServiceLoader.put(
                ThirdPartyAuthService.class,
                "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;@com/cytavel/mobtechauth/handler/MobTechPlatform",
                "{\"name\":\"MOBTECH\"}",
                MobTechPlatform.class
        );
    }

}
