/*
 * Registers the user and platform bundles' services with the ServiceLoader in one call to a().
 * They cover account, login, payment, messaging, wallet, local-city and similar service
 * interfaces. There are also home-page hooks, a Lego card, a home-dialog interceptor and the user
 * module itself. Each put binds one interface, one key string and one implementing class. Many
 * keys are dotted class-style names that differ from the class bound beside them, so lookups must
 * use the key string exactly as written.
 */
package com.sankuai.waimai.router.generated.a;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.library.lego.protocol.LegoPage;
import com.cytavel.platform.pages.MainSubPageRouterImpl;
import com.cytavel.platform.service.account.LoginService;
import com.cytavel.platform.service.common.miniprogram.MiniProgramService;
import com.cytavel.platform.service.mainpage.MainSubPageRouterService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.platform.services.callback.WxMiniProgramLauncher;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;
import com.cytavel.routerprotocol.service.homepage.HomeTabRegistrar;
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2;
import com.cytavel.user.service.TaskQueueCallback;
import com.cytavel.user.service.UserService;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.check.CheckService;
import com.cytavel.user.service.services.account.ad.AdRecommendService;
import com.cytavel.user.service.services.bankdeposit.BankDepositHelper;
import com.cytavel.user.service.services.cache.MineInfoCacheProvider;
import com.cytavel.user.service.services.servicecheck.ServiceExceptionApi;
import com.cytavel.user.service.services.localcity.LocalCityApi;
import com.cytavel.user.service.services.pushmessage.PushMessageService;
import com.cytavel.user.service.services.captcha.MessageSettingGuideProvider;
import com.cytavel.user.service.services.recharge.RechargeNavigator;
import com.cytavel.user.service.services.pincode.PinCodeController;
import com.cytavel.user.service.services.thirdauth.ThirdAuthProvider;
import com.cytavel.user.service.services.walletb.CellRegistry;
import com.cytavel.userbundle.UserModule;
import com.cytavel.userbundle.business.clip.MatchDialogInterceptor;
import com.cytavel.userbundle.business.coupon.homepage.HomePageCouponStoreAdapterImp;
import com.cytavel.userbundle.business.mev2.view.MyVipCard;
import com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoader;
import com.cytavel.userbundle.remote.AdvertLoadQueue;
import com.cytavel.userbundle.remote.UserServiceFactory;
import com.cytavel.userbundle.remote.pincode.PinCodeService;
import com.cytavel.userbundle.remote.service.account.AccountServiceImpl;
import com.cytavel.userbundle.remote.service.accountcheck.AccountCheckFlow;
import com.cytavel.userbundle.remote.service.adsettings.AdSettingsService;
import com.cytavel.userbundle.remote.service.deposit.DepositService2;
import com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsService;
import com.cytavel.userbundle.remote.service.localcity.LocalCityService;
import com.cytavel.userbundle.remote.service.message.MessageServiceImpl;
import com.cytavel.userbundle.remote.service.message.MessageSettingServiceImpl;
import com.cytavel.userbundle.remote.service.recharge.RechargeServiceImpl;
import com.cytavel.userbundle.remote.service.thirdauth.ThirdAuthService;
import com.cytavel.userbundle.remote.service.mine.MineInfoCacheService;
import com.cytavel.userbundle.remote.service.wallet.WalletCellService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class p {
    public static void a() {
        // The message package supplies two entries. This one binds MessageServiceImpl, and a later
        // one binds MessageSettingServiceImpl to MessageSettingGuideProvider. Each is keyed by its
        // own full class name.
        ServiceLoader.put(PushMessageService.class, "com.cytavel.userbundle.remote.service.message.MessageServiceImpl", MessageServiceImpl.class, false);
        // The key names a user-setting service, but the bound class is AdSettingsService. This
        // entry passes true as the singleton flag.
        ServiceLoader.put(AdRecommendService.class, "com.cytavel.userbundle.remote.service.account.usersetting.UserSettingService", AdSettingsService.class, true);
        // The bound class, WxMiniProgramLauncher, is imported from the platform services callback
        // package, not the user bundle.
        ServiceLoader.put(MiniProgramService.class, "com.cytavel.platform.services.wx.WxServiceImpl", WxMiniProgramLauncher.class, false);
        ServiceLoader.put(BankDepositHelper.class, "com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl", DepositService2.class, false);
        ServiceLoader.put(CheckService.class, "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl", AccountCheckFlow.class, false);
        ServiceLoader.put(ServiceExceptionApi.class, "com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl", ExceptionTipsService.class, false);
        ServiceLoader.put(RechargeNavigator.class, "com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl", RechargeServiceImpl.class, false);
        // This is the only LegoPage entry here, and its key is a constant-style string, not a
        // class name.
        ServiceLoader.put(LegoPage.class, "LEGO_MY_PAGE_NEW_VIP_MARKET", MyVipCard.class, false);
        // WalletHomePageLoader joins the other HomePageLoadListener registrations in this package,
        // such as the Rover delegate and HomeStartupTasks.
        ServiceLoader.put(HomePageLoadListener.class, "com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoadCallback", WalletHomePageLoader.class, false);
        // UserService is served by UserServiceFactory under a "...ServiceImplKey" style key.
        // TaskQueueCallback below uses the same key style.
        ServiceLoader.put(UserService.class, "USERModuleServiceImplKey", UserServiceFactory.class, false);
        // The implementing class is written fully qualified because its simple name is the same as
        // the imported HomeTabRegistrar interface. Java cannot import both under one simple name.
        ServiceLoader.put(HomeTabRegistrar.class, "com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl", com.cytavel.userbundle.remote.HomeTabRegistrar.class, false);
        ServiceLoader.put(MineInfoCacheProvider.class, "com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl", MineInfoCacheService.class, false);
        // "homepage_promotion" joins the BaseView keys, such as "homepage_banner" and
        // "homepage_gift", that are registered for that interface elsewhere.
        ServiceLoader.put(BaseView.class, "homepage_promotion", HomePageCouponStoreAdapterImp.class, false);
        ServiceLoader.put(PinCodeController.class, "com.cytavel.userbundle.remote.clip.PinCodeServiceImpl", PinCodeService.class, false);
        // AdvertLoadQueue is registered under TaskQueueCallback with a plain constant-style key.
        ServiceLoader.put(TaskQueueCallback.class, "LoadAdvertServiceImplKey", AdvertLoadQueue.class, false);
        ServiceLoader.put(CellRegistry.class, "com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl", WalletCellService.class, false);
        // True is passed as the singleton flag, as it is for the account and login entries below.
        // Every other entry in this method passes false, except the AdRecommendService entry
        // above.
        ServiceLoader.put(LocalCityApi.class, "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl", LocalCityService.class, true);
        ServiceLoader.put(ThirdAuthProvider.class, "com.cytavel.userbundle.remote.service.thirdauth.UserThirdAuthServiceImpl", ThirdAuthService.class, false);
        ServiceLoader.put(AccountService.class, "com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl", AccountServiceImpl.class, true);
        ServiceLoader.put(MessageSettingGuideProvider.class, "com.cytavel.userbundle.remote.service.message.MessageSettingServiceImpl", MessageSettingServiceImpl.class, false);
        // "helloCommand" is this method's only Interceptor2 key. The same interface has other keys
        // elsewhere in this package, such as "marketAd" and "msgInform".
        ServiceLoader.put(Interceptor2.class, "helloCommand", MatchDialogInterceptor.class, false);
        ServiceLoader.put(LoginService.class, "com.cytavel.platform.services.HelloAccountServiceImpl", HelloAccountServiceImpl.class, true);
        // UserModule is registered for ModuleService only, unlike the security-center module,
        // which is also registered under ApplicationLifecycle.
        ServiceLoader.put(ModuleService.class, "com.cytavel.userbundle.UserModule", UserModule.class, false);
        ServiceLoader.put(MainSubPageRouterService.class, "com.cytavel.platform.pages.MainSubPageRouterServiceImpl", MainSubPageRouterImpl.class, false);
    }
}
