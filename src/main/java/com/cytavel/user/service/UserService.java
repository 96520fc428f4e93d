package com.cytavel.user.service;

import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.alipayauth.AlipayAuthApi;
import com.cytavel.user.service.services.captcha.CaptchaUiFactory;
import com.cytavel.user.service.services.execute.AuthFlow;
import com.cytavel.user.service.services.fundsinfo.CellListener;
import com.cytavel.user.service.services.lifecycle.ActivityLifecycleListener;
import com.cytavel.user.service.services.login.LoginLauncher;
import com.cytavel.user.service.services.orderlist.OrderListService;
import com.cytavel.user.service.services.pay.PayService;
import com.cytavel.user.service.services.promotion.PromotionApi;
import com.cytavel.user.service.services.pushmessage.PushMessageService;
import com.cytavel.user.service.services.tracking.TrackingApi;
import com.cytavel.user.service.services.validation.ValidationCheck;

/**
 * The user module's services as other modules reach them; registered in the service loader under
 * {@link ServiceConstants#USER_MODULE_SERVICE_IMPL_KEY}.
 */
public interface UserService {

    AccountService getAccountService();

    AuthFlow getUserService();

    CaptchaUiFactory getViewService();

    AlipayAuthApi getAliPayAuthService();

    PayService getOrderService();

    PushMessageService getMessageService();

    TrackingApi getCustomService();

    CellListener getWalletPageService();

    PromotionApi getCouponService();

    ActivityLifecycleListener getUserProtocolService();

    ValidationCheck getUserScoreService();

    LoginLauncher getUserLoginService();

    OrderListService getOrderListService();
}
