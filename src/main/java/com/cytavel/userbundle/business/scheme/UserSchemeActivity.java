/*
 * Routes the user module's deep-link paths to their screens. createTargetIntent switches on the
 * path and either returns an Intent for the target activity or navigates by itself and returns
 * null. It navigates through Router, PlatformRequest, router services or UrlRouter. Query
 * parameters always come from getIntent().getData(). /deposit_manage decides only after an account
 * lookup answers through a callback. Paths it does not know return null.
 */
package com.cytavel.userbundle.business.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.android.component.logger.core.Logger;
import com.cytavel.bundlelibrary.scheme.SchemeActivity;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigStore;
import com.cytavel.middle.hblink.HBLink;
import com.cytavel.middle.hblink.utils.HBLinkUrlUtils;
import com.cytavel.platform.accountinfo.aggregate.flow.AccountFlow;
import com.cytavel.platform.accountinfo.callbacks.AccountInfoHandler;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.platform.service.common.miniprogram.MiniProgramService;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.request.PlatformRequest;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.services.recharge.RechargeNavigator;
import com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deposit.util.DepositNavigator;
import com.cytavel.userbundle.business.feedback.SelectBusinessActivity;
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity;
import com.cytavel.userbundle.business.orderlist.OrderListActivity;
import com.cytavel.userbundle.business.refunddeposit.JumpRefundDepositActivity;
import com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity;
import com.cytavel.userbundle.business.scheme.constants.SchemeHosts;
import com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity;
import com.cytavel.userbundle.utils.UrlUtils2;
import com.cytavel.userbundle.utils.UserUtils2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UserSchemeActivity extends SchemeActivity {
    /**
     * Log tag for the openWeb routing trace.
     */
    public static final String SCHEME_TAG = "UserScheme";

    @Override
    public Intent createTargetIntent(final String path, String from) {
        // A switch on a String throws NullPointerException if path is null.
        switch (path) {
            // Goes to the same /wallet_balance/v2 path as /wallet_balance; only the fromPage extra
            // differs.
            case "/red_packet":
                Router.createPathRequest(this, "/wallet_balance/v2")
                        .putExtra("fromPage", "red_packet_scheme").start();
                break;
            case "/wallet":
                // Opens the home screen on its wallet tab. The NEW_TASK and CLEAR_TOP flags bring
                // an existing home to the front rather than stacking another.
                Bundle bundle = new Bundle();
                bundle.putString("bottomTab", "wallet");
                new PlatformRequest(this, "/app/home").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtras(bundle).start();
                break;
            case "/mine":
                openMineTab();
                break;

            case "/find_account":
                return handleIntent();

            case "/suggestions":
                SelectBusinessActivity.start(this, 0, null);
                break;

            case "/coupon":
                return buildCouponIntent();

            case "/order_list":
                return handleOrderList();

            case "/certification_input":
                return new Intent(this, AutonymPersonActivity.class);

            case "/change_phone_number":
                return new Intent(this, ChangeMobileActivity.class);
            case "/wallet_exchange":
                openWalletExchange();
                break;

            case "/wallet_balance":
                Router.createPathRequest(this, "/wallet_balance/v2")
                        .putExtra("fromPage", "platform_Balance_Scheme").start();
                break;

            case "/deposit":
                return new Intent(this, JumpRefundDepositActivity.class);

            case "/deposit_manage":
                openDepositManage();
                break;

            // Both paths start the same recharge flow.
            case "/wallet_pay":
            case "/wallet_pay_discount":
                startRecharge();
                break;

            case "/wallet_detail":
                return new Intent(this, WalletDetailActivity.class);

            case "/wallet_mycard":
                return buildWalletMycardIntent();

            case "/wallet_alipayWithhold":
                openAlipayWithhold();
                break;

            case "/hello_life_house":
                return buildLifeHouseIntent();

            case "/hello_eshop_lifehouse":
                return buildEshopLifeHouseIntent();
            case "/ride_history_service":
                return new Intent(this, RideHistoryServiceActivity.class);

            case "/cancellation_account":
                return new Intent(this, DeleteAccountRuleActivity.class);
            case "/openWeb":
                return buildOpenWebIntent();
            case "/open_wechat_mini_program":
                openWechatMiniProgram();
                break;
            // An unknown path leads to the null return below.
            default:
                break;
        }
        return null;
    }

    /**
     * Builds the identity-verification screen with two fixed int extras; it reads nothing from the
     * link.
     */
    private Intent handleIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_identity_verification_type",2);
        bundle.putInt("key_identity_verification_login_type",1);

        Intent intent = new Intent(this, UserIdentityVerificationActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Needs WeChat, or else shows a toast, and needs a userName parameter. path defaults to "" and
     * environment to 0. A non-numeric environment such as "abc" makes parseInt throw; the
     * exception is logged and nothing launches. A missing MiniProgramService is skipped without
     * notice.
     */
    private void openWechatMiniProgram() {
        try {
            if (UserUtils2.isWeChatAvailable(this)) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String userName = uri.getQueryParameter("userName");
                    String path = uri.getQueryParameter("path");
                    String preVer = uri.getQueryParameter("environment");
                    if (userName != null) {
                        MiniProgramService miniProgramService = Router.getService(MiniProgramService.class);
                        if (miniProgramService != null) {
                            miniProgramService.launchMiniProgram(this, userName, path == null ? "" : path, Integer.parseInt(preVer == null ? "0" : preVer));
                        }
                    }
                }
            } else {
                HMUIToast.toast(this, getString(R.string.user_str_wechat_not_install));
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    private void openMineTab() {
        Bundle bundle = new Bundle();
        bundle.putString("bottomTab", "me");
        new PlatformRequest(this, "/app/home").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtras(bundle).start();
    }

    /**
     * Same home wallet tab as /wallet, plus showExchange=true, sent through Router.
     */
    private void openWalletExchange() {
        Router.createPathRequest(this, "/app/home")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("bottomTab", "wallet")
                .putExtra("showExchange", true)
                .start();
    }


    /**
     * Opens /pfp_manage and adds fromPage only when the link carries a non-empty one.
     * TextUtils.isEmpty also covers the null that getQueryParameter gives for a missing key.
     */
    private void openAlipayWithhold() {
        String fromPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                fromPage = uri.getQueryParameter("fromPage");
            }
        }
        Map<String, String> map = new HashMap();
        if (!TextUtils.isEmpty(fromPage)) {
            map.put("fromPage", fromPage);
        }
        Router.openUrl(this, com.sankuai.waimai.router.utils.RouterUtils.appendParams(Router.createPathRequest(this, "/pfp_manage").getUri(), map).toString());
    }

    /**
     * Reads bikeType into the tabType extra. A missing or non-numeric value is logged and tabType
     * is left out, while valid=true is always set.
     */
    private Intent buildCouponIntent() {
        Intent intent = new Intent(this, MyCouponActivity.class);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String categoryString = uri.getQueryParameter("bikeType");
            if (!TextUtils.isEmpty(categoryString)) {
                try {
                    int bikeType = Integer.parseInt(categoryString);
                    intent.putExtra("tabType", bikeType);
                } catch (NumberFormatException e) {
                    Logger.log("UserSchemeActivity", "e.getMessage() = " + e.getMessage());
                }
            }
        }

        intent.putExtra("valid", true);
        return intent;
    }

    /**
     * If no RechargeNavigator is registered, nothing happens.
     */
    private void startRecharge() {
        RechargeNavigator rechargeNavigator = Router.getService(RechargeNavigator.class);
        if (rechargeNavigator != null) {
            rechargeNavigator.recharge(this);
        }
    }

    private Intent buildLifeHouseIntent() {
        Intent fromUrl = null;
        Uri intentData = getIntent().getData();
        if (intentData != null) {
            String infos[] = intentData.toString().replaceAll(" ", "").split("redirectUrl=");
            if (infos.length > 1) {
                fromUrl = LifeHouseJumpActivity.createIntent(this, infos[1], 0);
            } else {
                infos = intentData.toString().replaceAll(" ", "").split("redirectType=");
                if (infos.length > 1) {
                    String loginType = infos[1].split("&")[0];
                    try {
                        fromUrl = LifeHouseJumpActivity.createIntent(this, null, Integer.parseInt(loginType));
                    } catch (Exception e) {
                        Logger2.e(e.toString());
                    }
                }
            }
        }
        if (fromUrl == null) {
            fromUrl = LifeHouseJumpActivity.createIntent(this, null, 0);
        }
        return fromUrl;
    }

    /**
     * A missing parameter gives null, so parseInt throws and the value stays 0. For example,
     * "?loginType=2" gives loginType 2, redirectType 0 and redirectUrl null.
     */
    private Intent buildEshopLifeHouseIntent() {
        int loginType = 0;
        int redirectType = 0;
        String redirectUrl = null;
        Uri intentData = getIntent().getData();
        if (intentData != null) {
            String loginTypeStr = intentData.getQueryParameter("loginType");
            redirectUrl = intentData.getQueryParameter("redirectUrl");
            String redirectTypeStr = intentData.getQueryParameter("redirectType");
            try {
                loginType = Integer.parseInt(loginTypeStr);
            } catch (Exception e) {
                Logger2.e(e.toString());
            }
            try {
                redirectType = Integer.parseInt(redirectTypeStr);
            } catch (Exception e) {
                Logger2.e(e.toString());
            }
        }

        return LifeHouseJumpActivity.buildIntent(this, true, loginType, redirectUrl, redirectType);
    }

    /**
     * Opens a web page or a deep link as a side effect; every path returns null.
     */
    private Intent buildOpenWebIntent() {
        Intent fromUrl = null;
        Uri intentData = getIntent().getData();
        if (intentData == null) {
            return null;
        }
        // Everything after the first "webUrl=" counts as the URL, including any later parameters
        // of the outer link.
        String infos[] = intentData.toString().trim().replaceAll(" ", "").split("webUrl=");
        if (infos.length <= 1) {
            return null;
        }
        String url = infos[1];
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Anything not starting with "http" is passed to HBLinkUrlUtils as a deep link.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            HBLinkUrlUtils.INSTANCE.startDeeplinkUrl(this, intentData, infos);
            return null;
        }
        try {
            // The URL is decoded once as UTF-8, then fixUrlParam may rework it using the split
            // parts.
            String decodeUrl = URLDecoder.decode(url, "UTF-8");
            decodeUrl = HBLink.INSTANCE.fixUrlParam(this, infos, decodeUrl);
            Uri webUri = Uri.parse(decodeUrl);
            final String host = webUri.getHost();
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            // Only a host ending with one of SchemeHosts.HOSTS opens; other hosts finish the loop
            // and nothing opens. The first match opens the page and returns.
            for (final String HOST : SchemeHosts.HOSTS) {
                if (host != null && host.endsWith(HOST)) {
                    // A URL that isHiddenNavBar accepts gets hideNaviBar=1, and the starter also
                    // gets a status bar style and hides its title bar.
                    boolean isQrCode = UserUtils2.isHiddenNavBar(decodeUrl);
                    String hideStatusBar = "0";
                    if (isQrCode) {
                        hideStatusBar = "1";
                    }
                    // The config flag chooses how hideNaviBar is appended: through UrlUtils2 or
                    // through Uri.Builder.
                    boolean ishelloBike = isNewOpenWebEnabled();
                    if (ishelloBike) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("hideNaviBar", hideStatusBar);
                        decodeUrl = UrlUtils2.INSTANCE.appendQueryParams(decodeUrl, params);
                    } else {
                        decodeUrl = webUri.buildUpon().appendQueryParameter("hideNaviBar", hideStatusBar).build().toString();
                    }
                    Logger2.log(SCHEME_TAG, "hostschema, UserSchemeActivity initOpenWeb webStarter跳转 isNewAppend = " + ishelloBike + ", url = " + decodeUrl);
                    UrlRouter starter = UrlRouter.create(this).setUrl(decodeUrl);
                    if (isQrCode) {
                        starter.setStatusBarStyle(0, true).setTitleBarVisible(false);
                    }
                    starter.start();
                    return null;

                }
            }

        } catch (Exception ignored) {
        }
        return fromUrl;
    }

    /**
     * Reads "h5_container_openweb_new" from the "Platform" module config. A missing store or a
     * null value counts as false.
     */
    private boolean isNewOpenWebEnabled() {
        ConfigStore configStore = ConfigCenterManager.getInstance2().getModuleConfig("Platform");
        if (configStore != null) {
            Boolean enable = configStore.getBoolean("h5_container_openweb_new", false);
            if (enable != null) {
                return enable;
            }
        }
        return false;
    }

    /**
     * The decision waits for the account lookup; an error shows the returned message as a toast.
     */
    private void openDepositManage() {
        AccountFlow.start(this, new AccountInfoHandler() {
            @Override
            public void onAccountInfo(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
                handleDepositStatus(userAccountInfo, walletAccountInfo);

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                HMUIToast.toast(UserSchemeActivity.this, errorMsg);
            }
        });
    }

    /**
     * With a deposit above 0, a frozen account or a negative balance shows a reason toast;
     * otherwise the refund screen opens. With no deposit, the checks run in order and the first
     * true one wins. For example, if isZMXYAvailable and the student flag are both true, only the
     * zmxy_score toast shows. If none apply, the deposit flow starts.
     */
    private void handleDepositStatus(UserAccountInfo userAccountInfo, WalletAccountInfo walletAccountInfo) {
        if (walletAccountInfo.getDeposit() > 0) {

            if (userAccountInfo.isAccountFreeze()) {
                HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.wallet_freezen_refund));
            } else if (walletAccountInfo.getAccountBalance() < 0) {
                HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.wallet_less_refund));
            } else {
                JumpRefundDepositActivity.start(this);
            }

        } else if (userAccountInfo.isZMXYAvailable()) {
            HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.zmxy_score));
        } else if (userAccountInfo.isNewStudentFreeDeposit()) {
            HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.user_student_free_deposit));
        } else if (userAccountInfo.isWithoutPayFreeDeposit()) {
            HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.user_without_pay_deposit));
        } else if (isDepositPaying()) {
            HMUIToast.toast(this, getString(R.string.wallet_undeposit_reason) + getString(R.string.deposit_pay_going));
        } else {
            DepositNavigator.start(this, null);
        }
    }

    /**
     * Reads the flag from the "sp_last_deposit_success" preferences and defaults to false.
     */
    private boolean isDepositPaying() {
        return PreferenceHelper.getInstance(this, "sp_last_deposit_success")
                .getBoolean("last_deposit_status", false);
    }


    @Deprecated
    private Intent handleOrderList() {
        int orderType = -1;
        Uri uri = getIntent().getData();
        if (uri != null) {
            String businessType = uri.getQueryParameter("bizType");
            if (!TextUtils.isEmpty(businessType)) {
                try {
                    orderType = Integer.parseInt(businessType);
                } catch (Exception e) {

                }
            }
        }
        return OrderListActivity.intent(this, orderType);
    }

    private Intent buildWalletMycardIntent() {
        return null;
    }
}
