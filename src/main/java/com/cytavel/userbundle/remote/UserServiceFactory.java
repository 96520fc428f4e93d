/*
 * Implements UserService as a plain factory in which each getter builds a new implementation
 * object on every call, with no fields and no caching. A caller that needs state kept between
 * calls must hold on to the object it got, because a second call returns a different instance.
 * Several getters return an interface whose name differs from the getter's: getUserService gives
 * an AuthFlow, getViewService a CaptchaUiFactory and getCustomService a TrackingApi.
 */
package com.cytavel.userbundle.remote;

import com.cytavel.user.service.UserService;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.alipayauth.AlipayAuthApi;
import com.cytavel.user.service.services.captcha.CaptchaUiFactory;
import com.cytavel.user.service.services.promotion.PromotionApi;
import com.cytavel.user.service.services.tracking.TrackingApi;
import com.cytavel.user.service.services.execute.AuthFlow;
import com.cytavel.user.service.services.lifecycle.ActivityLifecycleListener;
import com.cytavel.user.service.services.login.LoginLauncher;
import com.cytavel.user.service.services.fundsinfo.CellListener;
import com.cytavel.user.service.services.orderlist.OrderListService;
import com.cytavel.user.service.services.validation.ValidationCheck;
import com.cytavel.user.service.services.pay.PayService;
import com.cytavel.user.service.services.pushmessage.PushMessageService;
import com.cytavel.userbundle.remote.service.account.AccountServiceImpl;
import com.cytavel.userbundle.remote.service.alipayauth.AlipayAuthServiceImpl;
import com.cytavel.userbundle.remote.service.captcha.CaptchaService;
import com.cytavel.userbundle.remote.service.coupon.CouponPromotionServiceImpl;
import com.cytavel.userbundle.remote.service.login.LoginPopupService;
import com.cytavel.userbundle.remote.service.message.MessageServiceImpl;
import com.cytavel.userbundle.remote.service.pay.DefaultServiceImpl;
import com.cytavel.userbundle.remote.service.h5.H5Launcher;
import com.cytavel.userbundle.remote.service.ridescore.RideScoreService;
import com.cytavel.userbundle.remote.service.mine.ExecuteService;
import com.cytavel.userbundle.remote.service.orderlist.OrderListPages;
import com.cytavel.userbundle.remote.service.wallet.NoOpCellListener;
import com.cytavel.userbundle.remote.service.protocol.UserProtocolDialogService;

public class UserServiceFactory implements UserService {

    @Override
    public AccountService getAccountService() {
        return new AccountServiceImpl();
    }

    @Override
    public AuthFlow getUserService() {
        // The AuthFlow here is an ExecuteService.
        return new ExecuteService();
    }

    @Override
    public CaptchaUiFactory getViewService() {
        return new CaptchaService();
    }

    @Override
    public AlipayAuthApi getAliPayAuthService() {
        return new AlipayAuthServiceImpl();
    }

    @Override
    public PayService getOrderService() {
        return new DefaultServiceImpl();
    }

    @Override
    public PushMessageService getMessageService() {
        return new MessageServiceImpl();
    }

    @Override
    public TrackingApi getCustomService() {
        // The TrackingApi is backed by H5Launcher.
        return new H5Launcher();
    }

    @Override
    public CellListener getWalletPageService() {
        // Each call gives its own NoOpCellListener, so two callers registering cells never share
        // one object.
        return new NoOpCellListener();
    }

    @Override
    public PromotionApi getCouponService() {
        return new CouponPromotionServiceImpl();
    }

    @Override
    public ActivityLifecycleListener getUserProtocolService() {
        // The ActivityLifecycleListener returned here is a UserProtocolDialogService.
        return new UserProtocolDialogService();
    }

    @Override
    public ValidationCheck getUserScoreService() {
        // The ValidationCheck returned here is a RideScoreService.
        return new RideScoreService();
    }

    @Override
    public LoginLauncher getUserLoginService() {
        return new LoginPopupService();
    }

    @Override
    public OrderListService getOrderListService() {
        // Each call builds a separate OrderListPages, so a caller that registers several pages
        // should reuse one result.
        return new OrderListPages();
    }
}
